package app.util;

import java.util.ArrayList;

import f.c.a.b.N.e_2;
import f.c.a.b.N.n;

public class JsonListTypes {
	
	/**
	 * Gives the same result as JsonMapper.listTypeOf.
	 */
	public static e_2 listTypeOf(Class<?> itemType) {
		return n.c().a(ArrayList.class, itemType);
	}
}
