package app.util;

import java.util.ArrayList;

import com.fasterxml.jackson.databind.type.CollectionType;
import com.fasterxml.jackson.databind.type.TypeFactory;

public class JsonListTypes {
	
	/**
	 * Gives the same result as JsonMapper.listTypeOf.
	 */
	public static CollectionType listTypeOf(Class<?> itemType) {
		return TypeFactory.defaultInstance().constructCollectionType(ArrayList.class, itemType);
	}
}
