package com.ixtarel.api;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Stands in for the Ixtarel servers: the API (api.ixtarel.com/v2), the surveys panel
 * (surveywall.ixtarel.com/api/panelist) and the IP service (wall.ixtarel.com/ipsrv), on 127.0.0.1
 * at a free port, over the apps, offers, surveys, clicks and claims in stubs/data/ixtarel.json.
 * It checks the api key and secret, filters offers by category and surveys by provider, registers
 * panelists from their eight profile answers and stores the claims it is sent.
 */
public class IxtarelServer {

    private static String base;
    private final JsonObject data;
    /** sub id -> panelist number */
    private final Map<String, Integer> panelists = new HashMap<>();
    /** each stored claim: sub_id, click_uuid, pending_date, id */
    private final List<JsonObject> claims = new ArrayList<>();

    private IxtarelServer(JsonObject data) {
        this.data = data;
    }

    /** Starts the server once and returns its base URL, e.g. http://127.0.0.1:40123 (no slash). */
    public static synchronized String start() throws IOException {
        if (base != null) return base;
        JsonObject data;
        try (FileReader reader = new FileReader("stubs/data/ixtarel.json")) {
            data = new JsonParser().parse(reader).getAsJsonObject();
        }
        IxtarelServer server = new IxtarelServer(data);
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", server::handle);
        http.start();
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        return base;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
            if (path.startsWith("/img/")) {
                image(exchange);
            } else if (path.equals("/ipsrv")) {
                JsonObject ip = data.getAsJsonObject("country").deepCopy();
                ip.addProperty("ip", exchange.getRemoteAddress().getAddress().getHostAddress());
                send(exchange, 200, ip);
            } else if (path.equals("/api/panelist") && exchange.getRequestMethod().equals("POST")) {
                Map<String, String> fields = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                if (!authorised(fields)) {
                    send(exchange, 401, new Gson().toJsonTree("invalid api key"));
                    return;
                }
                for (int i = 0; i < 8; i++) {
                    if (fields.getOrDefault("answers[" + i + "]", "").isEmpty() || fields.getOrDefault("user_id", "").isEmpty()) {
                        send(exchange, 400, new Gson().toJsonTree("missing answer " + i));
                        return;
                    }
                }
                synchronized (panelists) {
                    panelists.putIfAbsent(fields.get("user_id"), panelists.size() + 1);
                }
                send(exchange, 200, new Gson().toJsonTree("OK"));
            } else if (!path.startsWith("/v2/")) {
                send(exchange, 404, error("no such path"));
            } else if (!authorised(query)) {
                send(exchange, 401, error("invalid api key"));
            } else {
                api(exchange, path.substring(3), query);
            }
        } catch (Exception e) {
            send(exchange, 500, error(String.valueOf(e)));
        }
    }

    private void api(HttpExchange exchange, String path, Map<String, String> query) throws IOException {
        String subId = query.getOrDefault("sub_id", "");
        boolean post = exchange.getRequestMethod().equals("POST");
        if (path.equals("/user")) {
            JsonObject user = new JsonObject();
            synchronized (panelists) {
                user.addProperty("sub_id", panelists.getOrDefault(subId, 0));
            }
            send(exchange, 200, user);
        } else if (path.equals("/offers")) {
            List<String> categories = Arrays.asList(query.getOrDefault("category", "").split(","));
            JsonArray offers = new JsonArray();
            for (JsonElement offer : data.getAsJsonArray("offers")) {
                if (categories.contains(offer.getAsJsonObject().get("category").getAsString())) {
                    offers.add(forUser(offer.getAsJsonObject(), subId));
                }
            }
            send(exchange, 200, offers);
        } else if (path.equals("/surveys/providers")) {
            send(exchange, 200, data.getAsJsonArray("providers"));
        } else if (path.equals("/surveys")) {
            String provider = query.get("provider");
            JsonArray surveys = new JsonArray();
            for (JsonElement survey : data.getAsJsonArray("surveys")) {
                if (provider == null || provider.equals(survey.getAsJsonObject().get("provider").getAsString())) {
                    surveys.add(forUser(survey.getAsJsonObject(), subId));
                }
            }
            send(exchange, 200, surveys);
        } else if (path.equals("/clicks")) {
            JsonArray clicks = new JsonArray();
            for (JsonElement template : data.getAsJsonArray("clicks")) {
                JsonObject click = withOffer(template.getAsJsonObject(), subId);
                click.addProperty("sub_id", subId);
                if (claimOf(subId, click.get("uuid").getAsString()) != null) click.addProperty("claimStatus", "pending");
                clicks.add(click);
            }
            send(exchange, 200, clicks);
        } else if (path.equals("/claims/pending")) {
            JsonArray pending = new JsonArray();
            synchronized (claims) {
                for (JsonObject claim : claims) {
                    if (claim.get("sub_id").getAsString().equals(subId)) {
                        JsonObject click = click(claim.get("click_uuid").getAsString());
                        JsonObject shown = withOffer(click, subId);
                        shown.addProperty("id", claim.get("id").getAsString());
                        shown.add("pending_date", claim.get("pending_date"));
                        pending.add(shown);
                    }
                }
            }
            send(exchange, 200, pending);
        } else if (path.equals("/claims") && post) {
            JsonObject form = new JsonParser().parse(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
            String refusal = refusal(form, subId);
            if (refusal != null) {
                send(exchange, 400, error(refusal));
                return;
            }
            JsonObject stored = new JsonObject();
            stored.addProperty("sub_id", subId);
            stored.addProperty("click_uuid", form.get("click_uuid").getAsString());
            stored.addProperty("pending_date", System.currentTimeMillis());
            JsonObject response = new JsonObject();
            synchronized (claims) {
                stored.addProperty("id", claims.size() + 1);
                claims.add(stored);
                response.addProperty("id", claims.size());
            }
            send(exchange, 200, response);
        } else if (path.equals("/claims")) {
            JsonArray accredited = new JsonArray();
            for (JsonElement claim : data.getAsJsonArray("claims")) accredited.add(withOffer(claim.getAsJsonObject(), subId));
            send(exchange, 200, accredited);
        } else {
            send(exchange, 404, error("no such path"));
        }
    }

    /** Why a claim cannot be taken, or null: it needs a claimable click of this user not claimed yet. */
    private String refusal(JsonObject form, String subId) {
        for (String field : new String[]{"name", "email", "description", "click_uuid", "sub_id"}) {
            if (!form.has(field) || form.get(field).getAsString().trim().isEmpty()) return "missing " + field;
        }
        if (!form.get("email").getAsString().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return "invalid email";
        if (!form.get("sub_id").getAsString().equals(subId)) return "click of another user";
        if (!form.has("attachments") || form.getAsJsonArray("attachments").size() == 0) return "missing attachment";
        JsonObject click = click(form.get("click_uuid").getAsString());
        if (click == null || !click.get("claimeable").getAsBoolean()) return "click not claimable";
        if (claimOf(subId, form.get("click_uuid").getAsString()) != null) return "already claimed";
        return null;
    }

    private JsonObject claimOf(String subId, String clickUuid) {
        synchronized (claims) {
            for (JsonObject claim : claims) {
                if (claim.get("sub_id").getAsString().equals(subId) && claim.get("click_uuid").getAsString().equals(clickUuid)) return claim;
            }
        }
        return null;
    }

    private JsonObject click(String uuid) {
        for (JsonElement click : data.getAsJsonArray("clicks")) {
            if (click.getAsJsonObject().get("uuid").getAsString().equals(uuid)) return click.getAsJsonObject();
        }
        return null;
    }

    /** A copy of a click or claim whose "offer" (an offer id) is replaced by [that offer]. */
    private JsonObject withOffer(JsonObject record, String subId) {
        JsonObject copy = record.deepCopy();
        JsonArray offer = new JsonArray();
        for (JsonElement candidate : data.getAsJsonArray("offers")) {
            if (candidate.getAsJsonObject().get("id").equals(record.get("offer"))) offer.add(forUser(candidate.getAsJsonObject(), subId));
        }
        copy.add("offer", offer);
        return copy;
    }

    /** A copy of an offer or survey with the user's sub id in its URL and an absolute image URL. */
    private JsonObject forUser(JsonObject item, String subId) {
        JsonObject copy = item.deepCopy();
        copy.addProperty("offer_url", item.get("offer_url").getAsString() + "&sub_id=" + subId);
        if (item.has("img_url")) copy.addProperty("img_url", base + item.get("img_url").getAsString());
        return copy;
    }

    private boolean authorised(Map<String, String> params) {
        JsonElement secret = data.getAsJsonObject("apps").get(params.getOrDefault("api_key", ""));
        return secret != null && secret.getAsString().equals(params.get("api_secret"));
    }

    /** A small square PNG for the offer images. */
    private void image(HttpExchange exchange) throws IOException {
        BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 8; x++) for (int y = 0; y < 8; y++) image.setRGB(x, y, 0x6C3EE8);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, png.size());
        try (OutputStream out = exchange.getResponseBody()) {
            png.writeTo(out);
        }
    }

    private static JsonObject error(String message) {
        JsonObject error = new JsonObject();
        error.addProperty("error", message);
        return error;
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> params = new HashMap<>();
        if (encoded == null || encoded.isEmpty()) return params;
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return params;
    }

    private static void send(HttpExchange exchange, int status, JsonElement body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
