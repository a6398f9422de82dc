/*
 * Turns a JSON array of flat objects into a list of Java objects by reflection. For each element
 * it builds a fresh instance of the sample object's class and passes each key's value, as a
 * string, to a matching setter taking one String. The setter is looked up on that class, then on
 * its direct superclass; keys with no setter in either are skipped. Reflection failures are
 * rethrown as SdkException carrying the original message.
 */
package com.calrenor.base.json;

import com.calrenor.base.Exception.SdkException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsonObjectMapper {
	private static JsonObjectMapper instance = null;

	private JsonObjectMapper() {
	}

	public static JsonObjectMapper getInstance() {
		if (instance == null) {
			instance = new JsonObjectMapper();
		}
		return instance;
	}

	/**
	 * 将JSON数据转化为java对象，同时设置对象List
	 */
	public static List<Object> parseList(String body, Object obj)
			throws JSONException, SdkException, IllegalAccessException, InstantiationException {
		JSONArray rootArray = new JSONArray(body);
		List<Object> result = new ArrayList<Object>();
		Object object;

		for (int i = 0, iMax = rootArray.length(); i < iMax; i++) {
			JSONObject jo = rootArray.getJSONObject(i);
			// obj serves only as a type sample; its class needs an accessible no-argument
			// constructor, or newInstance throws.
			object = obj.getClass().newInstance();

			for (Iterator<String> iter = jo.keys(); iter.hasNext();) {
				String key = iter.next();
				Object value = jo.get(key);
				// JSON null, the literal string "null" and empty strings are skipped, so setters
				// never receive them.
				if (value == null || JSONObject.NULL.equals(value) || "null".equals(value) || "".equals(value))
					continue;

				// Numbers and booleans become their text form, and nested objects or arrays become
				// their JSON text.
				String valueStr = String.valueOf(value);
				if (valueStr == null || valueStr.length() == 0) {
					continue;
				}

				Class<? extends Object> clazz = object.getClass();
				char[] cs = key.toCharArray();
				// Example: key "amount" becomes "setAmount"; a key not starting with a lowercase
				// letter, such as "_id", keeps it, giving "set_id". An empty key makes cs[0]
				// throw.
				if (cs[0] >= 'a' && cs[0] <= 'z') {
					cs[0] -= 32;
				}
				String methodName = "set" + String.valueOf(cs);
				try {
					// getDeclaredMethod sees only methods declared on this exact class, not
					// inherited ones, which is why the superclass is tried next.
					Method method = clazz.getDeclaredMethod(methodName, new Class[] { String.class });
					method.invoke(object, new Object[] { valueStr });
				} catch (SecurityException e) {
					throw new SdkException(e.getMessage());
				} catch (IllegalArgumentException e) {
					throw new SdkException(e.getMessage());
				} catch (IllegalAccessException e) {
					throw new SdkException(e.getMessage());
				} catch (InvocationTargetException e) {
					throw new SdkException(e.getMessage());
				} catch (NoSuchMethodException e) {
					try {
						// Only one level up is searched; a setter declared higher in the hierarchy
						// is not found and the key is dropped.
						clazz = clazz.getSuperclass();
						Method method = clazz.getDeclaredMethod(methodName, new Class[] { String.class });
						method.invoke(object, new Object[] { valueStr });
					} catch (SecurityException e1) {
						throw new SdkException(e1.getMessage());
					} catch (NoSuchMethodException e1) {
					} catch (IllegalArgumentException e1) {
						throw new SdkException(e1.getMessage());
					} catch (IllegalAccessException e1) {
						throw new SdkException(e1.getMessage());
					} catch (InvocationTargetException e1) {
						throw new SdkException(e1.getMessage());
					}
				}
			}

			result.add(object);
		}
		return result;
	}
}
