/*
 * Stand-in for the service's gateway server, for local runs and tests: the JSON it writes as the
 * service writes it. Nested messages in fields typed by an interface (a poll question, a result, an
 * answer) carry their "@class", which the client needs to pick the class; decimal fields keep their
 * decimal point (1.0, not 1), which the client needs to read them as Double or BigDecimal.
 */
package stub;

import com.privanix.internal.JsonMessageCodec;
import com.privanix.internal.ServiceMessage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.math.BigDecimal;
import java.util.Iterator;
import java.util.List;

final class WireJson extends JSONObject {
    private final JSONObject body;

    private WireJson(JSONObject body) {
        this.body = body;
    }

    /** The body as the packet writes it (JsonPacket writes toString()). */
    static JSONObject of(JSONObject body) {
        return body == null || body instanceof WireJson ? body : new WireJson(body);
    }

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder();
        write(body, out);
        return out.toString();
    }

    /** The message's public fields, with "@class" on nested messages whose field type is not their class. */
    static JSONObject message(ServiceMessage message) {
        JSONObject json = JsonMessageCodec.toJson(message);
        try {
            for (Field field : message.getClass().getFields()) {
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                Object value = field.get(message);
                if (value instanceof ServiceMessage) {
                    json.put(field.getName(), nested((ServiceMessage) value, field.getType()));
                } else if (value instanceof List) {
                    Class<?> element = field.getGenericType() instanceof ParameterizedType
                            && ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0] instanceof Class
                            ? (Class<?>) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0] : Object.class;
                    JSONArray array = new JSONArray();
                    for (Object item : (List<?>) value) {
                        array.put(item instanceof ServiceMessage ? nested((ServiceMessage) item, element) : item);
                    }
                    json.put(field.getName(), array);
                }
            }
        } catch (JSONException | IllegalAccessException e) {
            throw new IllegalStateException(message.getClass().getName(), e);
        }
        return json;
    }

    private static JSONObject nested(ServiceMessage value, Class<?> declared) throws JSONException {
        JSONObject json = message(value);
        if (declared != value.getClass()) {
            json.put("@class", Reply.wireName(value));
        }
        return json;
    }

    private static void write(Object value, StringBuilder out) {
        if (value == null || value == JSONObject.NULL) {
            out.append("null");
        } else if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            out.append('{');
            boolean first = true;
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                out.append(first ? "" : ",").append(JSONObject.quote(key)).append(':');
                write(object.opt(key), out);
                first = false;
            }
            out.append('}');
        } else if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            out.append('[');
            for (int i = 0; i < array.length(); i++) {
                out.append(i == 0 ? "" : ",");
                write(array.opt(i), out);
            }
            out.append(']');
        } else if (value instanceof Double || value instanceof Float || value instanceof BigDecimal) {
            double d = ((Number) value).doubleValue();
            if (Double.isNaN(d) || Double.isInfinite(d)) {
                out.append("null");
            } else if (d == Math.rint(d) && Math.abs(d) < 1e15) {
                out.append((long) d).append(".0");
            } else {
                out.append(d);
            }
        } else if (value instanceof Number || value instanceof Boolean) {
            out.append(value);
        } else {
            out.append(JSONObject.quote(value.toString()));
        }
    }
}
