package stubs.ads;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the BellaDex ad service (https://api.service.example) and the geo lookup it makes
 * (http://ip-api.com/json): an HTTP server on 127.0.0.1 at a free port over a data file
 * (stubs/data/belladex-service.json). Each app key has zones and sources (one network each, with
 * its placement per zone); getConfig serves the zones with the app's current source's network,
 * getNextSource moves the app on to its next source. Tracked actions and reports are kept (and
 * must name a known app). Settings: belladex.api.url = start(..), belladex.geo.url = that + "/json".
 */
public class AdService {
    private static HttpServer server;
    private static JSONObject data;
    private static final Map<String, Integer> currentSource = new HashMap<>();
    private static final List<JSONObject> actions = new ArrayList<>();
    private static final List<JSONObject> reports = new ArrayList<>();

    /** Starts the server once; returns its URL. */
    public static synchronized String start(String dataFile) throws IOException {
        if (server == null) {
            try {
                data = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
            } catch (JSONException e) {
                throw new IOException(dataFile + ": " + e.getMessage());
            }
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/getConfig", handler(AdService::getConfig));
            server.createContext("/getNextSource", handler(AdService::getNextSource));
            server.createContext("/trackAdAction", handler(body -> record(actions, body)));
            server.createContext("/report", handler(body -> record(reports, body)));
            server.createContext("/json", handler(AdService::geo));
            server.start();
        }
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The actions tracked so far, oldest first. */
    public static synchronized List<JSONObject> actions() {
        return new ArrayList<>(actions);
    }

    public static synchronized List<JSONObject> reports() {
        return new ArrayList<>(reports);
    }

    /** The network of the app's current source. */
    public static synchronized String currentNetwork(String appId) {
        JSONArray sources = app(appId).optJSONArray("sources");
        return sources.optJSONObject(currentSource.getOrDefault(appId, 0) % sources.length()).optString("name");
    }

    private interface Answer {
        JSONObject answer(String body) throws JSONException;
    }

    private static final ThreadLocal<HttpExchange> exchange = new ThreadLocal<>();

    private static HttpHandler handler(Answer answer) {
        return ex -> {
            exchange.set(ex);
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JSONObject result;
            synchronized (AdService.class) {
                try {
                    result = answer.answer(body);
                } catch (JSONException e) {
                    result = null;
                }
            }
            byte[] bytes = result == null ? new byte[0] : result.toString().getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json");
            ex.sendResponseHeaders(result == null ? 404 : 200, result == null ? -1 : bytes.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        };
    }

    private static JSONObject app(String appId) {
        return appId == null ? null : data.optJSONObject("apps").optJSONObject(appId);
    }


    private static String query(String name) {
        String query = exchange.get().getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv[0].equals(name) && kv.length == 2) return URLDecoder.decode(kv[1], StandardCharsets.UTF_8);
        }
        return null;
    }

    /** {source, zones: [{id, networks|belladexNetworks: [{name, appid, appkey, priority}]}]}; 404 for an unknown app. */
    private static JSONObject getConfig(String body) throws JSONException {
        String appId = query("appId");
        if (app(appId) == null) return null;
        int index = currentSource.getOrDefault(appId, 0);
        JSONArray sources = app(appId).getJSONArray("sources");
        JSONObject network = sources.getJSONObject(index % sources.length());
        JSONArray zones = new JSONArray();
        JSONArray zoneIds = app(appId).getJSONArray("zones");
        for (int i = 0; i < zoneIds.length(); i++) {
            String zone = String.valueOf(zoneIds.getInt(i));
            JSONArray networks = new JSONArray();
            String placement = network.getJSONObject("placements").optString(zone, null);
            if (placement != null) {
                networks.put(new JSONObject().put("name", network.getString("name")).put("appid", network.getString("appid"))
                        .put("appkey", placement).put("priority", 1));
            }
            zones.put(new JSONObject().put("id", zoneIds.getInt(i)).put(index == 0 ? "networks" : "belladexNetworks", networks));
        }
        return new JSONObject().put("source", index).put("zones", zones);
    }

    private static JSONObject getNextSource(String body) throws JSONException {
        String appId = new JSONObject(body).optString("appId", null);
        if (app(appId) == null) return new JSONObject().put("succsess", false);
        int next = (currentSource.getOrDefault(appId, 0) + 1) % app(appId).getJSONArray("sources").length();
        currentSource.put(appId, next);
        return new JSONObject().put("succsess", true).put("source", next);
    }

    private static JSONObject record(List<JSONObject> list, String body) throws JSONException {
        JSONObject item = new JSONObject(body);
        boolean known = app(item.optString("appId", null)) != null;
        if (known) list.add(item);
        return new JSONObject().put("succsess", known);
    }

    /** The caller's city and country by its address; "fail" for an address the data lacks. */
    private static JSONObject geo(String body) throws JSONException {
        String ip = exchange.get().getRemoteAddress().getAddress().getHostAddress();
        // Finds the caller's address only in the data file's "geo" table, whereas ip-api.com
        // resolves any public address.
        JSONObject place = data.getJSONObject("geo").optJSONObject(ip);
        if (place == null) return new JSONObject().put("status", "fail").put("message", "reserved range").put("query", ip);
        // Only status, city, country and query are given here; ip-api.com's answer also carries
        // fields such as countryCode, region, lat, lon and timezone.
        return new JSONObject().put("status", "success").put("city", place.getString("city"))
                .put("country", place.getString("country")).put("query", ip);
    }
}
