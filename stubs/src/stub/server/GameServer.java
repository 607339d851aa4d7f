package stub.server;

import com.lanrato.riversdk.common.encrypt.SignUtils;
import com.lanrato.riversdk.core.config.SDKConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the game's server: HTTPS on 127.0.0.1:443 with the self-signed certificate in
 * stubs/server.jks. The host names of the SDK's URLs point here through stubs/hosts. Each area
 * of the SDK registers the paths it sends to in its own *Routes class; a route answers from what
 * the request holds. The files that a route names are served as the placeholder image
 * stubs/placeholder.png, and a background ("bg.png") as stubs/background.png; any other path gets 404.
 */
public class GameServer {
    public interface Route {
        JSONObject handle(Map<String, String> params) throws Exception;
    }

    private static final Map<String, Route> ROUTES = new ConcurrentHashMap<>();
    private static final Set<String> FILES = ConcurrentHashMap.newKeySet();
    private static HttpsServer server;
    /**
     * Login account -> user id of the players that logged in; a path whose sign holds a user id
     * that the request does not carry looks it up here.
     */
    public static final Map<String, String> USER_IDS = new ConcurrentHashMap<>();

    static {
        InitRoutes.install();
        PrivacyRoutes.install();
        LoginRoutes.install();
        FloatRoutes.install();
        PushRoutes.install();
        PurchaseRoutes.install();
    }

    /**
     * Answers requests to the path after the host, such as "/startup_login_cv".
     */
    public static void route(String path, Route route) {
        ROUTES.put(path, route);
    }

    /**
     * Serves the image at the path after the host, such as "/demo/bg.png", from now on.
     */
    public static void file(String path) {
        FILES.add(path);
    }

    /**
     * Starts the server once per JVM; it stops when the JVM ends. When the port is taken by a
     * server that another class loader of this JVM started, that one answers.
     */
    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        KeyStore keyStore = KeyStore.getInstance("JKS");
        char[] password = "changeit".toCharArray();
        InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore", "stubs/server.jks"));
        keyStore.load(in, password);
        in.close();
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        try {
            server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        } catch (BindException e) {
            return;
        }
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) {
                answer(exchange);
            }
        });
        server.start();
        Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
            @Override
            public void run() {
                server.stop(0);
            }
        }));
    }

    private static void answer(HttpExchange exchange) {
        String path = exchange.getRequestURI().getPath();
        Route route = ROUTES.get(path);
        int status = 200;
        String type = "application/json";
        byte[] body;
        try {
            if (FILES.contains(path)) {
                body = Files.readAllBytes(Paths.get(System.getProperty("javax.net.ssl.trustStore", "stubs/server.jks"))
                        .resolveSibling(path.endsWith("/bg.png") ? "background.png" : "placeholder.png"));
                type = "image/png";
            } else if (route == null) {
                status = 404;
                body = fail("no such path").toString().getBytes(StandardCharsets.UTF_8);
            } else {
                body = route.handle(readForm(exchange.getRequestBody())).toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            body = fail(String.valueOf(e)).toString().getBytes(StandardCharsets.UTF_8);
        }
        try {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(status, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        } catch (Exception ignored) {
            exchange.close();
        }
    }

    private static Map<String, String> readForm(InputStream in) throws Exception {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) != -1) {
            body.write(buffer, 0, read);
        }
        Map<String, String> params = new HashMap<>();
        for (String pair : body.toString("UTF-8").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    /**
     * The secret key that the game's config holds, shared with this server.
     */
    public static String secretKey() {
        return new SDKConfig().getStringData("SECRETKEY");
    }

    /**
     * Whether sign is the MD5 of the secret key followed by the given values, in that order.
     */
    public static boolean signed(Map<String, String> params, String... values) {
        StringBuilder text = new StringBuilder(secretKey());
        for (String value : values) {
            text.append(value);
        }
        return SignUtils.sign(text.toString()).equals(params.get("sign"));
    }

    public static JSONObject ok(Object data) throws Exception {
        return new JSONObject().put("result", 1).put("msg", "success").put("data", data == null ? new JSONObject() : data);
    }

    public static JSONObject fail(String msg) {
        try {
            return new JSONObject().put("result", 0).put("msg", msg);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
