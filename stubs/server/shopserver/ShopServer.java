// Stand-in for the shop's back end (for tests and the app's start): HTTPS :443 for the app's calls (HTTP :80 for images and the test hooks) on 127.0.0.1, routing to the handler classes.
package shopserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class ShopServer {

    /** The classes that hold the handlers, each a public static Map<String,Object> Controller_action(Req). */
    private static final String[] HANDLER_CLASSES = {
            "shopserver.Home", "shopserver.Browse", "shopserver.Account", "shopserver.Goods",
            "shopserver.Carts", "shopserver.Orders", "shopserver.Wallet", "shopserver.Info"};

    private static final String JSON = "application/json; charset=utf-8";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    /** "Controller/action" -> {code, body} set by fault(), cleared by reset. */
    private static final Map<String, Object[]> FAULTS = new ConcurrentHashMap<>();

    private ShopServer() {
    }

    /**
     * Starts both servers once per JVM. Each Robolectric sandbox loads this class anew, so the
     * "started" mark is a System property, and a BindException means another class loader of the
     * same JVM already serves the ports.
     */
    public static synchronized void start() {
        if (System.getProperty("shop.server.started") != null) {
            return;
        }
        try {
            char[] password = "changeit".toCharArray();
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            InputStream in = new FileInputStream(System.getProperty("shop.server.keystore", "target/net/server.p12"));
            try {
                keyStore.load(in, password);
            } finally {
                in.close();
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
            kmf.init(keyStore, password);
            // SunJSSE by name: Robolectric may have put Conscrypt first in the provider list.
            SSLContext ctx = SSLContext.getInstance("TLS", "SunJSSE");
            ctx.init(kmf.getKeyManagers(), null, null);
            warmUpSunJsse(ctx);

            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            http.createContext("/", new Handler("http"));
            http.setExecutor(Executors.newFixedThreadPool(4, daemon()));
            http.start();

            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(ctx));
            https.createContext("/", new Handler("https"));
            https.setExecutor(Executors.newFixedThreadPool(4, daemon()));
            https.start();
        } catch (BindException e) {
            // already bound by another class loader of this JVM
        } catch (Exception e) {
            throw new IllegalStateException("shop server could not start", e);
        }
        System.setProperty("shop.server.started", "true");
    }

    /** Runs the stand-in as its own process. */
    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("[shop] listening on http://127.0.0.1:80 and https://127.0.0.1:443");
        Thread.currentThread().join();
    }

    /** Reloads the server's state from the data file, in whichever class loader started it. */
    public static void reset() {
        post("/__reset", "");
    }

    /**
     * Until the next reset, answers each call to "Controller/action" with this HTTP code and raw
     * body (an error page, say), as a failing back end or gateway would.
     */
    public static void fault(String call, int code, String body) {
        post("/__fault?call=" + call + "&code=" + code, body);
    }

    private static void post(String target, String body) {
        try {
            HttpURLConnection con = (HttpURLConnection) new URL("http://127.0.0.1" + target).openConnection();
            con.setRequestMethod("POST");
            con.setDoOutput(true);
            OutputStream os = con.getOutputStream();
            os.write(body.getBytes(StandardCharsets.UTF_8));
            os.close();
            int code = con.getResponseCode();
            con.getInputStream().close();
            if (code != 200) {
                throw new IllegalStateException(target + " answered " + code);
            }
        } catch (IOException e) {
            throw new IllegalStateException("shop server " + target + " failed", e);
        }
    }

    /**
     * Robolectric may put Conscrypt first in the JVM-wide provider list; if SunJSSE's static
     * tables are first initialised then, the JDK HttpsServer breaks for the rest of the JVM. So
     * initialise them now, with Conscrypt taken out of the list meanwhile.
     */
    private static void warmUpSunJsse(SSLContext ctx) {
        Provider first = Security.getProviders()[0];
        boolean conscryptFirst = "Conscrypt".equals(first.getName());
        if (conscryptFirst) {
            Security.removeProvider(first.getName());
        }
        try {
            ctx.createSSLEngine();
        } finally {
            if (conscryptFirst) {
                Security.insertProviderAt(first, 1);
            }
        }
    }

    private static ThreadFactory daemon() {
        return r -> {
            Thread t = new Thread(r, "shop-server");
            t.setDaemon(true);
            return t;
        };
    }

    private static final class Handler implements HttpHandler {
        private final String scheme;

        Handler(String scheme) {
            this.scheme = scheme;
        }

        @Override
        public void handle(HttpExchange ex) throws IOException {
            try {
                // The raw target: a URI would read the host out of a path that starts with "//".
                String path = ex.getRequestURI().toString().replaceFirst("[?#].*$", "").replaceAll("/+", "/");
                String lower = path.toLowerCase();
                if (path.startsWith("/uploads/")) {
                    System.out.println("[shop] " + ex.getRequestMethod() + " " + path);
                    byte[] bytes = Db.upload(path.substring("/uploads/".length()));
                    if (bytes == null) {
                        send(ex, 404, JSON, GSON.toJson(Reply.error("no such file")).getBytes(StandardCharsets.UTF_8));
                    } else {
                        send(ex, 200, lower.endsWith(".png") ? "image/png" : "image/jpeg", bytes);
                    }
                } else if (lower.endsWith(".png") || lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
                    System.out.println("[shop] " + ex.getRequestMethod() + " " + path);
                    String placeholder = System.getProperty("shop.server.placeholder", "stubs/server/placeholder.png");
                    send(ex, 200, "image/png", Files.readAllBytes(Paths.get(placeholder)));
                } else if (path.equals("/__reset")) {
                    System.out.println("[shop] reset");
                    Db.reset();
                    FAULTS.clear();
                    send(ex, 200, JSON, "{\"flag\":\"success\"}".getBytes(StandardCharsets.UTF_8));
                } else if (path.equals("/__fault")) {
                    String query = ex.getRequestURI().getQuery();
                    String call = query.replaceFirst("^call=([^&]*)&.*$", "$1");
                    int code = Integer.parseInt(query.replaceFirst("^.*&code=", ""));
                    FAULTS.put(call, new Object[]{code, readAll(ex.getRequestBody())});
                    System.out.println("[shop] fault " + call + " " + code);
                    send(ex, 200, JSON, "{\"flag\":\"success\"}".getBytes(StandardCharsets.UTF_8));
                } else {
                    call(ex, path);
                }
            } catch (Exception e) {
                e.printStackTrace();
                send(ex, 500, JSON, GSON.toJson(Reply.error("server error")).getBytes(StandardCharsets.UTF_8));
            } finally {
                ex.close();
            }
        }

        private void call(HttpExchange ex, String path) throws Exception {
            String prefix = "/index.php/Api/";
            String[] parts = path.startsWith(prefix) ? path.substring(prefix.length()).split("/") : new String[0];
            Method method = parts.length >= 2 ? find(parts[0] + "_" + parts[1]) : null;
            Req q = new Req(scheme, ex);
            String log = "[shop] " + (parts.length >= 2 ? parts[0] + "/" + parts[1] : path) + " " + q.params;
            if (!q.fileNames.isEmpty()) {
                log += " files " + q.fileNames;
            }
            System.out.println(log);
            if (scheme.equals("http")) {
                // Like a back end behind TLS: member data and payments never go over plain HTTP.
                send(ex, 403, JSON, GSON.toJson(Reply.error("plain HTTP refused, use HTTPS")).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Object[] fault = parts.length >= 2 ? FAULTS.get(parts[0] + "/" + parts[1]) : null;
            if (fault != null) {
                send(ex, (Integer) fault[0], "text/html; charset=utf-8", (byte[]) fault[1]);
                return;
            }
            if (method == null) {
                send(ex, 404, JSON, GSON.toJson(Reply.error("no such call")).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Object answer;
            try {
                // One call at a time: handlers read and change the shared state freely.
                synchronized (Db.class) {
                    answer = method.invoke(null, q);
                }
            } catch (InvocationTargetException e) {
                throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
            }
            send(ex, 200, JSON, GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
        }

        private static Method find(String name) {
            for (String className : HANDLER_CLASSES) {
                Class<?> c;
                try {
                    c = Class.forName(className, true, ShopServer.class.getClassLoader());
                } catch (ClassNotFoundException e) {
                    continue;
                }
                try {
                    Method m = c.getMethod(name, Req.class);
                    if (Modifier.isStatic(m.getModifiers()) && Map.class.isAssignableFrom(m.getReturnType())) {
                        return m;
                    }
                } catch (NoSuchMethodException e) {
                    // not in this class
                }
            }
            return null;
        }

        private static byte[] readAll(InputStream in) throws IOException {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }

        private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(code, body.length);
            OutputStream os = ex.getResponseBody();
            os.write(body);
            os.close();
        }
    }
}
