/* Stand-in for the wallpaper listing website the app scrapes: a small working replacement written for this project (the real site can't be reached here). Serves listing pages, wallpaper pages and image files from a local folder, using only the JDK's HTTP server on 127.0.0.1. */
package wallpapersite;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * Local HTTP server imitating the wallpaper site, built from the image files of one folder:
 * {@code /page/N/} listing pages (N in 0..742), {@code /wallpaper/NAME/} pages holding the full
 * image and {@code /images/NAME} the image bytes. Bound to 127.0.0.1 only.
 */
public class WallpaperSiteServer {
    public static final int MAX_PAGE = 742;

    private final File imageFolder;
    private final int port;
    private HttpServer server;

    /**
     * port 0 picks any free port.
     */
    public WallpaperSiteServer(File imageFolder, int port) {
        this.imageFolder = imageFolder;
        this.port = port;
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    route(exchange);
                } finally {
                    exchange.close();
                }
            }
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * "http://127.0.0.1:PORT", no trailing slash.
     */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * Usage: WallpaperSiteServer IMAGE_FOLDER [PORT]; runs until killed.
     */
    public static void main(String[] args) throws IOException {
        WallpaperSiteServer site = new WallpaperSiteServer(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 0);
        site.start();
        System.out.println(site.getBaseUrl());
    }

    private void route(HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getRawPath().split("/");
        String base = getBaseUrl();
        if (parts.length == 3 && parts[1].equals("page") && parts[2].matches("\\d{1,3}")
                && Integer.parseInt(parts[2]) <= MAX_PAGE) {
            String[] names = imageNames();
            StringBuilder html = new StringBuilder("<html><body><div class=\"postimagesbox\"><ul class=\"postul\">");
            // Each page starts at another image, so pages differ.
            for (int i = 0; i < names.length; i++) {
                String name = encode(names[(Integer.parseInt(parts[2]) + i) % names.length]);
                html.append("<li class=\"postli\"><div class=\"thumbs\"><a href=\"").append(base).append("/wallpaper/")
                        .append(name).append("/\"><img src=\"").append(base).append("/images/").append(name)
                        .append("\"></a></div></li>");
            }
            send(exchange, 200, "text/html; charset=utf-8", html.append("</ul></div></body></html>").toString().getBytes(StandardCharsets.UTF_8));
        } else if (parts.length == 3 && parts[1].equals("wallpaper") && image(parts[2]) != null) {
            String html = "<html><body><img id=\"wallpaper\" src=\"" + base + "/images/" + parts[2] + "\"></body></html>";
            send(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        } else if (parts.length == 3 && parts[1].equals("images") && image(parts[2]) != null) {
            File file = image(parts[2]);
            send(exchange, 200, file.getName().endsWith(".png") ? "image/png" : "image/jpeg", Files.readAllBytes(file.toPath()));
        } else {
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    // The folder's png and jpg files, sorted by name
    private String[] imageNames() {
        String[] names = imageFolder.list((dir, name) -> name.matches("[^.].*\\.(png|jpg|jpeg)"));
        Arrays.sort(names);
        return names;
    }

    // The folder's image of that URL-encoded name, or null
    private File image(String encodedName) throws IOException {
        String name = URLDecoder.decode(encodedName, "UTF-8");
        return Arrays.asList(imageNames()).contains(name) ? new File(imageFolder, name) : null;
    }

    private static String encode(String name) throws IOException {
        return URLEncoder.encode(name, "UTF-8").replace("+", "%20");
    }
}
