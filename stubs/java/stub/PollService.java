/*
 * Stand-in for the service's gateway server, for local runs and tests: a project's sessions and
 * their polls. The connect reply lists the sessions and makes the current one joined, with its poll
 * state and the device's answers; the console opens, closes and shows the results of a poll; each
 * device's answers are kept per poll and question, replaced or cleared, and the results are worked
 * out from the answers held (votes and percentages, numeric buckets and average, the open texts and
 * a drawn word cloud served over HTTP).
 *
 * In stubs/data/projects.json a project may have
 *   sessions  [{sessionId, name, current (bool: the session devices join), polls: [
 *               {pollId, type (group: all questions in one list | single), questions: [
 *                 {id, type: choice, text, choices [{id, text}], minChoices, maxChoices (1 and 1 by
 *                  default), weighting (weighted | split_optional | split_enforced), correct [choice ids]}
 *                 {id, type: rating | numeric, text, min, max, minLabel, maxLabel, decimals,
 *                  correct [{min, max}]}
 *                 {id, type: text, text, maxLength}
 *                 {id, type: wordcloud, text, maxWordCount, maxWordLength} ]}]}]
 *
 * Console: poll CODE [open|close|results|none|reset [POLLID]]; reset drops the answers held for
 * the poll; without a state it shows the poll on show and its results.
 */
package stub;

import com.privanix.internal.Answer;
import com.privanix.internal.DeviceClearPollAnswer;
import com.privanix.internal.DeviceVotePollAnswer;
import com.privanix.internal.NumericChartData;
import com.privanix.internal.NumericCorrectAnswer;
import com.privanix.internal.NumericPollAnswer;
import com.privanix.internal.NumericQuestionCorrectAnswer;
import com.privanix.internal.NumericQuestionPollResult;
import com.privanix.internal.NumericVoteQuestion;
import com.privanix.internal.OpenTextPollAnswer;
import com.privanix.internal.OpenTextQuestion;
import com.privanix.internal.OpenTextQuestionPollResult;
import com.privanix.internal.PollAnswer;
import com.privanix.internal.PollAnswerStatus;
import com.privanix.internal.PollInformation;
import com.privanix.internal.PollQuestion;
import com.privanix.internal.PollResult;
import com.privanix.internal.PollResultChoiceItem;
import com.privanix.internal.PollResultTextItem;
import com.privanix.internal.QuestionData;
import com.privanix.internal.ServiceMessage;
import com.privanix.internal.Session;
import com.privanix.internal.SessionListMessage;
import com.privanix.internal.SessionPollStateMessage;
import com.privanix.internal.SessionStatusMessage;
import com.privanix.internal.ViewSessionMessage;
import com.privanix.internal.VoteChoiceCorrectAnswer;
import com.privanix.internal.VoteChoiceQuestion;
import com.privanix.internal.VoteQuestionChoice;
import com.privanix.internal.VoteQuestionPollResult;
import com.privanix.internal.WeightedVoteChoice;
import com.privanix.internal.WeightedVotePollAnswer;
import com.privanix.internal.WordCloudQuestionPollResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

final class PollService {
    /** The sessions and polls of one project, the poll on show and the answers given. */
    private static final class Polls {
        final StubProject project;
        final JSONArray sessions;
        final JSONObject current;
        /** The poll on show and its state (open, closed, results), or null for none. */
        JSONObject poll;
        String state;
        /** pollId → device id → question id → the device's answer. */
        final Map<Integer, Map<String, Map<Integer, PollAnswer>>> answers = new LinkedHashMap<>();
        /** Counts every change, so a later status never has a smaller interactionId. */
        int interaction;
        /** The latest connection of each device that joined the project, by device id. */
        final Map<String, ClientConnection> devices = new ConcurrentHashMap<>();

        Polls(StubProject project, JSONArray sessions) {
            this.project = project;
            this.sessions = sessions;
            JSONObject chosen = sessions.optJSONObject(0);
            for (int i = 0; i < sessions.length(); i++) {
                if (sessions.optJSONObject(i).optBoolean("current")) {
                    chosen = sessions.optJSONObject(i);
                }
            }
            current = chosen;
        }

        int sessionId() {
            return current.optInt("sessionId");
        }

        JSONObject poll(int pollId) {
            JSONArray polls = current.optJSONArray("polls");
            for (int i = 0; polls != null && i < polls.length(); i++) {
                if (polls.optJSONObject(i).optInt("pollId") == pollId) {
                    return polls.optJSONObject(i);
                }
            }
            return null;
        }

        Map<String, Map<Integer, PollAnswer>> answersTo(int pollId) {
            Map<String, Map<Integer, PollAnswer>> byDevice = answers.get(pollId);
            if (byDevice == null) {
                byDevice = new LinkedHashMap<>();
                answers.put(pollId, byDevice);
            }
            return byDevice;
        }
    }

    private final StubServer server;
    private final Map<StubProject, Polls> projects = new ConcurrentHashMap<>();
    /** The project each device joined last, by device id: a device's later requests may come on another connection. */
    private final Map<String, StubProject> joinedBy = new ConcurrentHashMap<>();

    private PollService(StubServer server) {
        this.server = server;
    }

    static void register(StubServer server) {
        PollService service = new PollService(server);
        server.onJoin(service::joined);
        server.command("poll", service::command);
        server.handle(DeviceVotePollAnswer.SERVER_MESSAGE_CLASS_NAME, service::answer);
        server.handle(WeightedVotePollAnswer.SERVER_MESSAGE_CLASS_NAME, service::answer);
        server.handle(OpenTextPollAnswer.SERVER_MESSAGE_CLASS_NAME, service::answer);
        server.handle(NumericPollAnswer.SERVER_MESSAGE_CLASS_NAME, service::answer);
        server.handle(DeviceClearPollAnswer.SERVER_MESSAGE_CLASS_NAME, service::clear);
        server.handle(ViewSessionMessage.SERVER_MESSAGE_CLASS_NAME, service::view);
    }

    private Polls polls(StubProject project) {
        if (project == null || project.data.optJSONArray("sessions") == null
                || project.data.optJSONArray("sessions").length() == 0) {
            return null;
        }
        Polls polls = projects.get(project);
        if (polls == null) {
            projects.putIfAbsent(project, new Polls(project, project.data.optJSONArray("sessions")));
            polls = projects.get(project);
        }
        return polls;
    }

    /** The polls of the project the device is in; its connection from now on gets the pushes. */
    private Polls polls(ClientConnection client) {
        Polls polls = polls(client.project != null ? client.project : joinedBy.get(client.getDeviceId()));
        if (polls != null) {
            polls.devices.put(client.getDeviceId(), client);
        }
        return polls;
    }

    /** The session list, and the current session joined with its poll state and this device's answers. */
    private List<ServiceMessage> joined(ClientConnection client, StubProject project) throws JSONException {
        joinedBy.put(client.getDeviceId(), project);
        Polls polls = polls(project);
        if (polls == null) {
            return Collections.emptyList();
        }
        synchronized (polls) {
            polls.devices.put(client.getDeviceId(), client);
            List<Session> sessions = new ArrayList<>();
            for (int i = 0; i < polls.sessions.length(); i++) {
                JSONObject data = polls.sessions.getJSONObject(i);
                Session session = new Session();
                session.sessionId = data.getInt("sessionId");
                session.projectId = project.projectId;
                session.sessionName = data.optString("name");
                session.requiresPassword = false;
                sessions.add(session);
            }
            List<ServiceMessage> messages = new ArrayList<>();
            messages.add(new SessionListMessage(project.projectId, sessions));
            messages.add(status(polls, client));
            return messages;
        }
    }

    private SessionStatusMessage status(Polls polls, ClientConnection client) throws JSONException {
        SessionStatusMessage status = new SessionStatusMessage();
        status.projectId = polls.project.projectId;
        status.sessionId = polls.sessionId();
        status.joined = true;
        status.pollState = pollState(polls);
        status.pollAnswerStatus = answerStatus(polls, client.getDeviceId());
        return status;
    }

    /** A view request (sent again after a reconnect) gets the session's status. */
    private Reply view(ClientConnection client, JSONObject request) throws JSONException {
        Polls polls = polls(client);
        if (polls == null || request.optInt("sessionId") != polls.sessionId()) {
            return Reply.failure("DeviceSessionNotFoundException");
        }
        synchronized (polls) {
            return Reply.success(Collections.singletonList(status(polls, client)));
        }
    }

    private Reply answer(ClientConnection client, JSONObject request) throws JSONException {
        Polls polls = polls(client);
        if (polls == null) {
            return Reply.failure("DeviceSessionNotFoundException");
        }
        synchronized (polls) {
            Reply refused = refuse(polls, request);
            if (refused != null) {
                return refused;
            }
            int pollId = request.getInt("pollId");
            int questionId = request.getInt("questionId");
            JSONObject question = question(polls.poll, questionId);
            PollAnswer answer = toAnswer(question, request);
            if (answer == null) {
                return Reply.failure("DeviceInvalidPollAnswerException");
            }
            Map<Integer, PollAnswer> mine = polls.answersTo(pollId).get(client.getDeviceId());
            if (mine == null) {
                mine = new TreeMap<>();
                polls.answersTo(pollId).put(client.getDeviceId(), mine);
            }
            mine.put(questionId, answer);
            return changed(polls, client);
        }
    }

    private Reply clear(ClientConnection client, JSONObject request) throws JSONException {
        Polls polls = polls(client);
        if (polls == null) {
            return Reply.failure("DeviceSessionNotFoundException");
        }
        synchronized (polls) {
            Reply refused = refuse(polls, request);
            if (refused != null) {
                return refused;
            }
            Map<Integer, PollAnswer> mine = polls.answersTo(request.getInt("pollId")).get(client.getDeviceId());
            if (mine != null) {
                mine.remove(request.getInt("questionId"));
            }
            return changed(polls, client);
        }
    }

    /** Only the poll on show takes answers, and only while it is open; the question must be one of its own. */
    private static Reply refuse(Polls polls, JSONObject request) {
        if (polls.poll == null || request.optInt("sessionId") != polls.sessionId()
                || request.optInt("pollId") != polls.poll.optInt("pollId") || !"open".equals(polls.state)) {
            return Reply.failure("DevicePollNotOpenException");
        } else if (question(polls.poll, request.optInt("questionId")) == null) {
            return Reply.failure("DeviceQuestionNotFoundException");
        }
        return null;
    }

    /** The device gets its answers back; every device gets the poll state again. */
    private Reply changed(Polls polls, ClientConnection client) throws JSONException {
        polls.interaction++;
        pushState(polls, false);
        return Reply.success(Collections.singletonList(answerStatus(polls, client.getDeviceId())));
    }

    /** The answer as the service keeps it, or null when it does not fit the question. */
    private static PollAnswer toAnswer(JSONObject question, JSONObject request) throws JSONException {
        String type = question.optString("type");
        if ("choice".equals(type)) {
            JSONArray choices = request.optJSONArray("choices");
            List<Integer> ids = new ArrayList<>();
            List<WeightedVoteChoice> weighted = new ArrayList<>();
            for (int i = 0; choices != null && i < choices.length(); i++) {
                Object choice = choices.get(i);
                int id = choice instanceof JSONObject ? ((JSONObject) choice).getInt("choiceId") : choices.getInt(i);
                if (choiceText(question, id) == null || ids.contains(id)) {
                    return null;
                }
                ids.add(id);
                WeightedVoteChoice vote = new WeightedVoteChoice();
                vote.choiceId = id;
                vote.weight = choice instanceof JSONObject ? ((JSONObject) choice).optDouble("weight", -1) : -1;
                weighted.add(vote);
            }
            if (ids.size() < question.optInt("minChoices", 1) || ids.size() > question.optInt("maxChoices", 1)) {
                return null;
            }
            if (question.has("weighting")) {
                WeightedVotePollAnswer answer = new WeightedVotePollAnswer();
                answer.isSplitAnswer = request.optBoolean("isSplitAnswer");
                answer.sessionId = request.getInt("sessionId");
                answer.pollId = request.getInt("pollId");
                answer.questionId = request.getInt("questionId");
                answer.choices = weighted;
                return answer;
            }
            DeviceVotePollAnswer answer = new DeviceVotePollAnswer();
            answer.sessionId = request.getInt("sessionId");
            answer.pollId = request.getInt("pollId");
            answer.questionId = request.getInt("questionId");
            answer.choices = ids;
            return answer;
        } else if ("text".equals(type) || "wordcloud".equals(type)) {
            String text = request.optString("response", null);
            if (text == null || ("text".equals(type) && text.length() > question.optInt("maxLength", Integer.MAX_VALUE))) {
                return null;
            }
            OpenTextPollAnswer answer = new OpenTextPollAnswer();
            answer.sessionId = request.getInt("sessionId");
            answer.pollId = request.getInt("pollId");
            answer.questionId = request.getInt("questionId");
            answer.response = text;
            return answer;
        } else if ("rating".equals(type) || "numeric".equals(type)) {
            double value = request.optDouble("response");
            if (Double.isNaN(value) || value < question.optDouble("min") || value > question.optDouble("max")) {
                return null;
            }
            NumericPollAnswer answer = new NumericPollAnswer();
            answer.sessionId = request.getInt("sessionId");
            answer.pollId = request.getInt("pollId");
            answer.questionId = request.getInt("questionId");
            answer.response = value;
            return answer;
        }
        return null;
    }

    private PollAnswerStatus answerStatus(Polls polls, String deviceId) {
        if (polls.poll == null) {
            return null;
        }
        PollAnswerStatus status = new PollAnswerStatus();
        status.sessionId = polls.sessionId();
        status.pollId = polls.poll.optInt("pollId");
        status.interactionId = polls.interaction;
        status.pollAnswerList = new ArrayList<>();
        Map<Integer, PollAnswer> mine = polls.answersTo(status.pollId).get(deviceId);
        if (mine != null) {
            status.pollAnswerList.addAll(mine.values());
        }
        return status;
    }

    /** The poll on show with its questions; results and correct answers only while it shows results. */
    private SessionPollStateMessage pollState(Polls polls) throws JSONException {
        SessionPollStateMessage state = new SessionPollStateMessage();
        state.sessionId = polls.sessionId();
        if (polls.poll == null) {
            return state;
        }
        PollInformation poll = new PollInformation();
        poll.sessionId = polls.sessionId();
        poll.pollId = polls.poll.getInt("pollId");
        poll.pollState = polls.state;
        poll.pollType = polls.poll.optString("type", "group");
        poll.questionData = new ArrayList<>();
        boolean results = "results".equals(polls.state);
        JSONArray questions = polls.poll.getJSONArray("questions");
        for (int i = 0; i < questions.length(); i++) {
            JSONObject question = questions.getJSONObject(i);
            QuestionData data = new QuestionData();
            data.question = (PollQuestion) question(polls.sessionId(), question);
            if (results) {
                List<PollAnswer> given = new ArrayList<>();
                for (Map<Integer, PollAnswer> device : polls.answersTo(poll.pollId).values()) {
                    if (device.containsKey(question.getInt("id"))) {
                        given.add(device.get(question.getInt("id")));
                    }
                }
                data.pollResult = (PollResult) result(polls, poll.pollId, question, given);
                data.correctAnswer = (Answer) correct(question);
            }
            poll.questionData.add(data);
        }
        state.currentPoll = poll;
        return state;
    }

    private static ServiceMessage question(int sessionId, JSONObject data) throws JSONException {
        String type = data.optString("type");
        int id = data.getInt("id");
        if ("choice".equals(type)) {
            VoteChoiceQuestion question = new VoteChoiceQuestion();
            question.id = id;
            question.sessionId = sessionId;
            question.text = data.optString("text");
            question.minNumSel = data.optInt("minChoices", 1);
            question.maxNumSel = data.optInt("maxChoices", 1);
            question.weightingSetting = data.optString("weighting", null);
            question.choices = new ArrayList<>();
            JSONArray choices = data.getJSONArray("choices");
            for (int i = 0; i < choices.length(); i++) {
                VoteQuestionChoice choice = new VoteQuestionChoice();
                choice.id = choices.getJSONObject(i).getInt("id");
                choice.questionId = id;
                choice.text = choices.getJSONObject(i).optString("text");
                question.choices.add(choice);
            }
            return question;
        } else if ("rating".equals(type) || "numeric".equals(type)) {
            NumericVoteQuestion question = new NumericVoteQuestion();
            question.id = id;
            question.sessionId = sessionId;
            question.text = data.optString("text");
            question.uiType = "rating".equals(type) ? "rating" : "inputfield";
            question.min = data.getDouble("min");
            question.max = data.getDouble("max");
            question.minLabel = data.optString("minLabel", null);
            question.maxLabel = data.optString("maxLabel", null);
            question.numberOfDecimals = data.optInt("decimals");
            return question;
        }
        OpenTextQuestion question = new OpenTextQuestion();
        question.id = id;
        question.sessionId = sessionId;
        question.text = data.optString("text");
        if ("wordcloud".equals(type)) {
            question.resultFormat = "WORD_CLOUD";
            question.maxWordCount = data.optInt("maxWordCount", 3);
            question.maxWordLength = data.optInt("maxWordLength", 20);
        } else {
            question.maxLength = data.optInt("maxLength", 500);
        }
        return question;
    }

    /** The results of one question, worked out from the answers given to it. */
    private ServiceMessage result(Polls polls, int pollId, JSONObject question, List<PollAnswer> given) throws JSONException {
        String type = question.optString("type");
        int id = question.getInt("id");
        if ("choice".equals(type)) {
            VoteQuestionPollResult result = new VoteQuestionPollResult();
            result.pollId = pollId;
            result.choices = new ArrayList<>();
            JSONArray choices = question.getJSONArray("choices");
            for (int i = 0; i < choices.length(); i++) {
                int choiceId = choices.getJSONObject(i).getInt("id");
                int votes = 0;
                for (PollAnswer answer : given) {
                    List<Integer> chosen = new ArrayList<>();
                    if (answer instanceof DeviceVotePollAnswer) {
                        chosen.addAll(((DeviceVotePollAnswer) answer).choices);
                    } else {
                        for (WeightedVoteChoice choice : ((WeightedVotePollAnswer) answer).choices) {
                            chosen.add(choice.choiceId);
                        }
                    }
                    votes += chosen.contains(choiceId) ? 1 : 0;
                }
                PollResultChoiceItem item = new PollResultChoiceItem();
                item.choiceId = choiceId;
                item.voteCount = votes;
                item.votePercentage = percent(votes, given.size());
                item.votePercentageText = item.votePercentage.setScale(0, RoundingMode.HALF_UP) + "%";
                item.formattedVoteResult = votes + " (" + item.votePercentageText + ")";
                result.choices.add(item);
            }
            return result;
        } else if ("rating".equals(type) || "numeric".equals(type)) {
            NumericQuestionPollResult result = new NumericQuestionPollResult();
            result.pollId = pollId;
            result.questionId = id;
            result.respondentCount = given.size();
            // Rating: one bucket per step of the scale; numeric input: one per value given.
            TreeMap<Double, Integer> counts = new TreeMap<>();
            if ("rating".equals(type)) {
                for (double step = question.getDouble("min"); step <= question.getDouble("max"); step++) {
                    counts.put(step, 0);
                }
            }
            double sum = 0;
            for (PollAnswer answer : given) {
                double value = ((NumericPollAnswer) answer).response;
                sum += value;
                double bucket = "rating".equals(type) ? Math.round(value) : value;
                counts.put(bucket, counts.containsKey(bucket) ? counts.get(bucket) + 1 : 1);
            }
            result.chartData = new ArrayList<>();
            for (Map.Entry<Double, Integer> entry : counts.entrySet()) {
                NumericChartData bucket = new NumericChartData();
                bucket.responseBucket = entry.getKey();
                bucket.count = entry.getValue();
                bucket.percentage = percent(entry.getValue(), given.size()).doubleValue();
                bucket.percentageFormatted = Math.round(bucket.percentage) + "%";
                result.chartData.add(bucket);
            }
            result.averageResponse = given.isEmpty() ? 0.0 : sum / given.size();
            result.averageResponseFormatted = String.format(Locale.US, "%." + Math.max(question.optInt("decimals"), 1) + "f",
                    result.averageResponse);
            return result;
        } else if ("wordcloud".equals(type)) {
            Map<String, Integer> words = new LinkedHashMap<>();
            for (PollAnswer answer : given) {
                for (String word : ((OpenTextPollAnswer) answer).response.toLowerCase(Locale.ROOT).trim().split("\\s+")) {
                    if (!word.isEmpty()) {
                        words.put(word, words.containsKey(word) ? words.get(word) + 1 : 1);
                    }
                }
            }
            WordCloudQuestionPollResult result = new WordCloudQuestionPollResult();
            result.pollId = pollId;
            // The name changes with the words, so an image loader never shows an older cloud.
            result.wordCloudUrl = server.image("wordcloud-" + polls.project.projectId + "-" + pollId + "-" + id + "-"
                    + Integer.toHexString(words.hashCode()) + ".png", drawCloud(words));
            return result;
        }
        OpenTextQuestionPollResult result = new OpenTextQuestionPollResult();
        result.pollId = pollId;
        result.responses = new ArrayList<>();
        for (PollAnswer answer : given) {
            PollResultTextItem item = new PollResultTextItem();
            item.text = ((OpenTextPollAnswer) answer).response;
            result.responses.add(item);
        }
        return result;
    }

    private static ServiceMessage correct(JSONObject question) throws JSONException {
        JSONArray correct = question.optJSONArray("correct");
        if (correct == null) {
            return null;
        } else if ("choice".equals(question.optString("type"))) {
            VoteChoiceCorrectAnswer answer = new VoteChoiceCorrectAnswer();
            answer.deviceVoteQuestionId = question.getInt("id");
            answer.correctChoiceIds = new ArrayList<>();
            for (int i = 0; i < correct.length(); i++) {
                answer.correctChoiceIds.add(correct.getInt(i));
            }
            return answer;
        }
        NumericQuestionCorrectAnswer answer = new NumericQuestionCorrectAnswer();
        answer.deviceVoteQuestionId = question.getInt("id");
        answer.correctAnswers = new ArrayList<>();
        for (int i = 0; i < correct.length(); i++) {
            NumericCorrectAnswer range = new NumericCorrectAnswer();
            range.min = correct.getJSONObject(i).getDouble("min");
            range.max = correct.getJSONObject(i).getDouble("max");
            answer.correctAnswers.add(range);
        }
        return answer;
    }

    private static BigDecimal percent(int part, int whole) {
        return whole == 0 ? BigDecimal.ZERO.setScale(1)
                : BigDecimal.valueOf(part * 100.0 / whole).setScale(1, RoundingMode.HALF_UP);
    }

    private static JSONObject question(JSONObject poll, int questionId) {
        JSONArray questions = poll == null ? null : poll.optJSONArray("questions");
        for (int i = 0; questions != null && i < questions.length(); i++) {
            if (questions.optJSONObject(i).optInt("id") == questionId) {
                return questions.optJSONObject(i);
            }
        }
        return null;
    }

    private static String choiceText(JSONObject question, int choiceId) {
        JSONArray choices = question.optJSONArray("choices");
        for (int i = 0; choices != null && i < choices.length(); i++) {
            if (choices.optJSONObject(i).optInt("id") == choiceId) {
                return choices.optJSONObject(i).optString("text");
            }
        }
        return null;
    }

    /** The words in rows, the most given first, each drawn larger the more often it was given. */
    private static byte[] drawCloud(Map<String, Integer> words) {
        List<Map.Entry<String, Integer>> sorted = new ArrayList<>(words.entrySet());
        sorted.sort((a, b) -> b.getValue() - a.getValue());
        int most = sorted.isEmpty() ? 1 : sorted.get(0).getValue();
        BufferedImage image = new BufferedImage(640, 360, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 640, 360);
        int x = 20;
        int y = 20;
        int rowHeight = 0;
        int colour = 0;
        for (Map.Entry<String, Integer> word : sorted) {
            g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 18 + 46 * word.getValue() / most));
            FontMetrics metrics = g.getFontMetrics();
            int width = metrics.stringWidth(word.getKey());
            if (x + width > 620 && x > 20) {
                x = 20;
                y += rowHeight + 12;
                rowHeight = 0;
            }
            if (y + metrics.getHeight() > 350) {
                break;
            }
            g.setColor(new Color(Color.HSBtoRGB((colour++ * 0.17f) % 1f, 0.7f, 0.6f)));
            g.drawString(word.getKey(), x, y + metrics.getAscent());
            x += width + 24;
            rowHeight = Math.max(rowHeight, metrics.getHeight());
        }
        g.dispose();
        try {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            return png.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Sends the poll state to the project's devices, and with each its own answers when asked. */
    private void pushState(Polls polls, boolean withAnswers) throws JSONException {
        SessionPollStateMessage state = pollState(polls);
        for (ClientConnection device : polls.devices.values()) {
            if (joinedBy.get(device.getDeviceId()) != polls.project) {
                polls.devices.remove(device.getDeviceId());
                continue;
            }
            device.push(state);
            PollAnswerStatus status = withAnswers ? answerStatus(polls, device.getDeviceId()) : null;
            if (status != null) {
                device.push(status);
            }
        }
    }

    /** poll CODE [open|close|results|none|reset [POLLID]]. */
    private String command(String[] words) throws JSONException {
        StubProject project = words.length > 1 ? server.project(words[1]) : null;
        Polls polls = polls(project);
        if (polls == null) {
            return "no project with sessions and code " + (words.length > 1 ? words[1] : "(none)") + "\n";
        }
        synchronized (polls) {
            if (words.length > 2) {
                String state = words[2];
                JSONObject poll = words.length > 3 ? polls.poll(Integer.parseInt(words[3]))
                        : polls.poll != null ? polls.poll : polls.poll(polls.current.getJSONArray("polls").getJSONObject(0).getInt("pollId"));
                if (poll == null) {
                    return "no poll " + words[3] + " in session " + polls.sessionId() + "\n";
                }
                if ("none".equals(state)) {
                    polls.poll = null;
                    polls.state = null;
                } else if ("reset".equals(state)) {
                    polls.answers.remove(poll.getInt("pollId"));
                } else if ("open".equals(state) || "results".equals(state) || "close".equals(state)) {
                    polls.poll = poll;
                    polls.state = "close".equals(state) ? "closed" : state;
                } else {
                    return "poll CODE [open|close|results|none|reset [POLLID]]\n";
                }
                polls.interaction++;
                pushState(polls, true);
            }
            return describe(polls);
        }
    }

    /** The poll on show and, for each question, the results of the answers given. */
    private String describe(Polls polls) throws JSONException {
        if (polls.poll == null) {
            return polls.project.accessCode + ": no poll on show in session " + polls.sessionId() + "\n";
        }
        int pollId = polls.poll.getInt("pollId");
        StringBuilder out = new StringBuilder(polls.project.accessCode + ": poll " + pollId + " " + polls.state + "\n");
        JSONArray questions = polls.poll.getJSONArray("questions");
        for (int i = 0; i < questions.length(); i++) {
            JSONObject question = questions.getJSONObject(i);
            List<PollAnswer> given = new ArrayList<>();
            for (Map<Integer, PollAnswer> device : polls.answersTo(pollId).values()) {
                if (device.containsKey(question.getInt("id"))) {
                    given.add(device.get(question.getInt("id")));
                }
            }
            out.append("  ").append(question.getInt("id")).append(" ").append(question.optString("text"))
                    .append(" (").append(given.size()).append(" answers)");
            ServiceMessage result = result(polls, pollId, question, given);
            if (result instanceof VoteQuestionPollResult) {
                for (PollResultChoiceItem item : ((VoteQuestionPollResult) result).choices) {
                    out.append("  ").append(choiceText(question, item.choiceId)).append(": ").append(item.formattedVoteResult);
                }
            } else if (result instanceof NumericQuestionPollResult) {
                out.append("  average ").append(((NumericQuestionPollResult) result).averageResponseFormatted);
            } else if (result instanceof OpenTextQuestionPollResult) {
                out.append("  ").append(((OpenTextQuestionPollResult) result).getTextResponses());
            } else {
                out.append("  ").append(((WordCloudQuestionPollResult) result).wordCloudUrl);
            }
            out.append("\n");
        }
        return out.toString();
    }
}
