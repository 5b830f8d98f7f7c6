/*
 * Stand-in for the strategy server, which cannot be reached here. A run or a test starts it on
 * 127.0.0.1 (port 8124, the sandbox port) and maps the sandbox host name there with the JVM's
 * -Djdk.net.hosts.file. It answers GET .../api/judgement/strategy?pkg=..&tk=.. with the A/B branch
 * of that install: one of s1..s5, picked from the token, so the same install always gets the same
 * branch, and the package as its channel.
 */
package com.duapps.configdistributestrategy;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StrategyServer implements HttpHandler {
    private final HttpServer server;

    public StrategyServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The branch of an install: s1..s5, from its token. */
    public static String strategyFor(String token) {
        return "s" + (1 + (token.hashCode() & 0x7fffffff) % 5);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        String pkg = query.get("pkg");
        String token = query.get("tk");
        int status;
        String body;
        if (!exchange.getRequestURI().getPath().endsWith("/api/judgement/strategy")) {
            status = 404;
            body = "{}";
        } else if (pkg == null || token == null) {
            status = 400;
            body = "{}";
        } else {
            try {
                status = 200;
                body = new JSONObject().put("strategy", strategyFor(token)).put("channel", pkg).toString();
            } catch (JSONException e) {
                throw new IOException(e);
            }
        }
        byte[] bytes = body.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /** The decoded parameters of a raw query string. */
    public static Map<String, String> parseQuery(String raw) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (raw == null) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }
}
