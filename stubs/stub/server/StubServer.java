/*
 * Stand-in for the app's backend, which can't be had: a small HTTP server (JDK only, bound to
 * 127.0.0.1) that answers the endpoints the app's data-access classes call, in the app's reply
 * envelope {"status":1,"msg":..,"result":..}, from a Store that starts from seed.json and changes
 * with the requests. Each area registers its endpoints in its own *Api class.
 */
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class StubServer {

    /** The port the app's AppConfig.SERVER_URL names; -Dstub.port=N moves both (tests set the URL). */
    public static final int PORT = Integer.getInteger("stub.port", 8866);

    public interface Handler {
        /** Returns the reply (a JSONObject envelope, byte[] for a file, or a String for an HTML page). */
        Object handle(Req req, Store store) throws Exception;
    }

    private static StubServer instance;

    private final HttpServer http;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Store store = new Store();

    private StubServer(int port) throws Exception {
        HomeApi.register(this);
        StudyApi.register(this);
        VipHomeApi.register(this);
        SnowpackApi.register(this);
        ShareApi.register(this);
        AccountApi.register(this);
        CarpoolApi.register(this);
        DynamicApi.register(this);
        ResortApi.register(this);
        VipCouponApi.register(this);
        EventApi.register(this);
        PageApi.register(this);
        SkiingApi.register(this);
        SkiTraceApi.register(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    /** Starts the server once; later calls return the running one with its store reset to the seed. */
    public static synchronized StubServer start() {
        try {
            if (instance == null) {
                instance = new StubServer(PORT);
            } else {
                instance.store.reset();
            }
            return instance;
        } catch (Exception e) {
            throw new IllegalStateException("stub server did not start", e);
        }
    }

    public Store store() {
        return store;
    }

    /** A route "x/*" answers each path under x/ that has no route of its own. */
    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    /** The address of a path on this server; an empty or absolute one stays as it is. */
    public static String url(String path) {
        return path.isEmpty() || path.startsWith("http") ? path : "http://127.0.0.1:" + PORT + "/" + path;
    }

    /** How many requests are being answered now. */
    public int busy() {
        return busy.get();
    }

    private final java.util.concurrent.atomic.AtomicInteger busy = new java.util.concurrent.atomic.AtomicInteger();

    private void serve(HttpExchange exchange) {
        busy.incrementAndGet();
        try {
            String path = exchange.getRequestURI().getPath().replaceAll("^/+", "");
            Handler handler = routes.getOrDefault(path, routes.get(path.replaceAll("/.*", "/*")));
            Object reply;
            int code = 200;
            if (handler == null) {
                code = 404;
                reply = Reply.fail("no such endpoint: " + path);
            } else {
                Req req = new Req(exchange.getRequestMethod(), path, exchange.getRequestURI().getRawQuery(),
                        exchange.getRequestHeaders().getFirst("Content-Type"), readAll(exchange.getRequestBody()));
                synchronized (store) {
                    reply = handler.handle(req, store);
                }
            }
            byte[] body;
            if (reply instanceof byte[]) {
                body = (byte[]) reply;
                exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
            } else if (reply instanceof String) {
                body = ((String) reply).getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            } else {
                body = String.valueOf(reply).getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            }
            exchange.sendResponseHeaders(code, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            try {
                byte[] body = Reply.fail(String.valueOf(e)).toString().getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(500, body.length);
                exchange.getResponseBody().write(body);
            } catch (Exception ignored) {
            }
            exchange.close();
        } finally {
            busy.decrementAndGet();
        }
    }

    private static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** The reply envelope the app reads. */
    public static class Reply {
        public static JSONObject ok(Object result) {
            JSONObject o = new JSONObject();
            try {
                o.put("status", 1);
                o.put("msg", "");
                o.put("result", result == null ? JSONObject.NULL : result);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            return o;
        }

        public static JSONObject fail(String msg) {
            JSONObject o = new JSONObject();
            try {
                o.put("status", 0);
                o.put("msg", msg);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            return o;
        }
    }
}
