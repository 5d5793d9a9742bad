// Stand-in for the key server and the SoundCloud API, which can't be reached here: one small HTTP
// server on this machine. It hands out KEY, searches stubs/catalogue.json for tracks.json, and
// serves stubs/stream.mp3 and stubs/artwork.png. api.soundcloud.com reaches it as a proxy.
package phone;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;

public class Server {

    public static final int PORT = 8765;
    public static final String KEY = "stub-client-key";

    /** Starts the server once a JVM, and points the JVM's http proxy at it. */
    public static synchronized void start() throws IOException {
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", String.valueOf(PORT));
        // Kept in the system properties, which every Robolectric sandbox of this JVM shares
        if (!System.getProperties().containsKey("phone.Server")) {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
            server.createContext("/", new HttpHandler() {
                public void handle(HttpExchange exchange) throws IOException {
                    try {
                        answer(exchange);
                    } catch (Exception e) {
                        throw new IOException(e);
                    }
                }
            });
            server.start();
            System.getProperties().put("phone.Server", server);
        }
    }

    public static synchronized void stop() {
        ((HttpServer) System.getProperties().remove("phone.Server")).stop(0);
    }

    private static void answer(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = params(exchange.getRequestURI().getRawQuery());
        int code = 200;
        byte[] body = new byte[0];
        if (path.equals("/key")) {
            Map<String, String> form = params(new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next());
            if ("admin".equals(form.get("username"))) {
                body = ("{\"semangat\":[{\"best_apk\":\"" + KEY + "\"}]}").getBytes("UTF-8");
            } else {
                code = 403;
            }
        } else if (path.startsWith("/artworks/")) {
            // Every artwork path gets the same stubs/artwork.png bytes, and no client_id is needed
            // for it.
            body = Files.readAllBytes(Paths.get("stubs/artwork.png"));
        } else if (!KEY.equals(params.get("client_id"))) {
            code = 401;
        } else if (path.equals("/tracks.json")) {
            body = search(params.get("q"), Integer.parseInt(params.get("limit"))).getBytes("UTF-8");
        } else if (path.matches("/tracks/\\d+/stream")) {
            // Every track id gets the same stubs/stream.mp3 bytes, so a saved song never differs
            // from one track to another.
            body = Files.readAllBytes(Paths.get("stubs/stream.mp3"));
        } else {
            code = 404;
        }
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static JSONArray catalogue() throws Exception {
        return new JSONArray(new String(Files.readAllBytes(Paths.get("stubs/catalogue.json")), "UTF-8"));
    }

    /** Tracks whose title holds q, ignoring case, at most limit of them. */
    private static String search(String q, int limit) throws Exception {
        JSONArray tracks = catalogue(), found = new JSONArray();
        for (int i = 0; i < tracks.length() && found.length() < limit; i++) {
            JSONObject track = tracks.getJSONObject(i);
            if (track.getString("title").toLowerCase().contains(q.toLowerCase())) {
                String id = track.getString("id");
                track.put("stream_url", "http://api.soundcloud.com/tracks/" + id + "/stream");
                track.put("artwork_url", "http://api.soundcloud.com/artworks/" + id + ".png");
                found.put(track);
            }
        }
        return found.toString();
    }

    private static Map<String, String> params(String query) throws IOException {
        Map<String, String> params = new HashMap<>();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        return params;
    }
}
