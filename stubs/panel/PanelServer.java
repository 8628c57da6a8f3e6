/*
 * Stand-in for the IPTV panel server, on the JDK's own HTTP server. It answers
 * GET /player_api.php?username=U&password=P[&action=...] from panel-data.tsv, whatever the Host
 * header: the app reaches it through the JVM's proxy setting (http.proxyHost=127.0.0.1,
 * http.proxyPort=PORT). Start it alone with: java stubs/panel/PanelServer.java PORT [DATA_FILE]
 */
package panel;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the tab-separated rows of the data file, whose first field names the kind, and builds
 * every reply from them with status 200. A user row must hold the username and password in fields
 * 1 and 2, or only auth 0 comes back. Categories and streams take their fields from index 1, and
 * streams are filtered by the category_id in field 2. EPG title and description go out
 * Base64-encoded, an unknown action or vod_id gives [], and the field text null becomes JSON null.
 */
public class PanelServer implements HttpHandler {
    private static final String REFUSED = "{\"user_info\":{\"auth\":0}}";
    private final List<String[]> rows = new ArrayList<>();

    PanelServer(Path data) throws IOException {
        for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#"))
                rows.add(line.split("\t", -1));
        }
    }

    /** Starts the stand-in on 127.0.0.1 at port (0: a free one, see getAddress()). */
    public static HttpServer start(int port, Path data) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/player_api.php", new PanelServer(data));
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), Paths.get(args.length > 1 ? args[1] : "stubs/panel/panel-data.tsv"));
        System.out.println("Panel stand-in on 127.0.0.1:" + server.getAddress().getPort());
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        byte[] body = answer(query).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    String answer(Map<String, String> query) {
        String[] user = null;
        for (String[] row : select("user", 1, query.get("username"))) {
            if (row[2].equals(query.get("password")))
                user = row;
        }
        if (user == null)
            return REFUSED;
        String action = query.get("action");
        if (action == null)
            return "{\"user_info\":{\"auth\":1,\"status\":" + str(user[3]) + ",\"exp_date\":" + str(user[4])
                    + ",\"message\":" + str(user[5]) + "}}";
        switch (action) {
            case "get_live_categories":
            case "get_vod_categories":
                return array(select(action.split("_")[1] + "_category", 0, null), "category_id", "category_name");
            case "get_live_streams":
            case "get_vod_streams":
                return array(select(action.split("_")[1], 2, query.get("category_id")), "stream_id", null, "name", "stream_icon");
            case "get_short_epg":
                List<String[]> listings = new ArrayList<>();
                for (String[] row : select("epg", 1, query.get("stream_id")))
                    listings.add(new String[]{row[0], base64(row[2]), base64(row[3]), row[4], row[5]});
                return "{\"epg_listings\":" + array(listings, "title", "description", "start_timestamp", "stop_timestamp") + "}";
            case "get_vod_info":
                List<String[]> info = select("vod_info", 1, query.get("vod_id"));
                return info.isEmpty() ? "[]" : "{\"info\":" + object(info.get(0), 2,
                        "genre", "plot", "director", "releasedate", "duration", "rating", "cast") + "}";
            default:
                return "[]";
        }
    }

    /** The rows of a kind; with a value, only those whose field at index holds it. */
    private List<String[]> select(String kind, int index, String value) {
        List<String[]> found = new ArrayList<>();
        for (String[] row : rows) {
            if (row[0].equals(kind) && (value == null || row[index].equals(value)))
                found.add(row);
        }
        return found;
    }

    /** A JSON array of objects whose keys take the fields from index 1 on (a null key skips one). */
    private static String array(List<String[]> found, String... keys) {
        StringBuilder sb = new StringBuilder("[");
        for (String[] row : found)
            sb.append(sb.length() > 1 ? "," : "").append(object(row, 1, keys));
        return sb.append(']').toString();
    }

    private static String object(String[] row, int first, String... keys) {
        StringBuilder sb = new StringBuilder("{");
        for (int i = 0; i < keys.length; i++) {
            if (keys[i] != null)
                sb.append(sb.length() > 1 ? "," : "").append(str(keys[i])).append(':').append(str(row[first + i]));
        }
        return sb.append('}').toString();
    }

    private static String base64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    private static String str(String value) {
        return value.equals("null") ? "null" : "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
