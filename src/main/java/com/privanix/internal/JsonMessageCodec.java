/*
 * Converts service messages to JSON and back by reflection over their public fields, with
 * classRegistry as the shared table from server class name to local class. Reading starts from a
 * class name, which is an envelope's target, a caller's name or a nested "@class" value. It builds
 * the registered class through its no-argument constructor, fills each non-static public field
 * from the same-named JSON key, and recurses into nested objects and lists. Writing walks the same
 * fields, skips nulls, turns dates into epoch milliseconds and nests lists, maps and messages.
 * createPacket wraps that JSON in a JsonPacket and then a DataPacket.
 */
package com.privanix.internal;

import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Converts service messages to and from JSON.
 */
public class JsonMessageCodec {
    /**
     * Maps server class names to local classes and starts empty, so any name without an entry
     * parses to null. The set of values also decides which field types and list element types are
     * read as nested messages rather than plain values.
     */
    public static HashMap<String, Class<?>> classRegistry;

    static {
        classRegistry = new HashMap<>();
    }

    public static DataPacket createPacket(int seqId, ServiceMessage serviceMessage) {
        JsonPacket jsonPacket = buildEnvelope(seqId, serviceMessage);
        byte[] rawBytes = jsonPacket.toBytes();
        // Keeps everything after the first 6 bytes of the packet encoding, so a 40-byte encoding
        // yields a 34-byte payload. An encoding shorter than 6 bytes makes copyOfRange throw
        // IllegalArgumentException.
        byte[] payload = Arrays.copyOfRange(rawBytes, 6, rawBytes.length);
        return new DataPacket("api", (byte) 1, (byte) 0, "ServiceMessagePacket", payload);
    }

    /**
     * Looks up the envelope's target in classRegistry and fills that class from the envelope's
     * JSON. Returns null for an unregistered target and for a registered class that is not a
     * ServiceMessage. A RuntimeException is logged under the target name and rethrown.
     */
    public static ServiceMessage parseEnvelope(JsonPacket jsonPacket) {
        try {
            Class<?> jsonClass = classRegistry.get(jsonPacket.getTarget());
            // ignore missing messages
            if (jsonClass != null) {
                // deserializeObject catches its own exceptions, so obj is null if construction
                // failed and may be only partly filled if a later field failed.
                Object obj = deserializeObject(jsonClass, jsonPacket.getJson());
                if (obj instanceof ServiceMessage)
                    return (ServiceMessage) obj;
            }
        } catch (RuntimeException e) {
            Log.d("Parse failed", jsonPacket.getTarget());
            throw e;
        }
        return null;
    }

    /**
     * Does the same lookup as parseEnvelope, but the class name and JSON come from the caller
     * rather than from a JsonPacket.
     */
    public static ServiceMessage parseMessage(String className, JSONObject jsonObject) {
        try {
            Class<?> jsonClass = classRegistry.get(className);
            // ignore missing messages
            if (jsonClass != null) {
                Object obj = deserializeObject(jsonClass, jsonObject);
                if (obj instanceof ServiceMessage)
                    return (ServiceMessage) obj;
            }
        } catch (RuntimeException e) {
            Log.d("Parse failed", className);
            throw e;
        }
        return null;
    }

    /**
     * Builds an instance of type and fills its non-static public fields, inherited ones included,
     * from the matching JSON keys. The first exception, from the constructor or from any field, is
     * logged and ends the loop. The caller then gets null, or the object filled up to that field.
     */
    private static Object deserializeObject(Class<?> type, JSONObject jsonObject) {
        Object newObj = null;

        try {
            // getFields returns only public fields, so protected fields, such as the serviceName
            // ones in the message classes, are never read.
            Field[] fieldList = type.getFields();
            // Requires a public no-argument constructor, which is why the message classes declare
            // one next to their other constructors.
            newObj = type.getConstructor().newInstance();

            for (int i = 0; i < fieldList.length; i++) {
                Field field = fieldList[i];
                if (Modifier.isStatic(field.getModifiers()))
                    continue;

                // ServiceMessages have Java-only attributes that contain the service name as they are needed
                // to properly address the messages
                if (field.getName().contains("serviceName")) {
                    continue;
                }

                // opt gives null for an absent key and JSONObject.NULL for an explicit JSON null,
                // so the two cases reach different branches below.
                Object jsonValue = jsonObject.opt(field.getName());
                // A "@class" key inside a nested object takes precedence over the field's declared
                // type.
                String embeddedClassName = jsonValue instanceof JSONObject
                        ? ((JSONObject) jsonValue).optString("@class", null) : null;

                if (embeddedClassName != null) {
                    Class<?> embeddedClass = classRegistry.get(embeddedClassName);
                    // An unregistered "@class" name sets the field to null instead of falling back
                    // to the declared type.
                    if (embeddedClass != null)
                        jsonValue = deserializeObject(embeddedClass, (JSONObject) jsonValue);
                    else {
                        Log.d("ServerMessage", "class not found for: " + embeddedClassName);
                        field.set(newObj, null);
                        continue;
                    }
                } else if (jsonValue == null) {
                    // A key missing from the JSON resets the field to null, overriding any
                    // initializer value; a primitive field keeps its value.
                    Log.w("ServerMessage", type.getSimpleName() + ": value for attribute (" + field.getName() + ") not found");
                    if (!field.getType().isPrimitive())
                        field.set(newObj, null);
                    continue;
                } else if (field.getType().equals(List.class)) {
                    if (jsonValue instanceof JSONArray)
                        jsonValue = parseList(field, (JSONArray) jsonValue);
                    else {
                        field.set(newObj, null);
                        continue;
                    }
                } else if (field.getType().equals(Map.class)) {
                    if (jsonValue instanceof JSONObject)
                        jsonValue = parseMap(field, (JSONObject) jsonValue);
                    else {
                        field.set(newObj, null);
                        continue;
                    }
                } else if (!classRegistry.values().contains(field.getType())) {
                    if (field.getType().equals(Date.class)) {
                        // Only a Long is read as epoch milliseconds; any other value leaves the
                        // field as the constructor set it.
                        if (jsonValue instanceof Long)
                            jsonValue = new Date((Long) jsonValue);
                        else
                            continue;
                    } else if (field.getType().equals(BigDecimal.class)) {
                        // A whole number comes as an Integer or Long, a JSON null as JSONObject.NULL.
                        jsonValue = jsonValue instanceof Number ? new BigDecimal(((Number) jsonValue).doubleValue()) : null;
                    } else if (field.getType().equals(Long.class) && jsonValue instanceof Number) {
                        // Any Number fits a Long field, and a fraction is truncated, so 3.9
                        // becomes 3.
                        jsonValue = ((Number) jsonValue).longValue();
                    } else if (field.getType().equals(Double.class) && jsonValue instanceof Number) {
                        // An Integer such as 0 becomes 0.0 here, which is how a whole number
                        // reaches a Double field.
                        jsonValue = ((Number) jsonValue).doubleValue();
                    } else if (field.getType().isPrimitive()) {
                        // primitives are converted from their JSON representation
                        setPrimitiveField(newObj, field, jsonValue);
                        continue;
                    } else if (!field.getType().isAssignableFrom(jsonValue.getClass())) {
                        continue;
                    }
                } else if (jsonValue instanceof JSONObject) {
                    jsonValue = deserializeObject(field.getType(), (JSONObject) jsonValue);
                } else {
                    field.set(newObj, null);
                    continue;
                }

                field.set(newObj, jsonValue);
            }
        } catch (Exception e) {
            Log.e("Deserialization", "failed to parse service message: " + type.getName() + ", " + e);
            e.printStackTrace();
        }

        return newObj;
    }

    private static List<?> parseList(Field field, JSONArray inputList) {
        if (field.getGenericType() instanceof ParameterizedType) {
            Class<?> fieldType = (Class<?>) (((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0]);
            // With a registered element type, the array [{...}, 5, {...}] yields two messages,
            // because the 5 is dropped.
            if (classRegistry.values().contains(fieldType)) {
                // list has a class type that matches one of the known ServiceMessages
                // => parse list elements as ServiceMessages
                ArrayList<Object> fieldList = new ArrayList<>();
                for (int i = 0; i < inputList.length(); i++) {
                    Object next = inputList.opt(i);
                    if (next instanceof JSONObject)
                        fieldList.add(deserializeObject(fieldType, (JSONObject) next));
                }
                return fieldList;
            } else if (Date.class == fieldType)
            {
                // handle date type like list of longs => convert to dates
                ArrayList<Object> fieldList = new ArrayList<>();
                // Only Long elements become dates; all other elements are dropped.
                for (int i = 0; i < inputList.length(); i++) {
                    Object next = inputList.opt(i);
                    if (next instanceof Long)
                        fieldList.add(new Date((Long) next));
                }
                return fieldList;
            }
            else
            {
                // primitive lists or unknown types => parse list elements as custom messages
                ArrayList<Object> fieldList = new ArrayList<>();
                // Each JSON object here must carry a registered "@class"; objects without one, or
                // with an unknown name, are dropped.
                for (int i = 0; i < inputList.length(); i++) {
                    Object entryObj;
                    Object next = inputList.opt(i);
                    if (next instanceof JSONObject) {
                        String embeddedClassName = ((JSONObject) next).optString("@class", null);
                        if (embeddedClassName == null)
                            continue;

                        Class<?> embeddedClass = classRegistry.get(embeddedClassName);
                        if (embeddedClass != null)
                            entryObj = deserializeObject(embeddedClass, (JSONObject) next);
                        else {
                            Log.d(ServiceMessage.class.getSimpleName(), "Could not find class definition for JSON: " + ((JSONObject) next).toString());
                            continue;
                        }

                    } else {
                        // plain values are taken as they are
                        entryObj = inputList.opt(i);
                    }
                    // Plain values, including JSONObject.NULL and nested arrays, are added without
                    // conversion.
                    fieldList.add(entryObj);
                }
                return fieldList;
            }
        } else {
            // raw list => keep the plain JSON values
            ArrayList<Object> fieldList = new ArrayList<>();
            // Without a type argument nothing is converted, not even objects that carry "@class".
            for (int i = 0; i < inputList.length(); i++) {
                fieldList.add(inputList.opt(i));
            }
            return fieldList;
        }
    }

    /**
     * Copies top-level entries only. Nested values stay as JSONObject, JSONArray or
     * JSONObject.NULL, and the field's declared value type is not consulted.
     */
    private static Map<String, Object> parseMap(Field field, JSONObject inputMap) {
        Map<String, Object> fieldType = new HashMap<>();
        Iterator<String> iterator = inputMap.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            fieldType.put(key, inputMap.opt(key));
        }
        return fieldType;
    }

    /**
     * ServiceMessage elements become nested JSON objects and dates epoch milliseconds, as a date
     * field is written. Every other element is put unchanged.
     */
    private static JSONArray toJsonArray(List<?> list) {
        JSONArray jsonArray = new JSONArray();
        for (Object element : list) {
            element = element instanceof ServiceMessage ? toJson((ServiceMessage) element)
                    : element instanceof Date ? ((Date) element).getTime() : element;
            jsonArray.put(element);
        }
        return jsonArray;
    }

    /**
     * Writes every non-static public field that has a non-null value, inherited ones included.
     * Null fields are left out, and deserializeObject reads an absent key back as null for object
     * fields. A JSONException, such as one raised by a NaN double, or an IllegalAccessException is
     * printed, and the object built so far is returned.
     */
    public static JSONObject toJson(ServiceMessage serviceMessage) {
        Field[] fieldList = serviceMessage.getClass().getFields();

        JSONObject jsonObject = new JSONObject();
        try {
            // Only ApiMessage types carry "@class". A nested message that is not an ApiMessage is
            // written without one and must be read back through its field's declared type.
            if (serviceMessage instanceof ApiMessage)
                jsonObject.putOpt("@class", serviceMessage.getServerMessageClassName());
            for (int i = 0; i < fieldList.length; i++) {
                Field field = fieldList[i];
                if (Modifier.isStatic(field.getModifiers()))
                    continue;
                Object jsonValue = field.get(serviceMessage);
                String fieldName;

                if (jsonValue != null) {
                    // A Date is written as epoch milliseconds, the Long form that
                    // deserializeObject reads back, so a Date 1500 ms after the epoch is written
                    // as 1500.
                    if (jsonValue instanceof Date) {
                        fieldName = field.getName();
                        jsonValue = ((Date) jsonValue).getTime();
                    } else if (jsonValue instanceof List<?>) {
                        fieldName = field.getName();
                        jsonValue = toJsonArray((List<?>) jsonValue);
                    } else if (jsonValue instanceof Map<?, ?>) {
                        fieldName = field.getName();
                        jsonValue = toJsonObject((Map<?, ?>) jsonValue);
                    } else if (jsonValue instanceof ServiceMessage) {
                        fieldName = field.getName();
                        jsonValue = toJson((ServiceMessage) jsonValue);
                    } else {
                        fieldName = field.getName();
                    }
                    jsonObject.putOpt(fieldName, jsonValue);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * org.json converts the map's values itself, so toJson's Date and ServiceMessage rules do not
     * apply to them.
     */
    private static JSONObject toJsonObject(Map<?, ?> map) {
        return new JSONObject(map);
    }

    /**
     * Tries to set value on the primitive type.
     * This method casts the value to the expected type.
     *
     * @param newObj current instance
     * @param field current field
     * @param value input value
     * @throws IllegalAccessException field may not be accessed or is immutable
     */
    private static void setPrimitiveField(Object newObj, Field field, Object value) throws IllegalAccessException {
        // For each type it accepts the matching boxed value, an Integer, or a String to parse;
        // float also takes a Double, so 2.5 becomes 2.5f. boolean treats Integer 1 as true and any
        // other Integer as false, and reads other values by their lowercased text, so "TRUE" gives
        // true. Narrowing an Integer wraps: 300 into a byte gives 44, and 70000 into a short gives
        // 4464.
        Object correctedType = null;
        if (field.getType().equals(int.class))
            // integers
            correctedType = value instanceof Integer ? (int) value : Integer.parseInt((String) value);
        else if (field.getType().equals(boolean.class))
            // booleans
            correctedType = value instanceof Boolean ? (boolean) value : value instanceof Integer ? (int) value == 1 : Boolean.parseBoolean(value.toString().toLowerCase());
        else if (field.getType().equals(byte.class))
            // bytes
            correctedType = value instanceof Byte ? (byte) value : value instanceof Integer ? (byte) ((int) value) : Byte.parseByte((String) value);
        else if (field.getType().equals(short.class))
            // shorts
            correctedType = value instanceof Short ? (short) value : value instanceof Integer ? (short) ((int) value) : Short.parseShort((String) value);
        else if (field.getType().equals(long.class))
            // longs
            correctedType = value instanceof Long ? (long) value : value instanceof Integer ? (long) ((int) value) : Long.parseLong((String) value);
        else if (field.getType().equals(float.class))
            // float
            correctedType = value instanceof Float ? (float) value
                    : value instanceof Double ? (float) ((double) value)
                    : value instanceof Integer ? (float) ((int) value) : Float.parseFloat((String) value);
        else if (field.getType().equals(double.class))
            correctedType = value instanceof Double ? (double) value : value instanceof Integer ? (double) ((int) value) : Double.parseDouble((String) value);

        // correctedType stays null only for char, the one primitive type without a branch, so a
        // char field keeps its value.
        if (correctedType != null)
            field.set(newObj, correctedType);
    }

    /**
     * The envelope carries the sequence id, the message's service name, its server class name and
     * the toJson body.
     */
    private static JsonPacket buildEnvelope(int seqId, ServiceMessage serviceMessage) {
        return new JsonPacket(seqId, serviceMessage.getServiceName(), serviceMessage.getServerMessageClassName(), toJson(serviceMessage));
    }
}
