// Stand-in servers on 127.0.0.1 for the servers the app talks to (JDK HttpServer, one port,
// one path per server; a request through the HTTP proxy that GameHost sets is routed by its
// path). They are plain: each answers in the shape the app reads, from the request it got, and
// prints each request it takes.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;

public final class StandInServer {
    public static final int PORT = 18090;
    public static final String BASE = "http://127.0.0.1:" + PORT;
    /** Every request taken, as "PATH PARAMS", for a run or test to read. */
    public static final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private static HttpServer server;

    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/forceupdate/", handler(new UpdateStandIn()));
        server.createContext("/account/", handler(new AccountStandIn()));
        server.createContext("/api/", handler(new AggregatorStandIn()));
        server.createContext("/track/", handler(new TrackStandIn()));
        server.createContext("/stats/", handler(new StatsStandIn()));
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    /** What a stand-in answers: HTTP status and body. */
    public interface Endpoint {
        Reply answer(String path, Map<String, String> params) throws Exception;
    }

    public static final class Reply {
        final int status;
        final byte[] body;

        public Reply(int status, String body) {
            this(status, body.getBytes(StandardCharsets.UTF_8));
        }

        public Reply(int status, byte[] body) {
            this.status = status;
            this.body = body;
        }
    }

    private static HttpHandler handler(final Endpoint endpoint) {
        return new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
                params.putAll(parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
                requests.add(path + " " + params);
                System.out.println("StandIn " + exchange.getRequestMethod() + " " + path + " " + params);
                Reply reply;
                try {
                    reply = endpoint.answer(path, params);
                } catch (Exception e) {
                    reply = new Reply(500, String.valueOf(e));
                }
                byte[] body = reply.body;
                exchange.sendResponseHeaders(reply.status, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        };
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> map = new TreeMap<>();
        if (form == null || form.isEmpty()) {
            return map;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
