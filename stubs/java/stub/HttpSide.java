/*
 * Stand-in for the service's gateway server, for local runs and tests: its HTTP side. Serves the
 * plain pages of stubs/pages/ by name and draws a placeholder PNG for every /images/NAME.png.
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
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
import java.nio.file.Files;

import javax.imageio.ImageIO;

final class HttpSide {
    private final HttpServer http;
    private final File pages;

    HttpSide(int port, File pages) throws IOException {
        this.pages = pages;
        System.setProperty("java.awt.headless", "true");
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.start();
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
        if (path.startsWith("/images/") && name.endsWith(".png")) {
            reply(exchange, 200, "image/png", draw(name));
        } else if (name.endsWith(".html") && page.isFile()) {
            reply(exchange, 200, "text/html; charset=utf-8", Files.readAllBytes(page.toPath()));
        } else {
            reply(exchange, 404, "text/plain; charset=utf-8", ("Not found: " + path).getBytes("UTF-8"));
        }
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
