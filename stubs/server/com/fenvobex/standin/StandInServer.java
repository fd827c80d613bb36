// Stand-in for the app's backend (the real server can't be had): a small HTTP server on 127.0.0.1.
package com.fenvobex.standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Answers the app's requests in process: {@code <base>/test/index.php?m=<module>&c=<controller>&a=<action>}
 * with a form-encoded or multipart POST body, dispatched on "m/c/a" to one handler per endpoint.
 * Every answer is the envelope {"State":"Success"|"Fail","info":..,"code":..,"data":..}.
 *
 * <p>Tests: {@code String ip = StandInServer.start();} (also sets the system property api.ip that
 * com.fenvobex.ipaotui.util.Http.ip reads, so call it before any app class loads), then
 * {@link #lastCode(String)} to read a code "sent" to a phone, {@link #markPaid(String)} to settle a
 * payment, {@link #store()} to look at the data, {@link #stop()}.
 *
 * <p>Adding an endpoint: write a {@link Handler} method in the controller's class (CommonApi,
 * UserApi, ...) and add one line to that class's {@code routes}.
 */
public class StandInServer {

    /** One endpoint: computes data from the request and the store, or throws {@link Fail}. */
    public interface Handler {
        Object handle(Request req, Store store);
    }

    /** A success answer with its own info text (a plain return value answers info ""). */
    public static class Reply {
        final Object data;
        final String info;

        public Reply(Object data, String info) {
            this.data = data;
            this.info = info;
        }
    }

    /** A file answered as it is instead of the envelope (added for OldOrderApi's Photo/getVoice). */
    public static class Raw {
        final byte[] bytes;
        final String type;

        public Raw(byte[] bytes, String type) {
            this.bytes = bytes;
            this.type = type;
        }
    }

    /** Path of the app's entry script; the test server's URL contains "test" as the code expects. */
    public static final String PATH = "/test/index.php";

    static final Map<String, Handler> ROUTES = new LinkedHashMap<>();

    static {
        CommonApi.routes(ROUTES);
        UserApi.routes(ROUTES);
        AccountApi.routes(ROUTES);
        PhotoApi.routes(ROUTES);
        ShareApi.routes(ROUTES); FeedbackApi.routes(ROUTES); BindApi.routes(ROUTES);
        FinanceApi.routes(ROUTES); MessageApi.routes(ROUTES); PersonalApi.routes(ROUTES);
        MallApi.routes(ROUTES);
        MallOrderApi.routes(ROUTES);
        OrderApi.routes(ROUTES); PriceApi.routes(ROUTES); AddressApi.routes(ROUTES);
        OrderFlowApi.routes(ROUTES); // an errand order after it is placed: detail, runner, cancel, rating, complaint
        OldApi.routes(ROUTES); // after AccountApi: wraps its setServer for the older form
    }

    static {
        // Runs after the block above: the company's order view wraps the order list registered there.
        CompanyApi.routes(ROUTES);
        OldOrderApi.routes(ROUTES); // last: wraps the order actions and lists for the older version's forms
    }

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    private static HttpServer server;
    private static ExecutorService executor;
    private static Store store;
    private static String apiIp;

    /**
     * Starts the server on a free port of 127.0.0.1 with a fresh store from the seed (or returns the
     * running one's address), sets the system property api.ip and returns its value:
     * {@code http://127.0.0.1:PORT/test/index.php?m=}.
     */
    public static synchronized String start() {
        if (server == null) {
            try {
                store = new Store();
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
                server.createContext("/", StandInServer::exchange);
                server.createContext("/download/", DownloadApi::exchange); // app packages (DownloadApi)
                server.createContext("/adv/", PictureApi::exchange); // advert pictures (PictureApi)
                executor = Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "stand-in server");
                    t.setDaemon(true);
                    return t;
                });
                server.setExecutor(executor);
                server.start();
            } catch (IOException e) {
                throw new IllegalStateException("stand-in server didn't start", e);
            }
            store.origin = "http://127.0.0.1:" + server.getAddress().getPort();
            apiIp = store.origin + PATH + "?m=";
        }
        System.setProperty("api.ip", apiIp);
        return apiIp;
    }

    /** Stops the server and drops its store. */
    /** A fresh store from the seed, so that each test starts from the same data. */
    public static synchronized void reset() {
        String origin = store.origin;
        store = new Store();
        store.origin = origin;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
            store = null;
            apiIp = null;
        }
    }

    /** The running server's store (for assertions in tests). */
    public static synchronized Store store() {
        if (store == null) throw new IllegalStateException("stand-in server not started");
        return store;
    }

    /** The last verification code issued for the phone, as its owner reads it off the SMS or call. */
    public static String lastCode(String phone) {
        Store s = store();
        synchronized (s) {
            return s.lastCodeByPhone.get(phone);
        }
    }

    /** Test code only: the payment of this order or top-up went through. Payments stay unpaid otherwise. */
    public static void markPaid(String id) {
        Store s = store();
        synchronized (s) {
            s.paid.add(id);
        }
    }

    // ---------------------------------------------------------------- HTTP

    private static void exchange(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (!path.equals(PATH) && !path.equals("/index.php")) {
                send(ex, 404, "text/plain; charset=utf-8", "no such page: " + path);
                return;
            }
            Request req = new Request();
            parseForm(ex.getRequestURI().getRawQuery(), StandInServer.UTF8, req.params);
            readBody(ex, req);
            Handler h = ROUTES.get(req.route());
            if (h == null) {
                send(ex, 404, "text/plain; charset=utf-8", "no such action: " + req.route());
                return;
            }
            Map<String, Object> envelope = new LinkedHashMap<>();
            Store s = store();
            try {
                Object data;
                synchronized (s) {
                    data = h.handle(req, s);
                }
                if (data instanceof Raw) { // a file, not the envelope (Raw)
                    ex.getResponseHeaders().set("Content-Type", ((Raw) data).type);
                    ex.sendResponseHeaders(200, ((Raw) data).bytes.length);
                    try (OutputStream os = ex.getResponseBody()) {
                        os.write(((Raw) data).bytes);
                    }
                    return;
                }
                String info = "";
                if (data instanceof Reply) {
                    info = ((Reply) data).info;
                    data = ((Reply) data).data;
                }
                envelope.put("State", "Success");
                envelope.put("info", info);
                envelope.put("code", "0");
                envelope.put("data", data == null ? "" : data);
            } catch (Fail f) {
                envelope.put("State", "Fail");
                envelope.put("info", f.info);
                envelope.put("code", f.code);
                envelope.put("data", "");
            }
            send(ex, 200, "application/json; charset=utf-8", GSON.toJson(envelope));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", "stand-in server error: " + e);
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static final Charset UTF8 = StandardCharsets.UTF_8;

    /** Form-encoded or multipart body into the request's fields (and files). */
    private static void readBody(HttpExchange ex, Request req) throws IOException {
        byte[] body = readAll(ex.getRequestBody());
        if (body.length == 0) return;
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type;
        Charset cs = charset(type);
        if (type.toLowerCase().startsWith("multipart/form-data")) {
            Multipart.parse(body, headerParam(type, "boundary"), cs, req);
        } else {
            parseForm(new String(body, StandardCharsets.ISO_8859_1), cs, req.params);
        }
    }

    static void parseForm(String raw, Charset cs, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, cs), URLDecoder.decode(v, cs));
        }
    }

    static Charset charset(String contentType) {
        String name = headerParam(contentType, "charset");
        try {
            return name.isEmpty() ? UTF8 : Charset.forName(name);
        } catch (RuntimeException e) {
            return UTF8;
        }
    }

    /** The value of name=value (quotes removed) in a header such as Content-Type; "" when absent. */
    static String headerParam(String header, String name) {
        for (String part : header.split(";")) {
            String p = part.trim();
            if (p.toLowerCase().startsWith(name.toLowerCase() + "=")) {
                String v = p.substring(name.length() + 1).trim();
                if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"")) v = v.substring(1, v.length() - 1);
                return v;
            }
        }
        return "";
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
