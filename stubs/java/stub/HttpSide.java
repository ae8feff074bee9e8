/*
 * Stand-in for the service's gateway server, for local runs and tests: its HTTP side. Serves the
 * plain pages of stubs/pages/ by name and draws a placeholder PNG for every /images/NAME.png.
 * Stands in for the sign-in service too: the sign-in page (signin.html) posts a name to /signin,
 * which issues a code for it and sends the browser on to the redirect_uri of the query with it.
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

final class HttpSide {
    private final HttpServer http;
    private final File pages;
    /** Pictures the features drew (a poll's word cloud), served at /images/NAME. */
    final Map<String, byte[]> images = new ConcurrentHashMap<>();
    /** Codes the sign-in page issued, each with the name given; a join uses a code up. */
    final Map<String, String> signIns = new ConcurrentHashMap<>();

    HttpSide(int port, File pages) throws IOException {
        this.pages = pages;
        System.setProperty("java.awt.headless", "true");
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    /** Serves the paths under prefix with a feature's own handler (the survey downloads). */
    void route(String prefix, HttpHandler handler) {
        http.createContext(prefix, handler);
    }

    int getPort() {
        return http.getAddress().getPort();
    }

    void stop() {
        http.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = new File(path).getName();
        File page = new File(pages, name);
        if (path.equals("/signin") && "POST".equals(exchange.getRequestMethod())) {
            signIn(exchange);
        } else if (path.startsWith("/images/") && images.containsKey(name)) {
            reply(exchange, 200, "image/png", images.get(name));
        } else if (path.startsWith("/images/") && name.endsWith(".png")) {
            reply(exchange, 200, "image/png", draw(name));
        } else if (name.endsWith(".html") && page.isFile()) {
            reply(exchange, 200, "text/html; charset=utf-8", Files.readAllBytes(page.toPath()));
        } else {
            reply(exchange, 404, "text/plain; charset=utf-8", ("Not found: " + path).getBytes("UTF-8"));
        }
    }

    /** Issues a code for the posted name and redirects to the query's redirect_uri with it. */
    private void signIn(HttpExchange exchange) throws IOException {
        Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
        Map<String, String> posted = form(new String(readAll(exchange), "UTF-8"));
        String user = posted.getOrDefault("user", "").trim();
        String redirect = query.get("redirect_uri");
        if (user.isEmpty() || redirect == null) {
            reply(exchange, 400, "text/plain; charset=utf-8", "A name and a redirect_uri are needed".getBytes("UTF-8"));
            return;
        }
        String code = UUID.randomUUID().toString();
        signIns.put(code, user);
        exchange.getResponseHeaders().set("Location",
                redirect + (redirect.contains("?") ? "&" : "?") + "code=" + URLEncoder.encode(code, "UTF-8"));
        reply(exchange, 302, "text/plain; charset=utf-8", ("Signed in as " + user).getBytes("UTF-8"));
    }

    private static Map<String, String> form(String encoded) throws IOException {
        Map<String, String> fields = new HashMap<>();
        for (String pair : encoded == null ? new String[0] : encoded.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return fields;
    }

    private static byte[] readAll(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = exchange.getRequestBody().read(buffer)) > 0; ) {
            body.write(buffer, 0, n);
        }
        return body.toByteArray();
    }

    /** A 640x360 picture: a frame and a diagonal band in a colour taken from the name. */
    private static byte[] draw(String name) throws IOException {
        BufferedImage image = new BufferedImage(640, 360, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xE8EAF6));
        g.fillRect(0, 0, 640, 360);
        g.setColor(new Color(Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.6f, 0.7f)));
        g.fillPolygon(new int[] {0, 200, 640, 440}, new int[] {360, 360, 0, 0}, 4);
        g.fillRect(0, 0, 640, 12);
        g.fillRect(0, 348, 640, 12);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
