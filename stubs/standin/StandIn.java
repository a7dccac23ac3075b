/*
 * Request handling runs through start(), read(), find() and reply(); start() must run before any
 * request reaches the ports, and later calls to it return at once. When a request comes in, read()
 * fills a Req from the exchange: query fields first, then fields of a form-encoded body, with a
 * later duplicate key overwriting an earlier one. The request is recorded, and any failNext mark
 * for its exact path is consumed. The longest matching route prefix is then chosen. The reply is
 * 200 with the route's answer, or 404 if no route matches or the route returns null. It is 500
 * after a failNext mark or an exception. The routes, the recorded requests and the failNext marks
 * are static and shared across server threads, and requests() hands out a copy.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

/**
 * Stand-in backend, part 2: one local server for every host the SDKs call (game portal, log node,
 * union user server, ad report server). HTTPS on 127.0.0.1:443 and HTTP on :80; the hosts file made
 * by setup.sh points the *.example names here. Each part's answers live beside this file
 * (GameServer, LogServer, UserServer, AdServer) and are worked out from the request.
 * Every request is recorded so a run can show what reached the server.
 */
public class StandIn {

    /** One received request: form or query fields in params, the raw body in body. */
    public static class Req {
        public String method;
        public String host;
        public String path;
        public String query;
        public byte[] raw;
        public String body;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, String> headers = new LinkedHashMap<>();

        public String get(String key) {
            return params.get(key);
        }

        @Override
        public String toString() {
            return method + " " + host + path + (params.isEmpty() ? (body == null || body.isEmpty() ? "" : " " + body) : " " + params);
        }
    }

    /** Answers a request with a body, or null for 404. */
    public interface Route {
        Object answer(Req req) throws Exception;
    }

    private static final Map<String, Route> routes = new ConcurrentHashMap<>();
    private static final List<Req> received = new ArrayList<>();
    private static final Set<String> failNext = new HashSet<>();
    private static boolean started;

    public static synchronized void start() throws Exception {
        if (started) {
            return;
        }
        GameServer.register();
        LogServer.register();
        UserServer.register();
        AdServer.register();
        // Under Robolectric, Conscrypt is the first provider and can't set up the JDK's TLS (its
        // curves): the server and one handshake are set up without it, as in a plain JVM.
        Provider conscrypt = Security.getProvider("Conscrypt");
        if (conscrypt == null) {
            serveTls();
        } else {
            Security.removeProvider("Conscrypt");
            try {
                serveTls();
            } finally {
                Security.insertProviderAt(conscrypt, 1);
            }
        }
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        http.createContext("/", StandIn::serve);
        http.start();
        started = true;
    }

    private static void serveTls() throws Exception {
        File dir = new File(System.getProperty("javax.net.ssl.trustStore", "target/standin/trust.jks")).getParentFile();
        KeyStore ks = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(new File(dir, "server.jks"))) {
            ks.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", StandIn::serve);
        https.start();
        SSLContext client = SSLContext.getInstance("TLS", "SunJSSE");
        client.init(null, null, null);
        try (SSLSocket socket = (SSLSocket) client.getSocketFactory().createSocket("127.0.0.1", 443)) {
            socket.startHandshake();
        }
    }

    public static void route(String path, Route route) {
        routes.put(path, route);
    }

    /** The next request to this path fails with HTTP 500 (a test's own call). */
    public static void failNext(String path) {
        synchronized (failNext) {
            failNext.add(path);
        }
    }

    public static List<Req> requests() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    public static List<Req> requests(String path) {
        List<Req> list = new ArrayList<>();
        for (Req r : requests()) {
            if (r.path.equals(path)) {
                list.add(r);
            }
        }
        return list;
    }

    public static Req last(String path) {
        List<Req> list = requests(path);
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    public static void clear() {
        synchronized (received) {
            received.clear();
        }
    }

    private static void serve(HttpExchange ex) {
        try {
            Req req = read(ex);
            synchronized (received) {
                received.add(req);
            }
            boolean fail;
            synchronized (failNext) {
                fail = failNext.remove(req.path);
            }
            Route route = find(req.path);
            Object answer = fail || route == null ? null : route.answer(req);
            if (answer == null) {
                reply(ex, fail ? 500 : 404, "error");
            } else {
                reply(ex, 200, answer);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                reply(ex, 500, String.valueOf(e));
            } catch (Exception ignored) {
            }
        } finally {
            ex.close();
        }
    }

    /** The route for a path: its own, else the longest registered prefix (ids in the path). */
    private static Route find(String path) {
        String best = null;
        for (String key : routes.keySet()) {
            if (path.startsWith(key) && (best == null || key.length() > best.length())) {
                best = key;
            }
        }
        return best == null ? null : routes.get(best);
    }

    private static Req read(HttpExchange ex) throws Exception {
        Req req = new Req();
        req.method = ex.getRequestMethod();
        req.host = ex.getRequestHeaders().getFirst("Host");
        req.path = ex.getRequestURI().getPath();
        req.query = ex.getRequestURI().getRawQuery();
        for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
            req.headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            in.transferTo(out);
        }
        req.raw = out.toByteArray();
        req.body = new String(req.raw, StandardCharsets.UTF_8);
        parseForm(req.query, req.params);
        String type = req.headers.getOrDefault("content-type", "");
        if (type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(req.body, req.params);
        }
        return req;
    }

    private static void parseForm(String form, Map<String, String> into) throws Exception {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private static void reply(HttpExchange ex, int code, Object answer) throws Exception {
        byte[] bytes = answer instanceof byte[] ? (byte[]) answer : String.valueOf(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", answer instanceof byte[] ? "application/octet-stream" : "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
