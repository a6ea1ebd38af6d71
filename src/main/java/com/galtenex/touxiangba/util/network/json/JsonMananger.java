/*
 * Converts between JSON text and plain objects by reflection over instance fields, with org.json
 * types as the intermediate form. Serialisation is recursive: nulls, strings, numbers, booleans
 * and chars become JSON scalars, collections become arrays, and any other value becomes an object
 * built from its fields. Deserialisation is driven by each field's declared type and, for lists,
 * by the generic element type. Bean targets need a no-argument constructor. Failures are wrapped
 * in HttpException, prefixed with the public method's name.
 */
package com.galtenex.touxiangba.util.network.json;

import com.galtenex.touxiangba.util.network.http.HttpException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 实体与 JSON 互转：按实体的字段（含父类字段，不含 static/transient）用 org.json 读写。
 * 支持基本类型及其包装类、String、嵌套实体和 List。
 */
public class JsonMananger {

    /** 实体转 JSON 文本 */
    public static String beanToJson(Object bean) throws HttpException {
        try {
            // String.valueOf renders a top-level null as "null" and a bean as compact JSON text.
            return String.valueOf(toJsonValue(bean));
        } catch (Exception e) {
            throw new HttpException("beanToJson: " + e.getMessage(), e);
        }
    }

    /** JSON 对象文本转实体 */
    public static <T> T jsonToBean(String json, Class<T> cls) throws HttpException {
        try {
            // The outer text must be a JSON object; the target type is then built from it field by
            // field.
            return cls.cast(fromJsonValue(new JSONObject(json), cls, cls));
        } catch (Exception e) {
            throw new HttpException("jsonToBean: " + e.getMessage(), e);
        }
    }

    /** JSON 数组文本转实体列表 */
    public static <T> List<T> jsonToList(String json, Class<T> cls) throws HttpException {
        try {
            JSONArray array = new JSONArray(json);
            List<T> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                // Each element is converted on its own, so a JSON null element becomes a null
                // entry for a non-primitive cls.
                list.add(cls.cast(fromJsonValue(array.get(i), cls, cls)));
            }
            return list;
        } catch (Exception e) {
            throw new HttpException("jsonToList: " + e.getMessage(), e);
        }
    }

    private static Object toJsonValue(Object value) throws IllegalAccessException, JSONException {
        if (value == null) {
            return JSONObject.NULL;
        }
        // JSONObject and JSONArray values pass through unchanged, so prebuilt JSON can be
        // embedded.
        if (value instanceof String || value instanceof Number || value instanceof Boolean
                || value instanceof Character || value instanceof JSONObject || value instanceof JSONArray) {
            // A Character is written as a one-letter string.
            return value instanceof Character ? value.toString() : value;
        }
        if (value instanceof Collection) {
            JSONArray array = new JSONArray();
            for (Object item : (Collection<?>) value) {
                array.put(toJsonValue(item));
            }
            return array;
        }
        // The keys are the Java field names, and inherited fields are included.
        JSONObject object = new JSONObject();
        for (Field field : fields(value.getClass())) {
            // A null field is written as JSON null rather than left out.
            object.put(field.getName(), toJsonValue(field.get(value)));
        }
        return object;
    }

    private static Object fromJsonValue(Object json, Class<?> type, Type genericType) throws Exception {
        // A missing value for a primitive type gives its zero value, because field.set cannot
        // store null into a primitive field.
        if (json == null || json == JSONObject.NULL) {
            return type.isPrimitive() ? defaultPrimitive(type) : null;
        }
        if (type == String.class) {
            // Any JSON value read into a String takes its text form, so the number 5 becomes "5".
            return json.toString();
        }
        if (type == int.class || type == Integer.class) {
            // Numeric strings are parsed too, so "12" gives 12. A Number is truncated, so 3.9
            // gives 3.
            return json instanceof Number ? ((Number) json).intValue() : Integer.parseInt(json.toString());
        }
        if (type == long.class || type == Long.class) {
            return json instanceof Number ? ((Number) json).longValue() : Long.parseLong(json.toString());
        }
        if (type == double.class || type == Double.class) {
            return json instanceof Number ? ((Number) json).doubleValue() : Double.parseDouble(json.toString());
        }
        if (type == float.class || type == Float.class) {
            return json instanceof Number ? ((Number) json).floatValue() : Float.parseFloat(json.toString());
        }
        if (type == boolean.class || type == Boolean.class) {
            // Non-boolean values go through parseBoolean, so only the text "true", in any case,
            // gives true.
            return json instanceof Boolean ? json : Boolean.parseBoolean(json.toString());
        }
        // Only the first type argument is used, and only when it is a plain class. List<Object> or
        // a wildcard leaves the elements as raw org.json values.
        if (List.class.isAssignableFrom(type)) {
            Class<?> itemType = Object.class;
            if (genericType instanceof ParameterizedType) {
                Type arg = ((ParameterizedType) genericType).getActualTypeArguments()[0];
                if (arg instanceof Class) {
                    itemType = (Class<?>) arg;
                }
            }
            // The cast throws when the value is not an array, and the public methods wrap that
            // error.
            JSONArray array = (JSONArray) json;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(itemType == Object.class ? array.get(i) : fromJsonValue(array.get(i), itemType, itemType));
            }
            return list;
        }
        // Object targets, and JSON values that are not objects, are returned as they are.
        if (type == Object.class || !(json instanceof JSONObject)) {
            return json;
        }
        JSONObject object = (JSONObject) json;
        // Fields absent from the JSON keep whatever the no-argument constructor set.
        Object bean = type.getDeclaredConstructor().newInstance();
        for (Field field : fields(type)) {
            if (object.has(field.getName())) {
                field.set(bean, fromJsonValue(object.get(field.getName()), field.getType(), field.getGenericType()));
            }
        }
        return bean;
    }

    /**
     * Returns the zero value boxed for the primitive type; int, and any primitive not listed, get
     * Integer 0.
     */
    private static Object defaultPrimitive(Class<?> type) {
        if (type == boolean.class) {
            return false;
        }
        if (type == long.class) {
            return 0L;
        }
        if (type == double.class) {
            return 0d;
        }
        if (type == float.class) {
            return 0f;
        }
        return 0;
    }

    private static List<Field> fields(Class<?> cls) {
        List<Field> list = new ArrayList<>();
        // Walks up to but not including Object, so superclass fields come after the class's own.
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                // Synthetic fields, such as an inner class's reference to its outer instance, are
                // skipped along with static and transient ones.
                if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && !field.isSynthetic()) {
                    // Lets private fields be read and written.
                    field.setAccessible(true);
                    list.add(field);
                }
            }
        }
        return list;
    }
}
