/*
 * Stand-in for the service's gateway server, for local runs and tests: the user's profile and the
 * marketing requests.
 *
 * Each device that joins a project gets its profile in the connect reply (DeviceUserProfile, user
 * id = device id): the one it saved in that project, else the project's "profile" from the data
 * file, empty when the data has none. DeviceSaveUserProfileAction stores the device's profile,
 * answers with DeviceUserProfileUpdate and pushes that update to the project's devices, which then
 * rename the user's posts. The saved profile also becomes the project's "profile" in its data, the
 * name the discussion gives the posts. DeviceSaveMarketingEmailAction and
 * DeviceSaveMarketingInfoAction are stored and answered.
 *
 * Console: profile CODE (the profiles held for the project's devices) | marketing (the requests
 * received).
 */
package stub;

import com.privanix.internal.SaveMarketingEmailAction;
import com.privanix.internal.SaveMarketingInfoAction;
import com.privanix.internal.SaveUserProfileAction;
import com.privanix.internal.ServiceMessage;
import com.privanix.internal.UserProfileMessage;
import com.privanix.internal.UserProfileUpdateMessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

final class ProfileService {
    /** The fields of DeviceSaveMarketingInfoAction, in the order the console shows them. */
    private static final String[] INFO_FIELDS = {"email", "firstName", "lastName", "phone", "company", "country", "message"};

    /** Saved profiles by access code, then by device id. */
    private final Map<String, Map<String, Map<String, String>>> saved = new ConcurrentHashMap<>();
    /** Each project's profile as the data file gave it, taken when the first device joins. */
    private final Map<String, Map<String, String>> defaults = new ConcurrentHashMap<>();
    /** The marketing requests received, one console line each. */
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private final StubServer server;

    private ProfileService(StubServer server) {
        this.server = server;
    }

    static void register(StubServer server) {
        ProfileService service = new ProfileService(server);
        server.onJoin(service::joined);
        server.handle(SaveUserProfileAction.SERVER_MESSAGE_CLASS_NAME, service::save);
        server.handle(SaveMarketingEmailAction.SERVER_MESSAGE_CLASS_NAME, service::email);
        server.handle(SaveMarketingInfoAction.SERVER_MESSAGE_CLASS_NAME, service::info);
        server.command("profile", service::profileCommand);
        server.command("marketing", service::marketingCommand);
    }

    private Map<String, Map<String, String>> devices(StubProject project) {
        return saved.computeIfAbsent(project.accessCode, code -> new ConcurrentHashMap<>());
    }

    private Map<String, String> defaultProfile(StubProject project) {
        return defaults.computeIfAbsent(project.accessCode, code -> StubProject.map(project.data.optJSONObject("profile")));
    }

    private static UserProfileMessage message(String deviceId, Map<String, String> properties) {
        UserProfileMessage message = new UserProfileMessage();
        message.userId = deviceId;
        message.properties = new LinkedHashMap<>(properties);
        return message;
    }

    /** The connect reply's profile: the device's saved one, else the project's. */
    private List<ServiceMessage> joined(ClientConnection client, StubProject project) {
        Map<String, String> properties = devices(project).get(client.getDeviceId());
        return Collections.<ServiceMessage>singletonList(
                message(client.getDeviceId(), properties != null ? properties : defaultProfile(project)));
    }

    private Reply save(ClientConnection client, JSONObject request) throws JSONException {
        StubProject project = client.project;
        if (project == null) {
            return Reply.failure("DeviceProjectNotFoundException");
        }
        defaultProfile(project); // taken before the save replaces the data's profile
        JSONObject profile = request.optJSONObject("profile");
        Map<String, String> properties = StubProject.map(profile == null ? null : profile.optJSONObject("properties"));
        devices(project).put(client.getDeviceId(), properties);
        project.data.put("profile", new JSONObject(properties));
        UserProfileUpdateMessage update = new UserProfileUpdateMessage();
        update.profile = message(client.getDeviceId(), properties);
        server.push(project, update);
        return Reply.success(Collections.singletonList(update));
    }

    private Reply email(ClientConnection client, JSONObject request) throws JSONException {
        requests.add("email " + request.optString("email") + " (app " + request.optString("appId") + ")");
        return Reply.success(Collections.<ServiceMessage>emptyList());
    }

    private Reply info(ClientConnection client, JSONObject request) throws JSONException {
        StringBuilder line = new StringBuilder("info");
        for (String field : INFO_FIELDS) {
            line.append(' ').append(field).append('=').append(request.optString(field));
        }
        requests.add(line.append(" (app ").append(request.optString("appId")).append(')').toString());
        return Reply.success(Collections.<ServiceMessage>emptyList());
    }

    /** profile CODE: each device's saved profile, then the project's own. */
    private String profileCommand(String[] words) {
        StubProject project = words.length > 1 ? server.project(words[1]) : null;
        if (project == null) {
            return "usage: profile CODE\n";
        }
        StringBuilder out = new StringBuilder();
        for (Map.Entry<String, Map<String, String>> device : devices(project).entrySet()) {
            out.append(device.getKey()).append(' ').append(device.getValue()).append('\n');
        }
        return out.append("project ").append(defaultProfile(project)).append('\n').toString();
    }

    /** marketing: the requests received, oldest first. */
    private String marketingCommand(String[] words) {
        StringBuilder out = new StringBuilder();
        for (String request : requests) {
            out.append(request).append('\n');
        }
        return out.length() == 0 ? "no marketing requests\n" : out.toString();
    }
}
