// Stand-in for the app's account and sync server, written from the app's calls (api.ApiService):
// not the real service. A small HTTP server (com.sun.net.httpserver + Gson) on this machine that
// does the work of each call against in-memory state (ServerState).
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Endpoints (all answers are JSON with HTTP 200 unless said otherwise; calls marked * need the
 * user's token in the X-Access-Token header):
 * <pre>
 * POST /api/login            form email, password, version, device_time, platform
 * POST /api/register         form email, password, version, locale, platform
 * POST /api/remind_password  form email, locale
 * POST /api/change_email     * JSON {password, email}
 * POST /api/change_password  * JSON {password, new_password}
 * POST /api/delete_account   * JSON {password}
 * POST /api/child_account    * JSON {master_id, email, password, mode}   mode 1 create, 2 password, 3 delete
 * POST /api/page             * JSON {master_id, name}
 * POST /api/pay_status       * JSON {master_id}                          -> {paid_until}
 * POST /api/export           * JSON {type, password}                     -> {link}
 * GET  /api/export/{id}.csv  the export file (text/csv)
 * POST /api/sync             * JSON {last_update, clients, events, ...}  -> {status, sync_time, version, ...}
 * POST /api/upload           multipart: token, type, uploaded_file (file name = image id)
 * GET  /data/images/storage/{userId}/{type}/{file}   an uploaded image
 * </pre>
 * Start: {@code java -cp <classes>:gson.jar stubs.server.StubServer [port]} (port 0 = a free port,
 * default 8080); it prints the address it serves. Tests call {@link #start(int)}.
 */
public class StubServer {

    public static final String TOKEN_HEADER = "X-Access-Token";

    private final HttpServer server;
    private final ExecutorService executor;
    private final ServerState state = new ServerState();

    private StubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server on the loopback address; port 0 takes a free port. */
    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** e.g. http://127.0.0.1:8080/ — the value for the app's garvotro.server setting. */
    public String getBaseUrl() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + getPort() + "/";
    }

    public ServerState getState() {
        return state;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StubServer s = start(port);
        System.out.println("Stub server listening on " + s.getBaseUrl());
    }

    // ---- dispatch ------------------------------------------------------------------------------

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod();
            if ("GET".equals(method)) {
                handleGet(exchange, path);
                return;
            }
            if (!"POST".equals(method)) {
                send(exchange, 405, "text/plain", new byte[0]);
                return;
            }
            byte[] body = readAll(exchange.getRequestBody());
            String token = exchange.getRequestHeaders().getFirst(TOKEN_HEADER);
            JsonObject answer;
            try {
                answer = answer(exchange, path, body, token);
            } catch (RuntimeException e) {
                e.printStackTrace();
                answer = path.equals("/api/sync") ? status(-100) : ServerState.error(-100);
            }
            if (answer == null) {
                send(exchange, 404, "text/plain", new byte[0]);
                return;
            }
            send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private static JsonObject status(int status) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        return o;
    }

    private JsonObject answer(HttpExchange exchange, String path, byte[] body, String token) {
        switch (path) {
            case "/api/login": {
                Map<String, String> f = form(body);
                return state.login(f.get("email"), f.get("password"), Integer.parseInt(f.get("version")),
                        Long.parseLong(f.get("device_time")));
            }
            case "/api/register": {
                Map<String, String> f = form(body);
                return state.register(f.get("email"), f.get("password"), Integer.parseInt(f.get("version")), f.get("locale"));
            }
            case "/api/remind_password": {
                Map<String, String> f = form(body);
                return state.remindPassword(f.get("email"), f.get("locale"));
            }
            case "/api/change_email": {
                JsonObject j = json(body);
                return state.changeEmail(token, str(j, "password"), str(j, "email"));
            }
            case "/api/change_password": {
                JsonObject j = json(body);
                return state.changePassword(token, str(j, "password"), str(j, "new_password"));
            }
            case "/api/delete_account":
                return state.deleteAccount(token, str(json(body), "password"));
            case "/api/child_account": {
                JsonObject j = json(body);
                return state.childAccount(token, str(j, "master_id"), str(j, "email"), str(j, "password"),
                        j.has("mode") ? j.get("mode").getAsInt() : 0);
            }
            case "/api/page": {
                JsonObject j = json(body);
                return state.updatePage(token, str(j, "master_id"), str(j, "name"));
            }
            case "/api/pay_status":
                return state.payStatus(token, str(json(body), "master_id"));
            case "/api/export": {
                JsonObject j = json(body);
                String host = exchange.getRequestHeaders().getFirst("Host");
                String base = host != null ? "http://" + host + "/" : getBaseUrl();
                return state.export(token, str(j, "password"), str(j, "type"), base);
            }
            case "/api/sync":
                return state.sync(token, json(body));
            case "/api/upload": {
                Map<String, Multipart.Part> parts = Multipart.parse(
                        exchange.getRequestHeaders().getFirst("Content-Type"), body);
                Multipart.Part tokenPart = parts.get("token");
                Multipart.Part type = parts.get("type");
                Multipart.Part file = parts.get("uploaded_file");
                return state.upload(tokenPart != null ? tokenPart.text() : token,
                        type != null ? type.text() : null,
                        file != null ? file.fileName : null,
                        file != null ? file.content : null);
            }
            default:
                return null;
        }
    }

    private void handleGet(HttpExchange exchange, String path) throws IOException {
        if (path.startsWith("/api/export/") && path.endsWith(".csv")) {
            String id = path.substring("/api/export/".length(), path.length() - ".csv".length());
            String file = state.exportFile(id);
            if (file != null) {
                // with a byte order mark, so spreadsheet programs read it as UTF-8
                send(exchange, 200, "text/csv; charset=utf-8", ("\uFEFF" + file).getBytes(StandardCharsets.UTF_8));
                return;
            }
        } else if (path.startsWith("/data/images/storage/")) {
            String[] p = path.substring("/data/images/storage/".length()).split("/");
            if (p.length == 3) {
                // the app uploads an image under its id and asks for it as <id>.jpg
                byte[] image = state.image(p[0], p[1], p[2].replaceFirst("\\.jpg$", ""));
                if (image != null) {
                    send(exchange, 200, "application/octet-stream", image);
                    return;
                }
            }
        }
        send(exchange, 404, "text/plain", new byte[0]);
    }

    // ---- helpers -------------------------------------------------------------------------------

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1)
            out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static Map<String, String> form(byte[] body) {
        Map<String, String> fields = new HashMap<>();
        String text = new String(body, StandardCharsets.UTF_8);
        for (String pair : text.split("&")) {
            if (pair.isEmpty())
                continue;
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                fields.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return fields;
    }

    private static JsonObject json(byte[] body) {
        JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
        return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
