/*
 * Stand-in for the SDKs' backend server (accounts, settings, payments, agreements), which can't be
 * had here: one small HTTP server on 127.0.0.1 (a free port), started once per JVM, because the
 * SDKs' clients copy the base URL into statics the first time they are built. Each SDK area keeps
 * its paths and its in-memory state in a route class of this package (NorraViaRoutes, ...), which
 * start() registers; answers are built from the request and that state. Settings that name a fixed
 * port get it through listen(port): the same routes answer there.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public final class BackendServer {

    /** One request: method, path without the leading "/", query and form fields, raw body. */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params;
        public final String body;
        public final HttpExchange exchange;

        Request(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath().substring(1);
            body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            params = new HashMap<>(fields(exchange.getRequestURI().getRawQuery()));
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                params.putAll(fields(body));
            }
        }

        /** A query or form field, "" when absent. */
        public String param(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }

        /** The body as a JSON object (an empty map for an empty body). */
        public Map<String, Object> json() {
            Map<String, Object> map = GSON.fromJson(body, new TypeToken<Map<String, Object>>() {
            }.getType());
            return map == null ? new HashMap<>() : map;
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }
    }

    /** Answers a request: a String goes out as it is, anything else as JSON; null gives 404. */
    public interface Route {
        Object answer(Request request) throws Exception;
    }

    public static final Gson GSON = new Gson();
    private static final Map<String, Route> ROUTES = new ConcurrentHashMap<>();
    private static String url;
    private static final Map<Integer, HttpServer> fixedPorts = new HashMap<>();

    private BackendServer() {
    }

    /** The base URL ("http://127.0.0.1:port/"); starts the server on first call. */
    public static synchronized String url() {
        if (url == null) {
            start();
        }
        return url;
    }

    /**
     * Also answers on this fixed local port, as settings that can't learn the free port name one
     * (the TaltaTor SDK's SDKConfigSettings.json). While another run holds the port, waits for it
     * (up to 10 minutes).
     */
    public static synchronized void listen(int port) {
        url();
        if (fixedPorts.containsKey(port)) {
            return;
        }
        for (int tries = 0; ; tries++) {
            try {
                fixedPorts.put(port, listener(port));
                return;
            } catch (IOException e) {
                if (tries == 0) {
                    System.out.println("[backend] port " + port + " is busy (another run?), waiting for it");
                } else if (tries == 1200) {
                    throw new IllegalStateException("backend stand-in can't listen on port " + port, e);
                }
                try {
                    Thread.sleep(500);
                } catch (InterruptedException interrupted) {
                    throw new IllegalStateException(interrupted);
                }
            }
        }
    }

    /** Registers the answer for a path (without the leading "/"). */
    public static void route(String path, Route route) {
        ROUTES.put(path, route);
    }

    private static void start() {
        try {
            url = "http://127.0.0.1:" + listener(0).getAddress().getPort() + "/";
        } catch (IOException e) {
            throw new IllegalStateException("backend stand-in can't start", e);
        }
        NorraViaRoutes.register();
        NorraViaPayRoutes.register();
        NorraViaThirdRoutes.register();
        TaltatorRoutes.register();
        TaltatorPayRoutes.register();
    }

    /** Starts a listener on 127.0.0.1 at this port (0: a free one) for all routes. */
    private static HttpServer listener(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", BackendServer::serve);
        server.setExecutor(Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task, "backend");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
        return server;
    }

    private static void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        String reply;
        try {
            Request request = new Request(exchange);
            Route route = ROUTES.get(request.path);
            Object answer = route == null ? null : route.answer(request);
            if (answer == null) {
                status = 404;
                reply = "{\"error\":\"no such path: " + request.path + "\"}";
            } else {
                reply = answer instanceof String ? (String) answer : GSON.toJson(answer);
            }
        } catch (Exception e) {
            status = 500;
            reply = "{\"error\":\"" + e + "\"}";
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", reply.startsWith("<") ? "text/html; charset=utf-8" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Fields of a query string or form body ("a=1&b=2&"). */
    public static Map<String, String> fields(String text) {
        Map<String, String> map = new HashMap<>();
        if (text == null) {
            return map;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            String[] kv = pair.split("=", 2);
            map.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return map;
    }

    /** A JSON object built from key, value pairs: reply("result", 0, "uid", uid). */
    public static Map<String, Object> reply(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /** A fresh random token. */
    public static String token() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
