/*
 * Stand-in for the app's backend, for tests and the start command only: the JDK's HttpServer on
 * 127.0.0.1 and a free port, answering api.htm by its "method" param and serving the web pages the
 * app opens. Its state lives in memory and starts from seed.json beside this file.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class StubServer {

    /** One api.htm method: the request's params in, the reply out. */
    public interface Method {
        JSONObject handle(Map<String, String> params) throws Exception;
    }

    /** One web page: the query's params in, the HTML out. */
    public interface Page {
        String handle(Map<String, String> params) throws Exception;
    }

    private static StubServer instance;

    private final HttpServer server;
    private final Map<String, Method> methods = new HashMap<String, Method>();
    private final Map<String, Page> pages = new HashMap<String, Page>();
    /** Paths of every request, in order, api.htm ones as "api.htm?method=NAME". */
    public final java.util.List<String> requests = new java.util.concurrent.CopyOnWriteArrayList<String>();
    public JSONObject data;

    /** Starts the server once for this class loader and returns it. */
    public static synchronized StubServer start() throws IOException {
        if (instance == null) {
            instance = new StubServer();
        }
        return instance;
    }

    private StubServer() throws IOException {
        reset();
        UserApi.register(this);
        InfoApi.register(this);
        ProgramApi.register(this);
        MyApi.register(this);
        StbApi.register(this);
        CollectionApi.register(this);
        VersionApi.register(this);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    /** http://127.0.0.1:PORT */
    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Puts the state back to the seed and forgets the requests seen. */
    public synchronized void reset() {
        try {
            data = new JSONObject(new String(Files.readAllBytes(new File("stubs/server/seed.json").toPath()), "UTF-8"));
        } catch (Exception e) {
            throw new IllegalStateException("stubs/server/seed.json", e);
        }
        requests.clear();
    }

    public void method(String name, Method method) {
        methods.put(name, method);
    }

    /** The handler registered for that api.htm method, or null. */
    public Method method(String name) {
        return methods.get(name);
    }

    public void page(String path, Page page) {
        pages.put(path, page);
    }

    /** A section of the seed, e.g. "users". */
    public JSONArray list(String name) {
        return data.optJSONArray(name);
    }

    /** Envelope A: {"code":code,"result":result,"message":message}. */
    public static JSONObject result(int code, Object result, String message) throws Exception {
        JSONObject reply = new JSONObject();
        reply.put("code", code);
        if (result != null) {
            reply.put("result", result);
        }
        if (message != null) {
            reply.put("message", message);
        }
        return reply;
    }

    /** Envelope B: {"results":{"success":0|1, ...}}. */
    public static JSONObject results(boolean success, JSONObject body) throws Exception {
        JSONObject inner = body == null ? new JSONObject() : body;
        inner.put("success", success ? 1 : 0);
        return new JSONObject().put("results", inner);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        params.putAll(parse(new String(readAll(exchange.getRequestBody()), "UTF-8")));
        int status = 200;
        String type = "text/html; charset=utf-8";
        String body;
        try {
            if (path.endsWith("/api.htm")) {
                requests.add("api.htm?method=" + params.get("method"));
                Method method = methods.get(params.get("method"));
                type = "application/json; charset=utf-8";
                if (method == null) {
                    status = 404;
                    body = result(404, null, "unknown method").toString();
                } else {
                    synchronized (this) {
                        body = method.handle(params).toString();
                    }
                }
            } else {
                requests.add(path);
                Page page = pages.get(path);
                if (page == null) {
                    status = 404;
                    body = "<html><body>404</body></html>";
                } else {
                    synchronized (this) {
                        body = page.handle(params);
                    }
                }
            }
        } catch (Exception e) {
            status = 500;
            body = String.valueOf(e);
        }
        byte[] bytes = body.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }

    private static Map<String, String> parse(String form) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        if (form == null || form.isEmpty()) {
            return params;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            params.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return params;
    }
}
