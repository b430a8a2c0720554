package app.util;

import java.util.ArrayList;

import f.c.a.b.N.e_2;
import f.c.a.b.N.n;
import f.c.a.b.h_2;
import f.c.a.b.r;

public class JsonMapper {

    public static r mapper;

    /**
     * All callers share this one instance, configured here with h_2.FAIL_ON_UNKNOWN_PROPERTIES on
     * first use.
     */
    public static r getMapper() {
        if (mapper == null) {
            synchronized (JsonMapper.class) {
                mapper = new r();
                mapper.a(h_2.FAIL_ON_UNKNOWN_PROPERTIES);
            }
        }
        return mapper;
    }

    public static e_2 listTypeOf(Class<?> itemType) {
        return n.c().a(ArrayList.class, itemType);
    }
}
