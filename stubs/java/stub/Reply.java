/*
 * Stand-in for the service's gateway server, for local runs and tests: the answer to one request,
 * a StatusSuccess with its success messages or a StatusFailure with its exception name.
 */
package stub;

import com.privanix.internal.JsonMessageCodec;
import com.privanix.internal.ServiceMessage;
import com.privanix.internal.StatusFailureMessage;
import com.privanix.internal.StatusSuccessMessage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

final class Reply {
    /** Package of the exception names the client matches by suffix. */
    static final String EXCEPTIONS = "com.drabevan.deviceservice.api.exceptions.";

    final String target;
    final JSONObject body;

    private Reply(String target, JSONObject body) {
        this.target = target;
        this.body = body;
    }

    /** Every success message carries "@class": the client declares them as plain ServiceMessage. */
    static Reply success(List<? extends ServiceMessage> messages) throws JSONException {
        JSONArray list = new JSONArray();
        for (ServiceMessage message : messages) {
            list.put(tagged(message));
        }
        JSONObject body = new JSONObject();
        body.put("successMessages", list);
        return new Reply(StatusSuccessMessage.SERVER_MESSAGE_CLASS_NAME, body);
    }

    static Reply failure(String exception) {
        return new Reply(StatusFailureMessage.SERVER_MESSAGE_CLASS_NAME,
                JsonMessageCodec.toJson(new StatusFailureMessage(EXCEPTIONS + exception)));
    }

    /** exceptionData is declared with an unregistered type, so it carries "@class" too. */
    static Reply failure(String exception, ServiceMessage data) throws JSONException {
        Reply reply = failure(exception);
        reply.body.put("exceptionData", tagged(data));
        return reply;
    }

    static JSONObject tagged(ServiceMessage message) throws JSONException {
        JSONObject json = WireJson.message(message);
        json.put("@class", wireName(message));
        return json;
    }

    /** The wire class name each message class keeps in SERVER_MESSAGE_CLASS_NAME. */
    static String wireName(ServiceMessage message) {
        try {
            return (String) message.getClass().getField("SERVER_MESSAGE_CLASS_NAME").get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(message.getClass().getName(), e);
        }
    }

    /** getServiceName is protected in ServiceMessage and public in the service base classes. */
    static String serviceName(ServiceMessage message) {
        try {
            return (String) message.getClass().getMethod("getServiceName").invoke(message);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(message.getClass().getName(), e);
        }
    }
}
