/*
 * Stand-in for the web sites the app reads (see README): one small HTTP server on 127.0.0.1:80
 * that answers by host and path, for plain requests (Host header) and proxy-form requests
 * (absolute URI). Each page group (CollegePages, PlanPages, NewsPages) registers its pages and
 * builds every answer from the data files in stubs/data.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * Serves every request from one shared, static table of pages. start binds the port first and only
 * then has the three page groups fill the table, so a failed bind leaves no registrations and a
 * later call can try again. handle takes the host from an absolute request URI, or else from the
 * Host header, and drops any port except 81. It then passes the request to the page whose
 * registered host-plus-path prefix is longest, and an exception from a page becomes a 500 reply
 * carrying the exception's text. The table and image helpers are package-level tools the page
 * groups share for building replies from the data folder.
 */
public class SiteServer {

    /** One page (or a family of pages under a path prefix) of one host. */
    public interface Page {
        Reply serve(Request request) throws Exception;
    }

    /** What a request asked: host without port, path, raw query pairs and the body. */
    public static final class Request {
        public final String method;
        public final String host;
        public final String path;
        public final String rawQuery;
        public final byte[] body;

        Request(String method, String host, String path, String rawQuery, byte[] body) {
            this.method = method;
            this.host = host;
            this.path = path;
            this.rawQuery = rawQuery == null ? "" : rawQuery;
            this.body = body;
        }

        /** A query parameter (or, for a form POST, a body parameter) decoded with the given charset. */
        public String param(String name, Charset charset) {
            String found = find(rawQuery, name, charset);
            if (found == null && body.length > 0)
                found = find(new String(body, StandardCharsets.ISO_8859_1), name, charset);
            return found;
        }

        public String param(String name) {
            return param(name, StandardCharsets.UTF_8);
        }

        private static String find(String pairs, String name, Charset charset) {
            for (String pair : pairs.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                if (key.equals(name))
                    return eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), charset);
            }
            return null;
        }
    }

    /** The answer: status, content type (with its charset) and the bytes. */
    public static final class Reply {
        public final int status;
        public final String contentType;
        public final byte[] body;

        public Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Reply text(String text, String type, Charset charset) {
            return new Reply(200, type + "; charset=" + charset.name().toLowerCase(), text.getBytes(charset));
        }

        public static Reply html(String html) {
            return text(html, "text/html", StandardCharsets.UTF_8);
        }

        public static Reply notFound() {
            return new Reply(404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    public static final int PORT = 80;
    private static final Map<String, Page> pages = new LinkedHashMap<>();
    private static HttpServer server;

    /** Registers a page for host and every path that starts with pathPrefix. */
    public static void register(String host, String pathPrefix, Page page) {
        pages.put(host + pathPrefix, page);
    }

    /** Starts the server once; a second call, or a server already on the port, is left as it is. */
    public static synchronized void start() throws IOException {
        if (server != null)
            return;
        HttpServer created = HttpServer.create();
        try {
            created.bind(new InetSocketAddress("127.0.0.1", PORT), 0);
        } catch (BindException alreadyRunning) {
            return;
        }
        CollegePages.register();
        PlanPages.register();
        NewsPages.register();
        created.createContext("/", SiteServer::handle);
        created.setExecutor(Executors.newCachedThreadPool());
        created.start();
        server = created;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            URI uri = exchange.getRequestURI();
            String host = uri.getHost();
            if (host != null && uri.getPort() > 0)
                host = host + ":" + uri.getPort();
            if (host == null)
                host = exchange.getRequestHeaders().getFirst("Host");
            if (host == null)
                host = "";
            int colon = host.indexOf(':');
            if (colon >= 0 && !host.substring(colon + 1).equals("81"))
                host = host.substring(0, colon);
            byte[] body = readAll(exchange.getRequestBody());
            Request request = new Request(exchange.getRequestMethod(), host, uri.getRawPath(), uri.getRawQuery(), body);
            Page page = find(host + request.path);
            reply = page == null ? Reply.notFound() : page.serve(request);
        } catch (Exception e) {
            reply = new Reply(500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    /** The page with the longest registered prefix of host + path. */
    private static Page find(String hostAndPath) {
        Page best = null;
        int bestLength = -1;
        for (Map.Entry<String, Page> entry : pages.entrySet()) {
            if (hostAndPath.startsWith(entry.getKey()) && entry.getKey().length() > bestLength) {
                best = entry.getValue();
                bestLength = entry.getKey().length();
            }
        }
        return best;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0)
            out.write(buffer, 0, n);
        return out.toByteArray();
    }

    /** The folder of the data files: stubs/data below the project (or -Dstubs.data). */
    static Path dataDir() {
        return Paths.get(System.getProperty("stubs.data", "stubs/data"));
    }

    /** The rows of a tab-separated UTF-8 data file in stubs/data, without its header line. */
    static List<String[]> table(String file) throws IOException {
        List<String[]> rows = new ArrayList<>();
        List<String> lines = Files.readAllLines(dataDir().resolve(file), StandardCharsets.UTF_8);
        for (String line : lines.subList(1, lines.size()))
            if (!line.isEmpty())
                rows.add(line.split("\t", -1));
        return rows;
    }

    /** A plain placeholder picture: one colour taken from the seed, with a lighter band. */
    static Reply jpeg(int seed, int width, int height, String contentType) throws Exception {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        Color base = Color.getHSBColor(Math.floorMod(seed, 360) / 360f, 0.35f, 0.75f);
        g.setColor(base);
        g.fillRect(0, 0, width, height);
        g.setColor(base.brighter());
        g.fillRect(0, height * 2 / 3, width, height / 3);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return new Reply(200, contentType, out.toByteArray());
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stand-in sites on 127.0.0.1:" + PORT);
        Thread.currentThread().join();
    }
}
