/* Stand-in for the wallpaper listing website the app scrapes: a small working replacement written for this project (the real site can't be reached here). Serves listing pages, wallpaper pages and image files from a local folder, using only the JDK's HTTP server on 127.0.0.1. */
package wallpapersite;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Local HTTP server imitating the wallpaper site: {@code /page/N/} listing
 * pages (N in 0..742), {@code /wallpaper/NAME/} detail pages and
 * {@code /images/NAME} image bytes, all built from the image files of one
 * folder. Bound to 127.0.0.1 only.
 */
public class WallpaperSiteServer {

    /** Highest listing page number served. */
    public static final int MAX_PAGE = 742;

    private static final String[] IMAGE_EXTENSIONS = {"png", "jpg", "jpeg", "gif", "webp", "bmp"};

    private final File imageFolder;
    private final int requestedPort;
    private HttpServer server;
    private ExecutorService executor;

    /**
     * @param imageFolder folder whose image files are served
     * @param port        port to bind on 127.0.0.1; 0 picks any free port
     */
    public WallpaperSiteServer(File imageFolder, int port) {
        if (imageFolder == null || !imageFolder.isDirectory()) {
            throw new IllegalArgumentException("Not a folder: " + imageFolder);
        }
        if (port < 0 || port > 65535) {
            throw new IllegalArgumentException("Bad port: " + port);
        }
        this.imageFolder = imageFolder;
        this.requestedPort = port;
    }

    /** Binds to 127.0.0.1 and starts serving. */
    public synchronized void start() throws IOException {
        if (server != null) {
            throw new IllegalStateException("Already started");
        }
        InetSocketAddress address =
                new InetSocketAddress(InetAddress.getByName("127.0.0.1"), requestedPort);
        HttpServer created = HttpServer.create(address, 0);
        created.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    route(exchange);
                } finally {
                    exchange.close();
                }
            }
        });
        executor = Executors.newFixedThreadPool(4, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "wallpaper-site");
                t.setDaemon(true);
                return t;
            }
        });
        created.setExecutor(executor);
        created.start();
        server = created;
    }

    /** Stops serving and frees the port. Does nothing if not started. */
    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }

    /** Returns "http://127.0.0.1:PORT" (no trailing slash) with the actual bound port. */
    public synchronized String getBaseUrl() {
        if (server == null) {
            throw new IllegalStateException("Not started");
        }
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Usage: WallpaperSiteServer IMAGE_FOLDER [PORT]. Runs until killed. */
    public static void main(String[] args) throws Exception {
        if (args.length < 1 || args.length > 2) {
            System.err.println("Usage: java wallpapersite.WallpaperSiteServer IMAGE_FOLDER [PORT]");
            System.exit(2);
        }
        int port = args.length == 2 ? Integer.parseInt(args[1]) : 0;
        final WallpaperSiteServer site = new WallpaperSiteServer(new File(args[0]), port);
        site.start();
        System.out.println(site.getBaseUrl());
        final CountDownLatch done = new CountDownLatch(1);
        Runtime.getRuntime().addShutdownHook(new Thread() {
            @Override
            public void run() {
                site.stop();
                done.countDown();
            }
        });
        done.await();
    }

    // ---- request handling ----

    private void route(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        boolean head = "HEAD".equals(method);
        if (!head && !"GET".equals(method)) {
            exchange.getResponseHeaders().set("Allow", "GET, HEAD");
            send(exchange, 405, "text/plain; charset=utf-8", text("Method not allowed"), false);
            return;
        }
        String path = exchange.getRequestURI().getRawPath();
        if (path == null) {
            path = "";
        }
        String base = getBaseUrl();
        if (path.startsWith("/page/")) {
            servePage(exchange, stripOneSlash(path.substring("/page/".length())), base, head);
        } else if (path.startsWith("/wallpaper/")) {
            serveWallpaper(exchange, stripOneSlash(path.substring("/wallpaper/".length())), base, head);
        } else if (path.startsWith("/images/")) {
            serveImage(exchange, path.substring("/images/".length()), head);
        } else {
            notFound(exchange, head);
        }
    }

    private void servePage(HttpExchange exchange, String number, String base, boolean head)
            throws IOException {
        int page = parsePageNumber(number);
        if (page < 0) {
            notFound(exchange, head);
            return;
        }
        List<String> names = listImages();
        StringBuilder html = new StringBuilder();
        html.append("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>Wallpapers - page ")
                .append(page).append("</title></head><body>\n");
        html.append("<div class=\"postimagesbox\"><ul class=\"postul\">");
        int count = names.size();
        for (int i = 0; i < count; i++) {
            String encoded = encode(names.get((page % count + i) % count));
            html.append("<li class=\"postli\"><div class=\"thumbs\"><a href=\"")
                    .append(base).append("/wallpaper/").append(encoded).append("/\"><img src=\"")
                    .append(base).append("/images/").append(encoded).append("\"></a></div></li>");
        }
        html.append("</ul></div>\n</body></html>\n");
        send(exchange, 200, "text/html; charset=utf-8", text(html.toString()), head);
    }

    private void serveWallpaper(HttpExchange exchange, String rawName, String base, boolean head)
            throws IOException {
        File file = findImage(rawName);
        if (file == null) {
            notFound(exchange, head);
            return;
        }
        String name = file.getName();
        StringBuilder html = new StringBuilder();
        html.append("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>")
                .append(escapeHtml(name)).append("</title></head><body>\n");
        html.append("<h1>").append(escapeHtml(name)).append("</h1>\n");
        html.append("<img id=\"wallpaper\" src=\"").append(base).append("/images/")
                .append(encode(name)).append("\">\n");
        html.append("</body></html>\n");
        send(exchange, 200, "text/html; charset=utf-8", text(html.toString()), head);
    }

    private void serveImage(HttpExchange exchange, String rawName, boolean head) throws IOException {
        File file = findImage(rawName);
        if (file == null) {
            notFound(exchange, head);
            return;
        }
        byte[] bytes;
        try {
            bytes = Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            notFound(exchange, head);
            return;
        }
        send(exchange, 200, contentType(file.getName()), bytes, head);
    }

    private void notFound(HttpExchange exchange, boolean head) throws IOException {
        send(exchange, 404, "text/html; charset=utf-8",
                text("<!DOCTYPE html>\n<html><body><h1>404 Not Found</h1></body></html>\n"), head);
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body,
            boolean head) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        if (head) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            exchange.sendResponseHeaders(status, -1);
            return;
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
    }

    // ---- files ----

    /** Image file names in the folder, sorted by name. */
    private List<String> listImages() {
        List<String> names = new ArrayList<String>();
        File[] files = imageFolder.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isFile() && !f.getName().startsWith(".") && isImageName(f.getName())) {
                    names.add(f.getName());
                }
            }
        }
        String[] sorted = names.toArray(new String[0]);
        Arrays.sort(sorted);
        return Arrays.asList(sorted);
    }

    /** Decodes and checks a name from a URL; returns the image file or null. */
    private File findImage(String rawName) {
        String name = decode(rawName);
        if (name == null || name.isEmpty() || name.indexOf('/') >= 0 || name.indexOf('\\') >= 0
                || name.contains("..") || name.indexOf('\0') >= 0 || name.startsWith(".")
                || !isImageName(name)) {
            return null;
        }
        File file = new File(imageFolder, name);
        if (!file.isFile() || !imageFolder.equals(file.getParentFile())) {
            return null;
        }
        return file;
    }

    private static boolean isImageName(String name) {
        String ext = extension(name);
        for (String candidate : IMAGE_EXTENSIONS) {
            if (candidate.equals(ext)) {
                return true;
            }
        }
        return false;
    }

    private static String extension(String name) {
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    private static String contentType(String name) {
        String ext = extension(name);
        if ("png".equals(ext)) {
            return "image/png";
        }
        if ("jpg".equals(ext) || "jpeg".equals(ext)) {
            return "image/jpeg";
        }
        if ("gif".equals(ext)) {
            return "image/gif";
        }
        return "application/octet-stream";
    }

    // ---- text helpers ----

    /** Parses a page number of 1 to 3 plain digits within 0..MAX_PAGE; -1 otherwise. */
    private static int parsePageNumber(String s) {
        if (s.isEmpty() || s.length() > 3) {
            return -1;
        }
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c < '0' || c > '9') {
                return -1;
            }
        }
        int n = Integer.parseInt(s);
        return n <= MAX_PAGE ? n : -1;
    }

    private static String stripOneSlash(String s) {
        return s.endsWith("/") ? s.substring(0, s.length() - 1) : s;
    }

    /** Percent-encodes UTF-8 bytes, keeping only the URL-unreserved characters. */
    static String encode(String s) {
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        StringBuilder out = new StringBuilder(bytes.length * 3);
        for (byte b : bytes) {
            int c = b & 0xFF;
            if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9')
                    || c == '-' || c == '.' || c == '_' || c == '~') {
                out.append((char) c);
            } else {
                out.append('%').append(Character.toUpperCase(Character.forDigit(c >> 4, 16)))
                        .append(Character.toUpperCase(Character.forDigit(c & 0xF, 16)));
            }
        }
        return out.toString();
    }

    /** Decodes %XX escapes as UTF-8; returns null when malformed. */
    static String decode(String s) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int i = 0;
        while (i < s.length()) {
            char c = s.charAt(i);
            if (c == '%') {
                if (i + 2 >= s.length()) {
                    return null;
                }
                int hi = Character.digit(s.charAt(i + 1), 16);
                int lo = Character.digit(s.charAt(i + 2), 16);
                if (hi < 0 || lo < 0) {
                    return null;
                }
                bytes.write((hi << 4) | lo);
                i += 3;
            } else {
                int cp = s.codePointAt(i);
                byte[] b = new String(Character.toChars(cp)).getBytes(StandardCharsets.UTF_8);
                bytes.write(b, 0, b.length);
                i += Character.charCount(cp);
            }
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    private static String escapeHtml(String s) {
        StringBuilder out = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': out.append("&amp;"); break;
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '"': out.append("&quot;"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }

    private static byte[] text(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }
}
