package com.seldara.stub;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the Seldara wall server (setting seldara.url): GET /wall serves the offer wall of
 * the app named by "appid" (apps and offers from stubs/data/seldara-wall.json) for the device,
 * user and session in the query, with offers that need an advertising id only when one is sent;
 * GET /event records the event and its parameters.
 */
public final class SeldaraWall {
    /** The events received, each the query parameters of its request. */
    public static final List<Map<String, String>> events = Collections.synchronizedList(new ArrayList<>());

    private static Map<String, App> apps;

    static final class App {
        String name;
        List<Offer> offers;
    }

    static final class Offer {
        String title;
        int coins;
        boolean needs_ad_id;
    }

    /** Starts the server on a free port of 127.0.0.1 and returns its base url. */
    public static String start(String dataFile) throws IOException {
        try (Reader reader = new FileReader(dataFile)) {
            apps = new Gson().fromJson(reader, new TypeToken<Map<String, App>>() { }.getType());
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/wall", SeldaraWall::wall);
        server.createContext("/event", SeldaraWall::event);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private static void wall(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange);
        App app = apps.get(query.get("appid"));
        if (app == null) {
            send(exchange, 404, "unknown app " + query.get("appid"));
            return;
        }
        for (String required : new String[] {"salt", "seldara_uid", "app_session_id"}) {
            if (query.get(required) == null) {
                send(exchange, 400, "missing " + required);
                return;
            }
        }
        boolean adId = "true".equals(query.get("ad_tracking_enabled")) && query.get("gaid") != null;
        StringBuilder page = new StringBuilder("<html><body><h1>").append(app.name).append(" wall</h1>")
            .append("<p>").append(query.get("devicename")).append(", ").append(query.get("display_w"))
            .append("x").append(query.get("display_h")).append(", ").append(query.get("timezone")).append("</p><ul>");
        for (Offer offer : app.offers) {
            if (!offer.needs_ad_id || adId) {
                page.append("<li>").append(offer.title).append(": ").append(offer.coins).append(" coins</li>");
            }
        }
        send(exchange, 200, page.append("</ul></body></html>").toString());
    }

    private static void event(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange);
        if (!apps.containsKey(query.get("appid")) || query.get("type") == null) {
            send(exchange, 400, "bad event");
            return;
        }
        events.add(query);
        System.out.println("[seldara wall] event " + query.get("type") + ", session " + query.get("app_session_id"));
        send(exchange, 200, "recorded");
    }

    private static Map<String, String> query(HttpExchange exchange) throws IOException {
        Map<String, String> query = new LinkedHashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw == null) return query;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            query.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return query;
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
