/*
 * Stand-in for the service's gateway server, for local runs and tests: one project as the data file
 * describes it, and the meeting-service messages built from it.
 *
 * stubs/data/projects.json is {"projects": [ {...}, ... ]}; each project has
 *   projectId (int), accessCode (digits), name, state (started | holding | informing | stopped),
 *   type (anonymous | lite | authenticated | ...), optimized (bool), startDate (ISO instant),
 * and optionally
 *   password              connecting needs DevicePasswordConnectAction with it
 *   signIn                {authenticationType, authEndpoint, clientId, redirectUri, scope, grantType,
 *                         useAppAuth, useWebView}: connecting needs DeviceAuthenticatedConnectAction
 *                         of that type whose authenticationData is a code the sign-in page issued
 *                         (stubs/pages/signin.html posts the name to /signin); that name is the user
 *   guestRegistration     true lets DeviceGuestConnectAction in
 *   invited               [device ids or signed-in users]; others are not invited
 *   maxDevices            devices joined at once; more are refused as full
 *   minAppVersionCode     an older Android.version.code (handshake) is told to update, at updateUrl
 *   sessionLifetimeSeconds  how long a session id resumes by a reconnect action (0: for ever)
 *   properties, terms {title, text}            sent in DeviceMeetingInfo
 *   homepage {title, subtitle, text, image, imageAlignment}, theme {colour keys}, settings {key: value},
 *   profile {property: value}                  sent on connect (ProfileService)
 * URLs that start with "/" point at the stand-in's HTTP side.
 */
package stub;

import com.privanix.internal.MeetingInfo;
import com.privanix.internal.OAuth2Config;
import com.privanix.internal.Project;
import com.privanix.internal.ProjectCustomization;
import com.privanix.internal.ProjectCustomizationHomepage;
import com.privanix.internal.ProjectCustomizationTheme;
import com.privanix.internal.ProjectSetting;
import com.privanix.internal.ProjectSettingsList;
import com.privanix.internal.ServiceMessage;
import com.privanix.internal.TermsAndConditionsMessage;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class StubProject {
    final int projectId;
    final String accessCode;
    final String name;
    final String type;
    final boolean optimized;
    final Date startDate;
    /** started, holding (paused), informing or stopped; the console changes it. */
    volatile String state;

    final String password;
    /** The sign-in provider (an OAuth2 description) that connecting requires, or null. */
    final JSONObject signIn;
    final boolean guestRegistration;
    /** Devices that may be joined at once; -1 for no limit. */
    final int maxDevices;
    /** Device ids or signed-in user names that may join; null lets anyone in. */
    final List<String> invited;
    final int minAppVersionCode;
    final String updateUrl;
    final long sessionLifetimeSeconds;

    /** The whole entry, for the parts later features read (sessions, polls, discussion, survey). */
    final JSONObject data;

    StubProject(JSONObject data) {
        this.data = data;
        projectId = data.optInt("projectId");
        accessCode = data.optString("accessCode");
        name = data.optString("name");
        type = data.optString("type", Project.PROJECT_TYPE_ANONYMOUS);
        optimized = data.optBoolean("optimized");
        String start = data.optString("startDate", null);
        startDate = start == null ? null : new Date(Instant.parse(start).toEpochMilli());
        state = data.optString("state", Project.PROJECT_STATE_STARTED);
        password = data.optString("password", null);
        signIn = data.optJSONObject("signIn");
        guestRegistration = data.optBoolean("guestRegistration");
        maxDevices = data.optInt("maxDevices", -1);
        invited = strings(data.optJSONArray("invited"));
        minAppVersionCode = data.optInt("minAppVersionCode");
        updateUrl = data.optString("updateUrl", "/about.html");
        sessionLifetimeSeconds = data.optLong("sessionLifetimeSeconds");
    }

    /** Active as the client counts it: neither informing nor stopped. */
    boolean isActive() {
        return !Project.PROJECT_STATE_INFO.equals(state) && !Project.PROJECT_STATE_STOPPED.equals(state);
    }

    Project toMessage() {
        Project project = new Project();
        project.projectId = projectId;
        project.projectName = name;
        project.accessCode = accessCode;
        project.projectState = state;
        project.projectType = type;
        project.startDate = startDate;
        project.isOptimized = optimized;
        return project;
    }

    MeetingInfo meetingInfo(String httpBase) {
        MeetingInfo info = new MeetingInfo();
        info.project = toMessage();
        info.supportedAuthenticationTypes = new ArrayList<>();
        if (signIn != null) {
            info.supportedAuthenticationTypes.add(new OAuth2Config(url(signIn.optString("authEndpoint", null), httpBase),
                    signIn.optString("clientId", null), url(signIn.optString("redirectUri", null), httpBase),
                    signIn.optString("scope", null), signIn.optBoolean("useAppAuth"), signIn.optBoolean("useWebView"),
                    signIn.optString("grantType", null), signIn.optString("authenticationType", null)));
        }
        info.guestRegistrationEnabled = guestRegistration;
        info.hasMeetingPassword = password != null;
        info.meetingProperties = map(data.optJSONObject("properties"));
        JSONObject terms = data.optJSONObject("terms");
        if (terms != null) {
            info.termsAndConditions = new TermsAndConditionsMessage();
            info.termsAndConditions.title = terms.optString("title", null);
            info.termsAndConditions.text = terms.optString("text", null);
        }
        return info;
    }

    /** Home page and theme, then the settings if the data has them, for the connect reply. */
    List<ServiceMessage> contents(String deviceId, String httpBase) {
        List<ServiceMessage> messages = new ArrayList<>();
        JSONObject homepage = data.optJSONObject("homepage");
        JSONObject theme = data.optJSONObject("theme");
        // Every project has a customization; the parts the data lacks are null.
        ProjectCustomizationHomepage page = null;
        if (homepage != null) {
            String image = homepage.optString("image", null);
            page = new ProjectCustomizationHomepage(projectId, homepage.optString("title", null),
                    homepage.optString("subtitle", null), homepage.optString("text", null), image,
                    image == null ? null : httpBase + "/images/" + image + ".png",
                    homepage.optString("imageAlignment", null));
        }
        ProjectCustomizationTheme colours = null;
        if (theme != null) {
            colours = new ProjectCustomizationTheme();
            colours.projectId = projectId;
            colours.projectThemeProperties = map(theme);
        }
        messages.add(new ProjectCustomization(page, colours));
        JSONObject settings = data.optJSONObject("settings");
        if (settings != null) {
            ProjectSettingsList list = new ProjectSettingsList();
            list.projectId = projectId;
            list.projectSettings = new ArrayList<>();
            for (Map.Entry<String, String> entry : map(settings).entrySet()) {
                ProjectSetting setting = new ProjectSetting();
                setting.key = entry.getKey();
                setting.value = entry.getValue();
                list.projectSettings.add(setting);
            }
            messages.add(list);
        }
        // The device's profile (DeviceUserProfile) is ProfileService's part of the connect reply
        return messages;
    }

    /** A path that starts with "/" is served by the stand-in's own HTTP side. */
    static String url(String value, String httpBase) {
        return value != null && value.startsWith("/") ? httpBase + value : value;
    }

    static Map<String, String> map(JSONObject json) {
        Map<String, String> map = new LinkedHashMap<>();
        if (json != null) {
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, json.optString(key));
            }
        }
        return map;
    }

    private static List<String> strings(JSONArray array) {
        if (array == null) {
            return null;
        }
        List<String> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }
}
