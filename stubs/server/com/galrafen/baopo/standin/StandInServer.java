package com.galrafen.baopo.standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The stand-in for the app's backend (the HTTP server every screen posts to). It listens on a
 * loopback port, keeps its state in memory (loaded from seed.json at start and at {@link #reset()})
 * and answers every endpoint with HTTP 200 and a JSON object whose STATUS is "true" or "false"
 * (then with an INFO code). Runs of slashes in a path are collapsed before routing. A GET for the
 * path of an uploaded picture serves it. The endpoints live in one class per area beside it.
 * Run alone: {@code main [port]} (or -Dbaopo.standin.port; default 8080).
 */
public class StandInServer {
    /** The answer of one endpoint. */
    interface Endpoint {
        Map<String, Object> answer(Call c);
    }

    private static final class Route {
        final String roles;
        final Endpoint endpoint;

        Route(String roles, Endpoint endpoint) {
            this.roles = roles;
            this.endpoint = endpoint;
        }
    }

    static final long TOKEN_LIFE = 12 * 3600 * 1000L;

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Map<String, Route> routes = new HashMap<>();
    private final HttpServer http;
    private State state;

    public StandInServer(int port) {
        try {
            http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        http.createContext("/", this::handle);
        AccountApi.routes(this);
        EngineerApi.routes(this);
        LeaderApi.routes(this);
        AlarmApi.routes(this);
        WarehouseApi.routes(this);
        BlastOperatorApi.routes(this);
        SafetyOfficerApi.routes(this);
        SupervisionApi.routes(this);
        SignApi.routes(this);
        ImageApi.routes(this);
        reset();
    }

    public void start() {
        http.start();
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** Puts the state back to the seed (tokens, codes and uploads are dropped). */
    public synchronized void reset() {
        state = State.load();
    }

    public void stop() {
        http.stop(0);
    }

    /** The last code "sent" to this phone, or null; stands in for the SMS gateway. */
    public synchronized String smsCode(String phone) {
        State.Sms sms = state.sms.get(phone);
        return sms == null ? null : sms.code;
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("baopo.standin.port", 8080);
        StandInServer server = new StandInServer(port);
        server.start();
        System.out.println("Stand-in server on http://127.0.0.1:" + server.getPort() + "/");
    }

    /** Registers an endpoint. roles: the userTypes that may call it ("13" = 1 and 3); null = no token. */
    void on(String path, String roles, Endpoint endpoint) {
        routes.put(path, new Route(roles, endpoint));
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("/{2,}", "/");
            byte[] body = read(ex.getRequestBody());
            synchronized (this) {
                byte[] file = state.files.get(path.substring(1));
                if (file != null && "GET".equals(ex.getRequestMethod())) {
                    send(ex, "image/jpeg", file);
                    return;
                }
                Map<String, String> params = new HashMap<>();
                Map<String, byte[]> files = new HashMap<>();
                form(ex.getRequestURI().getRawQuery(), params);
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                if (type != null && type.startsWith("multipart/")) {
                    multipart(body, type, params, files);
                } else {
                    form(new String(body, StandardCharsets.UTF_8), params);
                }
                send(ex, "application/json;charset=UTF-8", gson.toJson(answer(path, new Call(state, params, files))).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            send(ex, "application/json;charset=UTF-8", "{\"STATUS\":\"false\",\"INFO\":\"99\"}".getBytes(StandardCharsets.UTF_8));
        }
    }

    private Map<String, Object> answer(String path, Call c) {
        Route route = routes.get(path);
        if (route == null) {
            System.err.println("stand-in server: no endpoint " + path);
            return fail("99");
        }
        try {
            if (route.roles != null) {
                State.Token token = c.state.tokens.get(c.get("strToken"));
                if (token == null || !token.user.equals(c.get("userID"))) return fail("1");
                if (token.expires < System.currentTimeMillis()) return fail("2");
                c.me = c.state.user(token.user);
                if (!route.roles.contains(c.me.type)) return fail("4");
            }
            return route.endpoint.answer(c);
        } catch (Call.Fail f) {
            return fail(f.info);
        }
    }

    private static Map<String, Object> fail(String info) {
        return State.map("STATUS", "false", "INFO", info);
    }

    private static void send(HttpExchange ex, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** application/x-www-form-urlencoded (and query strings), UTF-8. */
    private static void form(String text, Map<String, String> params) throws IOException {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
    private static final Pattern DISPOSITION = Pattern.compile("name=\"([^\"]*)\"(; *filename=\"([^\"]*)\")?");

    /** multipart/form-data: text parts go to params, parts with a filename to files. */
    private static void multipart(byte[] body, String type, Map<String, String> params, Map<String, byte[]> files) {
        Matcher b = BOUNDARY.matcher(type);
        if (!b.find()) return;
        byte[] delimiter = ("--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length + 2;
            int next = indexOf(body, delimiter, start);
            if (next < 0) break;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headersEnd < 0 || headersEnd > next) break;
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            int from = headersEnd + 4, to = next - 2;
            Matcher d = DISPOSITION.matcher(headers);
            if (d.find() && to >= from) {
                byte[] content = new byte[to - from];
                System.arraycopy(body, from, content, 0, content.length);
                if (d.group(3) != null) {
                    files.put(d.group(1), content);
                } else {
                    params.put(d.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
            at = next;
        }
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = from; i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) if (data[i + j] != part[j]) continue outer;
            return i;
        }
        return -1;
    }
}
