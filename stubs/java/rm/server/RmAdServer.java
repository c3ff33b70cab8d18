package rm.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Stands in for the rm ad server (setting rm.server; mraid.js: rm.mraid.js). Serves the ads of
 * stubs/data/rm-ads.json (setting rm.server.data): each app gets, of a unit's ads, the one it has
 * been served least (ties: file order), with "{server}" replaced by this server's URL. Makes the
 * images (/img/WxH/RRGGBB.png, one solid colour) and videos (/video/Ns.mp4, an N-second MP4 with no
 * tracks) the ads name, serves mraid.js and the pages ads expand to, and records the requests,
 * clicks (/click, then redirects to "to"), pings, events (POST /events) and errors (POST /errors).
 */
public class RmAdServer {
    private static RmAdServer instance;

    private final JsonObject data;
    private final String url;
    private final Map<String, Integer> served = new HashMap<>();
    private final List<Map<String, String>> records = new ArrayList<>();

    /** Starts the server once per JVM on 127.0.0.1 at a free port. */
    public static synchronized RmAdServer start() throws IOException {
        if (instance == null) instance = new RmAdServer();
        return instance;
    }

    private RmAdServer() throws IOException {
        String file = System.getProperty("rm.server.data", "stubs/data/rm-ads.json");
        data = new JsonParser().parse(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8)).getAsJsonObject();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public String url() {
        return url;
    }

    /** The records of one kind (request, click, ping, event, error), oldest first. */
    public synchronized List<Map<String, String>> records(String kind) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> record : records) if (kind.equals(record.get("kind"))) list.add(record);
        return list;
    }

    private synchronized void record(String kind, Map<String, String> fields) {
        Map<String, String> record = new LinkedHashMap<>(fields);
        record.put("kind", kind);
        records.add(record);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            if (path.equals("/ad")) {
                String ad = pick(query.get("unit"), query.get("app"));
                query.put("ad", ad);
                record("request", query);
                if (ad == null) send(exchange, 204, null, new byte[0]);
                else send(exchange, 200, "application/json", text(find(ad).toString()));
            } else if (path.startsWith("/img/")) {
                String[] parts = path.substring(5).replace(".png", "").split("[x/]");
                BufferedImage image = new BufferedImage(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), BufferedImage.TYPE_INT_RGB);
                java.awt.Graphics g = image.getGraphics();
                g.setColor(new Color(Integer.parseInt(parts[2], 16)));
                g.fillRect(0, 0, image.getWidth(), image.getHeight());
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(image, "png", png);
                send(exchange, 200, "image/png", png.toByteArray());
            } else if (path.startsWith("/video/")) {
                send(exchange, 200, "video/mp4", mp4(Integer.parseInt(path.substring(7).replace("s.mp4", ""))));
            } else if (path.equals("/mraid.js")) {
                String file = Paths.get(System.getProperty("rm.server.data", "stubs/data/rm-ads.json")).resolveSibling("rm-mraid.js").toString();
                send(exchange, 200, "application/javascript", Files.readAllBytes(Paths.get(file)));
            } else if (path.startsWith("/page/") && data.getAsJsonObject("pages").has(path.substring(6))) {
                send(exchange, 200, "text/html", text(data.getAsJsonObject("pages").get(path.substring(6)).getAsString()));
            } else if (path.equals("/click") && query.get("to") != null) {
                record("click", query);
                exchange.getResponseHeaders().set("Location", query.get("to"));
                send(exchange, 302, null, new byte[0]);
            } else if (path.equals("/ping")) {
                record("ping", query);
                send(exchange, 200, "text/plain", new byte[0]);
            } else if ((path.equals("/events") || path.equals("/errors")) && "POST".equals(exchange.getRequestMethod())) {
                Map<String, String> fields = new LinkedHashMap<>();
                for (Map.Entry<String, JsonElement> e : new JsonParser().parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)).getAsJsonObject().entrySet()) {
                    if (!e.getValue().isJsonNull()) fields.put(e.getKey(), e.getValue().getAsString());
                }
                record(path.equals("/events") ? "event" : "error", fields);
                send(exchange, 200, "text/plain", new byte[0]);
            } else {
                send(exchange, 404, "text/plain", text("not found"));
            }
        } catch (RuntimeException e) {
            send(exchange, 400, "text/plain", text(String.valueOf(e)));
        }
    }

    /** The id of the unit's ad this app has been served least, counted as served. */
    private synchronized String pick(String unit, String app) {
        String best = null;
        int fewest = Integer.MAX_VALUE;
        for (JsonElement element : data.getAsJsonArray("ads")) {
            JsonObject ad = element.getAsJsonObject();
            if (!ad.get("unit").getAsString().equals(unit)) continue;
            int count = served.getOrDefault(app + "/" + ad.get("id").getAsString(), 0);
            if (count < fewest) {
                fewest = count;
                best = ad.get("id").getAsString();
            }
        }
        if (best != null) served.merge(app + "/" + best, 1, Integer::sum);
        return best;
    }

    private JsonObject find(String id) {
        for (JsonElement ad : data.getAsJsonArray("ads")) {
            if (ad.getAsJsonObject().get("id").getAsString().equals(id)) return ad.getAsJsonObject();
        }
        return null;
    }

    /** An MP4 of the given length: ftyp, then moov with its movie header. */
    private static byte[] mp4(int seconds) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(20);
        out.writeBytes("ftypisom");
        out.writeInt(512);
        out.writeBytes("isom");
        out.writeInt(8 + 108);
        out.writeBytes("moov");
        out.writeInt(108);
        out.writeBytes("mvhd");
        out.writeInt(0);
        out.writeInt(0);
        out.writeInt(0);
        out.writeInt(1000);
        out.writeInt(seconds * 1000);
        out.writeInt(0x00010000);
        out.writeShort(0x0100);
        out.write(new byte[10]);
        int[] matrix = {0x00010000, 0, 0, 0, 0x00010000, 0, 0, 0, 0x40000000};
        for (int value : matrix) out.writeInt(value);
        out.write(new byte[24]);
        out.writeInt(2);
        return bytes.toByteArray();
    }

    private byte[] text(String value) {
        return value.replace("{server}", url).getBytes(StandardCharsets.UTF_8);
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        if (type != null) exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, code == 204 || code == 302 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (body.length > 0) out.write(body);
        }
    }
}
