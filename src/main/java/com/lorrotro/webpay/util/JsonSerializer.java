/*
 * Converts an object graph to a JSON string with JSONStringer by recursing on each value's runtime
 * type. Null becomes JSON null; booleans, numbers, strings and chars are written as plain values;
 * arrays and collections become JSON arrays; maps become objects. Any other object is treated as a
 * bean whose declared fields with a matching declared getter are written. Exceptions are printed
 * or ignored rather than thrown.
 */
package com.lorrotro.webpay.util;

import cn.pelderix.meetoftuhao.StringDecrypter;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public final class JsonSerializer {

	private static String label = StringDecrypter.decrypt("");

	public static String toJson(Object object) {
		JSONStringer jsonStringer = new JSONStringer();
		writeValue(jsonStringer, object);
		return jsonStringer.toString();
	}

	private static void writeValue(JSONStringer jsonStringer, Object object) {
		boolean isNull = true;
		if (object instanceof JSONObject) {
			isNull = JSONObject.NULL.equals(object);
		} else {
			isNull = (object == null);
		}
		if (isNull) {
			try {
				jsonStringer.value(null);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			Class<?> type = object.getClass();
			// The negated test sends everything that is not a boolean, number, string, char,
			// array, collection or map into the bean branch; boxed Integer or Long matches through
			// Number.
			if (!(type == null
					|| (type != null && (boolean.class
							.isAssignableFrom(type) || Boolean.class
							.isAssignableFrom(type)))
					|| (type != null && (byte.class.isAssignableFrom(type)
							|| short.class.isAssignableFrom(type)
							|| int.class.isAssignableFrom(type)
							|| long.class.isAssignableFrom(type)
							|| float.class.isAssignableFrom(type)
							|| double.class.isAssignableFrom(type) || Number.class
								.isAssignableFrom(type)))
					|| (type != null && (String.class.isAssignableFrom(type)
							|| char.class.isAssignableFrom(type) || Character.class
								.isAssignableFrom(type))) || isArrayType(type)
					|| isCollectionType(type) || isMapType(type))) {
				// Bean: write every declared field that has a matching getter
				try {
					jsonStringer.object();
					Class<?> objectClass = object.getClass();
					String getterName;
					String fieldName;
					String fieldTypeName;
					Method[] methods = objectClass.getDeclaredMethods();
					Field[] fields = objectClass.getDeclaredFields();
					int i = 0;
					int length = fields.length;
					while (i < length) {
						Field field = fields[i];
						try {
							fieldTypeName = field.getType().getSimpleName();
							fieldName = field.getName();
							// The getter name is a decoded prefix plus the field name with its
							// first letter capitalised, so the field "osVersion" pairs with the
							// prefix followed by "OsVersion".
							String prefix = StringDecrypter.decrypt("");
							if (fieldName == null || "".equals(fieldName)) {
								getterName = null;
							} else {
								getterName = prefix
										+ fieldName.substring(0, 1)
												.toUpperCase()
										+ fieldName.substring(1);
							}
							// Only the declaring class's own fields are used, and getMethod needs
							// a public getter; any exception for a field is swallowed and that
							// field is skipped.
							if (hasMethod(methods, getterName)) {
								Object value = objectClass.getMethod(getterName)
										.invoke(object);
								// When the field type's simple name equals a decoded name, the
								// value is cast to Date and formatted with a decoded pattern in
								// Locale.US.
								if (value != null && StringDecrypter.decrypt("").equals(
										fieldTypeName)) {
									value = new SimpleDateFormat(
											StringDecrypter
													.decrypt(""),
											Locale.US)
											.format((Date) value);
								}
								// The key is written only after the getter succeeds, so a failing
								// getter leaves no key without a value.
								jsonStringer.key(field.getName());
								writeValue(jsonStringer, value);
							}
						} catch (Exception e) {
						}
						i++;
					}
					jsonStringer.endObject();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (isArrayType(type)) {
				writeArray(jsonStringer, object);
			} else if (isCollectionType(type)) {
				writeCollection(jsonStringer, (Collection<?>) object);
			} else if (isMapType(type)) {
				writeMap(jsonStringer, (Map<?, ?>) object);
			} else {
				try {
					jsonStringer.value(object);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private static void writeCollection(JSONStringer jsonStringer,
			Collection<?> collection) {
		try {
			jsonStringer.array();
			Iterator<?> iterator = collection.iterator();
			while (iterator.hasNext()) {
				writeValue(jsonStringer, iterator.next());
			}
			jsonStringer.endArray();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void writeMap(JSONStringer jsonStringer,
			Map<?, ?> map) {
		try {
			jsonStringer.object();
			for (Map.Entry<?, ?> entry : map.entrySet()) {
				// Keys are cast to String; a non-String key throws ClassCastException, which is
				// caught, and the rest of the map and endObject are skipped.
				jsonStringer.key((String) entry.getKey());
				writeValue(jsonStringer, entry.getValue());
			}
			jsonStringer.endObject();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static boolean isArrayType(Class<?> cls) {
		return cls != null && cls.isArray();
	}

	private static boolean isCollectionType(Class<?> cls) {
		return cls != null && Collection.class.isAssignableFrom(cls);
	}

	private static boolean isMapType(Class<?> cls) {
		return cls != null && Map.class.isAssignableFrom(cls);
	}

	private static boolean hasMethod(Method[] methods, String getterName) {
		for (Method method : methods) {
			// Matching is by name only, ignoring parameters, so any declared method with that name
			// counts.
			if (getterName.equals(method.getName())) {
				return true;
			}
		}
		return false;
	}

	private static void writeArray(JSONStringer jsonStringer, Object array) {
		try {
			jsonStringer.array();
			for (int i = 0; i < Array.getLength(array); i++) {
				// Array.get boxes primitive elements, so an int[] element passes through the
				// number branch of writeValue.
				writeValue(jsonStringer, Array.get(array, i));
			}
			jsonStringer.endArray();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
