/*
 * Stand-in for the service's gateway server, for local runs and tests: the survey services. A
 * project's "survey" entry goes to each device that joins the project: the connect reply carries
 * DeviceSessionSurveyInfo with a download link on the HTTP side (/surveys/ACCESSCODE.json), which
 * serves the survey as DeviceSurvey. The subscribe request is answered with the device's stored
 * answer; uploads of answers and clears are checked against the questions, stored per device and,
 * after the reply, broadcast back to the device as DeviceSurveyAnswerBroadcast whose
 * processStatus is OK, or ERROR with the reason (nothing is stored then).
 *
 * Console: survey CODE          how many downloads of the survey were refused
 *          survey CODE send     sends the survey link again to the project's devices
 *          survey CODE fail     downloads of the survey fail (HTTP 503) for 1.5 s from the next one
 *          survey CODE answers  the answers each device has given, one line per device
 *          survey CODE reset    forgets the answers
 *
 * The entry in stubs/data/projects.json:
 *   survey {id, name, revision, description, multipleEntriesAllowed,
 *           questions [ {type: choice, id, text, choices [{id, text}], min, max, weighting}
 *                     | {type: numeric, id, text, uiType (rating | inputfield), min, max, minLabel,
 *                        maxLabel, decimals}
 *                     | {type: text, id, text, maxLength, maxWordCount, maxWordLength, resultFormat} ]}
 */
package stub;

import com.privanix.internal.JsonPacket;
import com.privanix.internal.ServiceMessage;
import com.privanix.internal.SurveyAnswerSubscribeRequest;
import com.privanix.internal.SurveyAnswerUploadAction;
import com.privanix.internal.SurveyDownloadLink;
import com.privanix.internal.SurveyMetadata;
import com.privanix.internal.SurveySessionInfo;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

final class SurveyService {
    private static final String API = "com.drabevan.deviceservice.api.";

    /** A device's answer to one survey: the stored answer per question id, and its sequence. */
    private static final class StoredAnswer {
        final Map<String, JSONObject> questions = new LinkedHashMap<>();
        String answerId;
        int sequence;
        /** Why the last upload was refused, or null. */
        String refused;
    }

    private final StubServer server;
    private final ScheduledExecutorService later = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "stub-survey-broadcast");
        thread.setDaemon(true);
        return thread;
    });
    /** Answers by device id and survey id, the device that uploaded last at the end. */
    private final Map<String, StoredAnswer> answers = new LinkedHashMap<>();
    /** Until when downloads are refused, by survey id; 0 from "survey CODE fail" to the next download. */
    private final Map<String, Long> failing = new ConcurrentHashMap<>();
    /** Downloads refused so far, by survey id. */
    private final Map<String, Integer> refused = new ConcurrentHashMap<>();

    private SurveyService(StubServer server) {
        this.server = server;
    }

    static void register(StubServer server, HttpSide http) {
        SurveyService service = new SurveyService(server);
        server.handle(SurveyAnswerSubscribeRequest.SERVER_MESSAGE_CLASS_NAME, service::subscribe);
        server.handle(SurveyAnswerUploadAction.SERVER_MESSAGE_CLASS_NAME, service::upload);
        server.onJoin((client, project) -> project.data.has("survey")
                ? Collections.<ServiceMessage>singletonList(service.info(project))
                : Collections.<ServiceMessage>emptyList());
        server.command("survey", service::console);
        http.route("/surveys/", service::download);
    }

    /** The survey of the device's project, or null. */
    private static JSONObject survey(ClientConnection client) {
        return client.project == null ? null : client.project.data.optJSONObject("survey");
    }

    private String console(String[] words) {
        StubProject project = words.length > 1 ? server.project(words[1]) : null;
        JSONObject survey = project == null ? null : project.data.optJSONObject("survey");
        if (survey == null) {
            return "no survey in project " + (words.length > 1 ? words[1] : "(none)") + "\n";
        } else if (words.length == 2) {
            return "survey " + survey.optString("id") + ": " + refused.getOrDefault(survey.optString("id"), 0)
                    + " downloads refused\n";
        } else if ("fail".equals(words[2])) {
            failing.put(survey.optString("id"), 0L);
            return "downloads of survey " + survey.optString("id") + " fail for 1.5 s from the next one\n";
        } else if (words.length > 2 && "reset".equals(words[2])) {
            synchronized (answers) {
                answers.keySet().removeIf(key -> key.endsWith("/" + survey.optString("id")));
            }
            return "answers to survey " + survey.optString("id") + " forgotten\n";
        } else if (words.length > 2 && "answers".equals(words[2])) {
            StringBuilder out = new StringBuilder();
            String suffix = "/" + survey.optString("id");
            List<Map.Entry<String, StoredAnswer>> entries;
            synchronized (answers) {
                entries = new ArrayList<>(answers.entrySet());
            }
            for (Map.Entry<String, StoredAnswer> entry : entries) {
                if (entry.getKey().endsWith(suffix)) {
                    out.append(entry.getKey(), 0, entry.getKey().length() - suffix.length()).append(':');
                    synchronized (entry.getValue()) {
                        for (JSONObject answer : entry.getValue().questions.values()) {
                            out.append(' ').append(answer.optString("questionId")).append('=').append(value(answer));
                        }
                        if (entry.getValue().refused != null) {
                            out.append(" (refused: ").append(entry.getValue().refused).append(')');
                        }
                    }
                    out.append('\n');
                }
            }
            return out.toString();
        } else if (!"send".equals(words[2])) {
            return "survey CODE [send | fail | answers | reset]\n";
        }
        server.push(project, info(project));
        return "survey " + survey.optString("id") + " sent to " + server.devicesIn(project, null) + " devices\n";
    }

    /** An answer's value as the console shows it: the choices, the number or the quoted text. */
    private static String value(JSONObject answer) {
        JSONArray choices = answer.optJSONArray("selectedChoices");
        if (choices != null) {
            List<String> ids = new ArrayList<>();
            for (int i = 0; i < choices.length(); i++) {
                Object choice = choices.opt(i);
                ids.add(choice instanceof JSONObject ? ((JSONObject) choice).optString("choiceId") : String.valueOf(choice));
            }
            return ids.toString();
        }
        Object response = answer.opt("response");
        return response instanceof String ? JSONObject.quote((String) response) : String.valueOf(response);
    }

    /** DeviceSessionSurveyInfo: the survey's metadata and its download link. */
    private SurveySessionInfo info(StubProject project) {
        JSONObject survey = project.data.optJSONObject("survey");
        SurveyMetadata metadata = new SurveyMetadata();
        metadata.id = survey.optString("id");
        metadata.name = survey.optString("name");
        metadata.revision = survey.optInt("revision", 1);
        metadata.tenancyId = project.projectId;
        metadata.surveyDescription = survey.optString("description", null);
        metadata.multipleEntriesAllowed = survey.optBoolean("multipleEntriesAllowed");
        SurveySessionInfo info = new SurveySessionInfo();
        info.sessionSurvey = new SurveyDownloadLink();
        info.sessionSurvey.metadata = metadata;
        info.sessionSurvey.downloadLink = server.getHttpBase() + "/surveys/" + project.accessCode + ".json";
        info.sessionSurvey.linkValidUntilTimestamp = System.currentTimeMillis() + 3600000L;
        return info;
    }

    /** GET /surveys/ACCESSCODE.json: the project's survey as DeviceSurvey. */
    private void download(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/surveys/".length());
        StubProject project = server.project(name.replace(".json", ""));
        JSONObject survey = project == null ? null : project.data.optJSONObject("survey");
        if (survey == null) {
            send(exchange, 404, "Not found: " + name);
            return;
        }
        String id = survey.optString("id");
        Long until = failing.computeIfPresent(id, (key, time) -> time == 0 ? System.currentTimeMillis() + 1500 : time);
        if (until != null && System.currentTimeMillis() >= until) {
            failing.remove(id);
        } else if (until != null) {
            refused.merge(id, 1, Integer::sum);
            server.log("survey download of " + id + " refused");
            send(exchange, 503, "Try again later");
            return;
        }
        try {
            send(exchange, 200, WireJson.of(toDeviceSurvey(project, survey)).toString());
        } catch (JSONException e) {
            send(exchange, 500, e.toString());
        }
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", status == 200 ? "application/json" : "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JSONObject toDeviceSurvey(StubProject project, JSONObject survey) throws JSONException {
        JSONObject metadata = new JSONObject()
                .put("id", survey.optString("id"))
                .put("name", survey.optString("name"))
                .put("revision", survey.optInt("revision", 1))
                .put("tenancyId", project.projectId)
                .put("surveyDescription", survey.opt("description"))
                .put("multipleEntriesAllowed", survey.optBoolean("multipleEntriesAllowed"));
        JSONArray questions = new JSONArray();
        JSONArray list = survey.optJSONArray("questions");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject q = list.getJSONObject(i);
            JSONObject out = new JSONObject().put("id", q.optString("id")).put("text", q.optString("text"));
            switch (q.optString("type")) {
                case "choice":
                    JSONArray choices = new JSONArray();
                    JSONArray in = q.optJSONArray("choices");
                    for (int c = 0; in != null && c < in.length(); c++) {
                        choices.put(new JSONObject().put("id", in.getJSONObject(c).optString("id"))
                                .put("text", in.getJSONObject(c).optString("text")));
                    }
                    out.put("@class", API + "DeviceMultipleChoiceQuestion").put("choices", choices)
                            .put("minNumberSelections", q.optInt("min", 1)).put("maxNumberSelections", q.optInt("max", 1))
                            .putOpt("weightingSetting", q.opt("weighting"));
                    break;
                case "numeric":
                    out.put("@class", API + "DeviceNumericQuestion").put("uiType", q.optString("uiType", "inputfield"))
                            .put("min", q.optDouble("min", 0)).put("max", q.optDouble("max", 10))
                            .putOpt("minLabel", q.opt("minLabel")).putOpt("maxLabel", q.opt("maxLabel"))
                            .putOpt("numberOfDecimals", q.opt("decimals"));
                    break;
                case "text":
                    out.put("@class", API + "v2.DeviceOpenTextQuestion").put("maxLength", q.optInt("maxLength", 500))
                            .putOpt("resultFormat", q.opt("resultFormat")).putOpt("maxWordCount", q.opt("maxWordCount"))
                            .putOpt("maxWordLength", q.opt("maxWordLength"));
                    break;
                default:
                    out.put("@class", API + "Device" + q.optString("type") + "Question");
            }
            questions.put(out);
        }
        return new JSONObject().put("metadata", metadata).put("questions", questions);
    }

    /** The device's answer; an upload moves it to the end of the list. */
    private StoredAnswer stored(ClientConnection client, String surveyId, boolean uploaded) {
        String key = client.getDeviceId() + "/" + surveyId;
        synchronized (answers) {
            StoredAnswer answer = uploaded ? answers.remove(key) : answers.get(key);
            if (answer == null) {
                answer = new StoredAnswer();
            }
            if (uploaded) {
                answers.put(key, answer);
            }
            return answer;
        }
    }

    /** DeviceSurveyAnswerSubscribeRequest{surveyId}: the device's stored answer, when it has one. */
    private Reply subscribe(ClientConnection client, JSONObject request) throws JSONException {
        JSONObject survey = survey(client);
        String surveyId = request.optString("surveyId");
        if (survey == null || !surveyId.equals(survey.optString("id"))) {
            return Reply.failure("DeviceSurveyNotFoundException");
        }
        Reply reply = Reply.success(Collections.<ServiceMessage>emptyList());
        StoredAnswer answer = stored(client, surveyId, false);
        synchronized (answer) {
            if (!answer.questions.isEmpty()) {
                JSONObject surveyAnswer = new JSONObject().put("answerId", answer.answerId).put("entryId", "")
                        .put("surveyId", surveyId).put("surveyRevision", survey.optInt("revision", 1))
                        .put("answerTime", System.currentTimeMillis()).put("partialAnswer", true)
                        .put("answerSequence", answer.sequence)
                        .put("questionAnswers", new JSONArray(new ArrayList<>(answer.questions.values())));
                reply.body.getJSONArray("successMessages").put(new JSONObject()
                        .put("@class", API + "DeviceSurveyAnswerSubscribeResponse").put("surveyAnswer", surveyAnswer));
            }
        }
        return reply;
    }

    /**
     * DeviceSurveyAnswerUploadAction{surveyAnswer}: every question answer or clear is checked
     * first; all are stored, or none.
     */
    private Reply upload(ClientConnection client, JSONObject request) throws JSONException {
        JSONObject survey = survey(client);
        JSONObject surveyAnswer = request.optJSONObject("surveyAnswer");
        if (survey == null || surveyAnswer == null || !survey.optString("id").equals(surveyAnswer.optString("surveyId"))) {
            return Reply.failure("DeviceSurveyNotFoundException");
        }
        JSONArray given = surveyAnswer.optJSONArray("questionAnswers");
        String error = null;
        for (int i = 0; given != null && i < given.length() && error == null; i++) {
            error = check(survey, given.getJSONObject(i));
        }
        StoredAnswer answer = stored(client, survey.optString("id"), true);
        JSONObject echo = new JSONObject();
        for (Iterator<String> keys = surveyAnswer.keys(); keys.hasNext(); ) {
            String key = keys.next();
            echo.put(key, surveyAnswer.get(key));
        }
        synchronized (answer) {
            if (error == null) {
                for (int i = 0; given != null && i < given.length(); i++) {
                    JSONObject entry = given.getJSONObject(i);
                    if (entry.has("response") && entry.optString("@class").endsWith("NumericAnswer")) {
                        // kept a decimal, as the client reads it back
                        entry.put("response", entry.optDouble("response"));
                    }
                    if (entry.optString("@class").endsWith("ClearAnswer")) {
                        answer.questions.remove(entry.optString("questionId"));
                    } else {
                        answer.questions.put(entry.optString("questionId"), entry);
                    }
                }
                answer.answerId = surveyAnswer.optString("answerId");
                answer.sequence++;
                answer.refused = null;
                server.log(client.getDeviceId() + ": survey answer now " + answer.questions.keySet());
            } else {
                echo.put("questionAnswers", new JSONArray());
                answer.refused = error;
                server.log(client.getDeviceId() + ": survey answer refused: " + error);
            }
            echo.put("answerSequence", answer.sequence);
        }
        final JSONObject broadcast = new JSONObject()
                .put("surveyAnswer", echo)
                .put("processStatus", new JSONObject().put("status", error == null ? "OK" : "ERROR")
                        .putOpt("statusMessage", error));
        // The processed answer is broadcast to the device once the upload has been answered
        later.schedule(() -> {
            try {
                client.send(new JsonPacket(0, "sessionsurveyservice-1_0", API + "DeviceSurveyAnswerBroadcast", WireJson.of(broadcast)));
            } catch (IOException e) {
                client.close();
            }
        }, 100, TimeUnit.MILLISECONDS);
        Reply reply = Reply.success(Collections.<ServiceMessage>emptyList());
        reply.body.getJSONArray("successMessages").put(new JSONObject()
                .put("@class", API + "DeviceSurveyAnswerUploadResponse"));
        return reply;
    }

    /** The reason a question answer or clear does not fit its question, or null when it does. */
    private static String check(JSONObject survey, JSONObject entry) {
        String id = entry.optString("questionId");
        JSONObject question = null;
        JSONArray questions = survey.optJSONArray("questions");
        for (int i = 0; questions != null && i < questions.length(); i++) {
            if (id.equals(questions.optJSONObject(i).optString("id"))) {
                question = questions.optJSONObject(i);
            }
        }
        if (question == null) {
            return "No question " + id;
        }
        String kind = entry.optString("@class");
        String type = question.optString("type");
        if (kind.endsWith("ClearAnswer")) {
            return null;
        } else if (kind.endsWith("MultipleChoiceAnswer") && "choice".equals(type)) {
            JSONArray selected = entry.optJSONArray("selectedChoices");
            if (selected == null) {
                return "No choices for " + id;
            }
            List<String> known = new ArrayList<>();
            for (int c = 0; c < question.optJSONArray("choices").length(); c++) {
                known.add(question.optJSONArray("choices").optJSONObject(c).optString("id"));
            }
            for (int s = 0; s < selected.length(); s++) {
                Object choice = selected.opt(s);
                String choiceId = choice instanceof JSONObject ? ((JSONObject) choice).optString("choiceId") : String.valueOf(choice);
                if (!known.contains(choiceId)) {
                    return "No choice " + choiceId + " in " + id;
                }
            }
            if (selected.length() < question.optInt("min", 1) || selected.length() > question.optInt("max", 1)) {
                return "Choose " + question.optInt("min", 1) + " to " + question.optInt("max", 1) + " for " + id;
            }
            return null;
        } else if (kind.endsWith("NumericAnswer") && "numeric".equals(type)) {
            double value = entry.optDouble("response", Double.NaN);
            if (Double.isNaN(value) || value < question.optDouble("min", 0) || value > question.optDouble("max", 10)) {
                return "Out of range for " + id;
            }
            if (question.has("decimals") && Math.abs(value * Math.pow(10, question.optInt("decimals")) % 1) > 1e-9) {
                return "At most " + question.optInt("decimals") + " decimals for " + id;
            }
            return null;
        } else if (kind.endsWith("OpenTextAnswer") && "text".equals(type)) {
            String text = entry.optString("response", "");
            return text.length() > question.optInt("maxLength", 500) ? "Too long for " + id : null;
        }
        return "Wrong answer type for " + id;
    }
}
