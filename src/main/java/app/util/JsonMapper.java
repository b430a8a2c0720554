/*
 * Provides one lazily created Jackson ObjectMapper for the app, plus a helper that builds
 * ArrayList collection types for reading JSON lists.
 */
package app.util;

import java.util.ArrayList;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.type.CollectionType;
import com.fasterxml.jackson.databind.type.TypeFactory;

public class JsonMapper {

    public static volatile ObjectMapper mapper;

    /**
     * All callers share this one instance, configured here with FAIL_ON_UNKNOWN_PROPERTIES disabled on
     * first use.
     */
    public static ObjectMapper getMapper() {
        // Double-checked locking: the volatile field makes the built mapper visible to other
        // threads, and the second null check inside the lock stops two threads from both creating
        // one.
        if (mapper == null) {
            synchronized (JsonMapper.class) {
                if (mapper == null) {
                    mapper = new ObjectMapper().disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
                }
            }
        }
        return mapper;
    }

    public static CollectionType listTypeOf(Class<?> itemType) {
        // For example, listTypeOf(Edition.class) describes ArrayList<Edition> for a readValue
        // call.
        return TypeFactory.defaultInstance().constructCollectionType(ArrayList.class, itemType);
    }
}
