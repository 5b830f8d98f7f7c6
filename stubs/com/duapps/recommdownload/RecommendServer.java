/*
 * Stand-in for the recommendation server, which cannot be reached here. A run or a test starts it
 * on 127.0.0.1 (port 8124, the sandbox port of AdFetcher.setEnvironment("test")) with the
 * catalogue of apps it recommends, and maps the sandbox host name there with the JVM's
 * -Djdk.net.hosts.file. It answers GET /adunion/slot/getDlAd?sid=..&pn=..&ps=.. with that page of
 * the catalogue as {"datas":{"pn","total","logId","sId","sType","list":[...]}}, sends Last-Modified,
 * and answers 304 to an If-Modified-Since that is not older than the catalogue.
 */
package com.duapps.recommdownload;

import com.duapps.configdistributestrategy.StrategyServer;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendServer implements HttpHandler {
    private final HttpServer server;
    private final List<JSONObject> catalogue = new ArrayList<>();
    /** When the catalogue last changed, in whole seconds as HTTP dates carry them. */
    private long lastModified = System.currentTimeMillis() / 1000 * 1000;
    private int requests;

    public RecommendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/adunion/slot/getDlAd", this);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** Adds an app to the catalogue. */
    public synchronized void addApp(String pkgName, String title, String desc) throws JSONException {
        catalogue.add(new JSONObject().put("pkgName", pkgName).put("title", title).put("desc", desc)
                .put("iconUrl", "").put("buttonText", "Install"));
        lastModified = Math.max(lastModified + 1000, System.currentTimeMillis() / 1000 * 1000);
    }

    public synchronized int getRequestCount() {
        return requests;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        byte[] bytes;
        int status;
        synchronized (this) {
            requests++;
            Map<String, String> query = StrategyServer.parseQuery(exchange.getRequestURI().getRawQuery());
            SimpleDateFormat http = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
            http.setTimeZone(TimeZone.getTimeZone("GMT"));
            String since = exchange.getRequestHeaders().getFirst("If-Modified-Since");
            exchange.getResponseHeaders().set("Last-Modified", http.format(new Date(lastModified)));
            if (since != null && parseDate(http, since) >= lastModified) {
                exchange.sendResponseHeaders(304, -1);
                exchange.close();
                return;
            }
            try {
                int page = Math.max(1, Integer.parseInt(query.get("pn")));
                int size = Integer.parseInt(query.get("ps"));
                JSONArray list = new JSONArray();
                for (int i = (page - 1) * size; i < Math.min(catalogue.size(), page * size); i++) {
                    list.put(catalogue.get(i));
                }
                JSONObject datas = new JSONObject().put("pn", page).put("total", catalogue.size())
                        .put("logId", "log-" + requests).put("sId", Integer.parseInt(query.get("sid")))
                        .put("sType", query.get("sType")).put("list", list);
                bytes = new JSONObject().put("datas", datas).toString().getBytes("UTF-8");
                status = 200;
            } catch (NumberFormatException | NullPointerException | JSONException e) {
                bytes = "{}".getBytes("UTF-8");
                status = 400;
            }
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static long parseDate(SimpleDateFormat format, String text) {
        try {
            return format.parse(text).getTime();
        } catch (java.text.ParseException e) {
            return -1;
        }
    }
}
