/*
 * Fills plain objects from JSON text by reflection. parse reads a top-level JSON object, creates
 * the target through its no-argument constructor and, for each public field whose name is a JSON
 * key, converts the value with parseField. parseField passes scalars through parsePrimitive,
 * builds List/Set and Map fields from their declared generic type argument, and recurses through
 * parseObject for other field types, so nested classes follow the same rules. Fields with no
 * matching key keep their default values.
 */
package com.sohu.cyan.android.sdk.util;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JsonUtil {
    /**
     * Types whose JSON value is stored directly; boxed types other than Integer and Long, such as
     * Double or Float, are absent and so are handled as nested objects.
     */
    private static final Set<Class> primitiveClasses;

    static {
        primitiveClasses = new HashSet<Class>();
        primitiveClasses.add(int.class);
        primitiveClasses.add(long.class);
        primitiveClasses.add(short.class);
        primitiveClasses.add(boolean.class);
        primitiveClasses.add(String.class);
        primitiveClasses.add(float.class);
        primitiveClasses.add(double.class);
        primitiveClasses.add(Integer.class);
        primitiveClasses.add(Long.class);
    }

    public static <T> T parse(String jsonStr, Class<T> tClass) throws IllegalAccessException,
                                                              InstantiationException,
                                                              JSONException {
        // The top-level value must be a JSON object; an array or bare value fails this cast with
        // ClassCastException.
        JSONObject json = (JSONObject) new JSONTokener(jsonStr).nextValue();
        T t = tClass.newInstance();

        // getFields returns only public fields, inherited ones included, so non-public fields are
        // never filled.
        for (Field f : tClass.getFields()) {
            if (json.has(f.getName())) {
                f.set(t, parseField(f, json));
            }
        }

        return t;
    }

    private static <T> T parsePrimitive(Object o, Class<T> tClass) {
        // A null return tells callers to treat the value as a collection, map or nested object.
        if (!primitiveClasses.contains(tClass)) {
            return null;
        }

        // JSON numbers arrive as Integer, Long or Double, and Field.set will not narrow a Double
        // into a float field, so the value is converted here.
        if (o instanceof Number && tClass == float.class) {
            return (T) Float.valueOf(((Number) o).floatValue());
        }
        // A Long field cannot take an Integer through Field.set, so a small JSON number such as 5
        // is turned into a Long here.
        if (o instanceof Number && tClass == Long.class) {
            return (T) Long.valueOf(((Number) o).longValue());
        }

        // The cast is unchecked; a mismatched value, such as a string for an int field, only fails
        // later in Field.set with IllegalArgumentException.
        return (T) o;
    }

    private static <T> T parseObject(JSONObject json, Class<T> tClass) throws IllegalAccessException,
                                                                       InstantiationException,
                                                                       JSONException {
        // Same steps as parse but starting from an already parsed JSON object; used for nested
        // objects, collection elements and map values.
        T t = tClass.newInstance();
        // 循环tclass的属性，
        for (Field f : tClass.getFields()) {
            if (json.has(f.getName())) {
                f.set(t, parseField(f, json));
            }
        }

        return t;
    }

    private static Object parseField(Field f, JSONObject json) throws IllegalAccessException,
                                                              InstantiationException,
                                                              JSONException {
        Object obj = null;
        // A key whose value is JSON null yields null for the field.
        if (json.isNull(f.getName())) {
            return null;
        }
        Object o = parsePrimitive(json.get(f.getName()), f.getType());
        if (o != null) {
            obj = o;
        } else {
            // 处理集合
            // 如果f的类型是List, Set等
            boolean isCollection = f.getType().equals(List.class)
                                   || f.getType().equals(ArrayList.class)
                                   || f.getType().equals(Set.class)
                                   || f.getType().equals(HashSet.class);
            // Only the exact types List, ArrayList, Set and HashSet count; any other collection
            // type falls through to nested-object parsing.
            if (isCollection) {
                // 得到List里泛型的clazz
                Type genericType = f.getGenericType();
                ParameterizedType pt = (ParameterizedType) genericType;
                Type realType = pt.getActualTypeArguments()[0];
                // The element type argument must be a plain class; a wildcard or a nested generic
                // such as List<List<String>> fails this cast.
                Class realTypeClass = (Class) realType;
                Collection collection = null;
                
                Collection finalResultCollection = null;
                // Interface types get an ArrayList or HashSet; concrete types are created through
                // their no-argument constructor.
                if (f.getType().isInterface()) {
                    if (f.getType().equals(List.class)) {
                        collection = new ArrayList();
                        finalResultCollection = collection;
                    }

                    if (f.getType().equals(Set.class)) {
                        collection = new HashSet();
                        finalResultCollection = collection;
                    }

                } else {
                    collection = (Collection) f.getType().newInstance();
                    finalResultCollection = collection;
                }

                JSONArray jsonArray = json.getJSONArray(f.getName());
                // For a field List<String> tags and JSON {"tags":["a","b"]}, each string passes
                // parsePrimitive unchanged and the result is an ArrayList holding "a" and "b".
                for (int i = 0; i < jsonArray.length(); i++) {
                    Object primitive = parsePrimitive(jsonArray.get(i), realTypeClass);
                    if (primitive != null) {
                        collection.add(primitive);

                    } else {
                        // Elements whose type is outside the primitive set must be JSON objects;
                        // getJSONObject throws JSONException otherwise.
                        Object item = parseObject(jsonArray.getJSONObject(i), realTypeClass);
                        collection.add(item);
                    }
                }

                obj = finalResultCollection;

            } else {
                // 如果证明是Map类型
                boolean isMap = f.getType().equals(Map.class)
                                || f.getType().equals(HashMap.class);
                if (isMap) {
                    Type genericType = f.getGenericType();
                    ParameterizedType pt = (ParameterizedType) genericType;
                    // Keys stay JSON strings; only the value type, the second type argument,
                    // drives conversion.
                    Type realTypeMapValueClass = pt.getActualTypeArguments()[1];
                    Class realTypeClass = (Class) realTypeMapValueClass;
                    Map map = null;
                    if (f.getType().isInterface()) {
                        if (f.getType().equals(Map.class)) {
                            map = new HashMap();
                            obj = map;
                        }
                    } else {
                        map = (Map) f.getType().newInstance();
                        obj = map;
                    }

                    JSONObject jsonObject = json.getJSONObject(f.getName());
                    JSONArray jsonItemsArry = jsonObject.names();
                    // names() returns null for an empty JSON object, so the null check yields an
                    // empty map instead of a NullPointerException.
                    for (int i = 0; jsonItemsArry != null && i < jsonItemsArry.length(); i++) {
                        String eachKey = jsonItemsArry.getString(i);
                        Object primitive = parsePrimitive(jsonObject.get(eachKey), realTypeClass);
                        if (primitive != null) {
                            map.put(eachKey, primitive);
                        } else {
                            Object item = parseObject(jsonObject.getJSONObject(eachKey),
                                                     realTypeClass);
                            map.put(eachKey, item);
                        }
                    }

                } else {
                    // 复杂对象，递归赋值
                    obj = parseObject(json.getJSONObject(f.getName()), f.getType());
                }
            }
        }
        return obj;
    }

}
