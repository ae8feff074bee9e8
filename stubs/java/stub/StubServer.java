/*
 * Stand-in for the service's gateway server, for local runs and tests. Listens on 127.0.0.1 for the
 * app's socket (the app's own packets and JSON codec) and serves plain pages and images over HTTP.
 * Projects come from stubs/data/projects.json; lines typed on standard input change them while
 * devices are connected (see command).
 *
 *   mvn -q test-compile exec:java [-Dstub.port=5010] [-Dstub.httpPort=8089] [-Dstub.data=stubs/data/projects.json]
 */
package stub;

import com.privanix.internal.JsonPacket;
import com.privanix.internal.Project;
import com.privanix.internal.ProjectUpdated;
import com.privanix.internal.ServiceMessage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.CountDownLatch;

public final class StubServer {
    /** Answers one request, given as the JSON body of its wire message. */
    interface Handler {
        Reply handle(ClientConnection client, JSONObject request) throws Exception;
    }

    /** A console command of a feature: the words of the line; returns what to show. */
    interface Command {
        String run(String[] words) throws Exception;
    }

    /** A feature's part of the connect reply for a device that joins a project. */
    interface JoinContents {
        List<ServiceMessage> of(ClientConnection client, StubProject project) throws JSONException;
    }

    private final Map<String, StubProject> projects = new LinkedHashMap<>();
    /** Request handlers by wire class name (com.drabevan.deviceservice.api.Device...). */
    private final Map<String, Handler> handlers = new ConcurrentHashMap<>();
    private final Set<ClientConnection> clients = new CopyOnWriteArraySet<>();
    /** Console commands that features add, by first word. */
    private final Map<String, Command> commands = new ConcurrentHashMap<>();
    private final List<JoinContents> joinContents = new CopyOnWriteArrayList<>();
    private final CountDownLatch stopped = new CountDownLatch(1);
    private final ServerSocket socket;
    private final HttpSide http;

    private StubServer(File dataFile, int port, int httpPort) throws IOException, JSONException {
        JSONArray list = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), "UTF-8")).getJSONArray("projects");
        for (int i = 0; i < list.length(); i++) {
            StubProject project = new StubProject(list.getJSONObject(i));
            projects.put(project.accessCode, project);
        }
        MeetingService.register(this);
        ProfileService.register(this);
        PollService.register(this);
        DiscussionService.register(this);
        socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        http = new HttpSide(httpPort, new File(dataFile.getAbsoluteFile().getParentFile().getParentFile(), "pages"));
        SurveyService.register(this, http);
    }

    /** Starts both listeners on 127.0.0.1; port 0 picks a free port. */
    public static StubServer start(File dataFile, int port, int httpPort) throws IOException {
        try {
            final StubServer server = new StubServer(dataFile, port, httpPort);
            Thread acceptor = new Thread(server::accept, "stub-accept");
            acceptor.setDaemon(true);
            acceptor.start();
            return server;
        } catch (JSONException e) {
            throw new IOException("Bad data file " + dataFile, e);
        }
    }

    public int getPort() {
        return socket.getLocalPort();
    }

    public int getHttpPort() {
        return http.getPort();
    }

    String getHttpBase() {
        return "http://127.0.0.1:" + getHttpPort();
    }

    /** Serves the picture at getHttpBase() + "/images/" + name; returns that address. */
    String image(String name, byte[] png) {
        http.images.put(name, png);
        return getHttpBase() + "/images/" + name;
    }

    /** The name a code from the sign-in page stands for, or null; each code is used once. */
    String signedIn(String code) {
        return code == null ? null : http.signIns.remove(code);
    }

    public void stop() {
        try {
            socket.close();
        } catch (IOException e) {
            // already closed
        }
        for (ClientConnection client : clients) {
            client.close();
        }
        http.stop();
        stopped.countDown();
    }

    private void accept() {
        while (!socket.isClosed()) {
            try {
                Socket s = socket.accept();
                ClientConnection client = new ClientConnection(this, s);
                clients.add(client);
                client.start();
            } catch (IOException e) {
                if (!socket.isClosed()) {
                    log("accept failed: " + e);
                }
            }
        }
    }

    void removeClient(ClientConnection client) {
        clients.remove(client);
    }

    void handle(String wireName, Handler handler) {
        handlers.put(wireName, handler);
    }

    void command(String word, Command command) {
        commands.put(word, command);
    }

    void onJoin(JoinContents contents) {
        joinContents.add(contents);
    }

    /** What the features add to the connect reply, in the order they registered. */
    List<ServiceMessage> joined(ClientConnection client, StubProject project) throws JSONException {
        List<ServiceMessage> messages = new ArrayList<>();
        for (JoinContents contents : joinContents) {
            messages.addAll(contents.of(client, project));
        }
        return messages;
    }

    StubProject project(String accessCode) {
        return projects.get(accessCode);
    }

    /** Connections of devices other than this one that have joined the project. */
    int devicesIn(StubProject project, ClientConnection except) {
        int count = 0;
        for (ClientConnection client : clients) {
            if (client.project == project
                    && (except == null || !Objects.equals(client.getDeviceId(), except.getDeviceId()))) {
                count++;
            }
        }
        return count;
    }

    Reply answer(ClientConnection client, JsonPacket request) {
        String target = request.getTarget();
        Handler handler = handlers.get(target);
        try {
            Reply reply = handler == null ? Reply.failure("UnsupportedRequestException") : handler.handle(client, request.getJson());
            log(client.getDeviceId() + ": " + target.substring(target.lastIndexOf('.') + 1) + " -> "
                    + (reply.body.has("exceptionName") ? reply.body.optString("exceptionName") : "success"));
            return reply;
        } catch (Exception e) {
            log("request " + target + " failed: " + e);
            return Reply.failure("InternalServerErrorException");
        }
    }

    /** Sends a message nobody asked for to every device in the project. */
    void push(StubProject project, ServiceMessage message) {
        for (ClientConnection client : clients) {
            if (client.project == project) {
                client.push(message);
            }
        }
    }

    /**
     * One console line: list, pause CODE, resume CODE, stop CODE, drop (closes every device's
     * connection), quit. A state change is pushed to the project's devices as DeviceProjectUpdated.
     * Returns what to show.
     */
    public String command(String line) {
        String[] words = line.trim().split("\\s+");
        StubProject project = words.length > 1 ? projects.get(words[1]) : null;
        String state = null;
        switch (words[0]) {
            case "list":
                StringBuilder out = new StringBuilder();
                for (StubProject p : projects.values()) {
                    out.append(p.accessCode).append("  ").append(p.state).append("  ").append(p.name)
                            .append("  (").append(devicesIn(p, null)).append(" devices)\n");
                }
                return out.toString();
            case "quit":
                stop();
                return "stopped\n";
            case "drop":
                // The devices' connections close as when the network fails; the server stays up.
                int dropped = clients.size();
                for (ClientConnection client : clients) {
                    client.close();
                    removeClient(client);
                }
                return "dropped " + dropped + " connections\n";
            case "pause":
                state = Project.PROJECT_STATE_HOLDING;
                break;
            case "resume":
                state = Project.PROJECT_STATE_STARTED;
                break;
            case "stop":
                state = Project.PROJECT_STATE_STOPPED;
                break;
            default:
                Command command = commands.get(words[0]);
                if (command != null) {
                    try {
                        return command.run(words);
                    } catch (Exception e) {
                        return words[0] + " failed: " + e + "\n";
                    }
                }
                return "commands: list | pause CODE | resume CODE | stop CODE | drop | quit | " + String.join(" | ", commands.keySet()) + "\n";
        }
        if (project == null) {
            return "no project with code " + (words.length > 1 ? words[1] : "(none)") + "\n";
        }
        project.state = state;
        ProjectUpdated update = new ProjectUpdated();
        update.project = project.toMessage();
        push(project, update);
        return project.accessCode + " is now " + state + "\n";
    }

    void log(String message) {
        System.out.println("[stub] " + message);
    }

    public static void main(String[] args) throws Exception {
        StubServer server = start(new File(System.getProperty("stub.data", "stubs/data/projects.json")),
                Integer.getInteger("stub.port", 5010), Integer.getInteger("stub.httpPort", 8089));
        System.out.println("Stand-in gateway: socket 127.0.0.1:" + server.getPort() + ", HTTP " + server.getHttpBase()
                + "\n" + server.command("help") + server.command("list"));
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        String line;
        while (server.stopped.getCount() > 0 && (line = console.readLine()) != null) {
            if (!line.trim().isEmpty()) {
                System.out.print(server.command(line));
            }
        }
        // Without a console (input closed) it serves until the process ends
        server.stopped.await();
    }
}
