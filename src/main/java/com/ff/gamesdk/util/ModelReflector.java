package com.ff.gamesdk.util;

import java.lang.reflect.Field;

/** Sets a model's field from JSON text. */
public class ModelReflector {

	/**
	 * Sets the field named key, declared on the model's class or a superclass, from text in the
	 * field's type; a key with no such field is ignored.
	 */
	public static void setProperty(Object model, String key, String text) throws IllegalAccessException {
		Field field = null;
		// Walks up to Object and stops at the nearest declaration, so a subclass field hides a
		// superclass field of the same name.
		for (Class<?> c = model.getClass(); c != null && field == null; c = c.getSuperclass()) {
			try {
				field = c.getDeclaredField(key);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		if (field == null) {
			return;
		}
		field.setAccessible(true);
		Class<?> type = field.getType();
		// A field of any other type is left unchanged.
		if (type == String.class) {
			field.set(model, text);
		} else if (type == int.class || type == Integer.class) {
			// Unparsable int or long text becomes 0, but bad double or float text throws
			// NumberFormatException to the caller.
			field.set(model, StringUtils.str2Int(text, 0));
		} else if (type == long.class || type == Long.class) {
			field.set(model, StringUtils.str2Long(text, 0L));
		} else if (type == boolean.class || type == Boolean.class) {
			// Only "true" in any case, or "1", counts as true. Anything else, null included, is
			// false.
			field.set(model, "true".equalsIgnoreCase(text) || "1".equals(text));
		} else if (type == double.class || type == Double.class) {
			field.set(model, Double.parseDouble(text));
		} else if (type == float.class || type == Float.class) {
			field.set(model, Float.parseFloat(text));
		}
	}
}
