/*
 * Stand-in for the app's operator backend, version service and vtrust service, which cannot be had:
 * one small HTTP server holding in-memory state seeded from seed.json (beside this file), answering
 * every path the app calls in the envelope {"code", "message", "data"} (code 0 = success), each
 * answer computed from that state and the request. Run: StandInBackend [port] (default 8790).
 */
package standin.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

public class StandInBackend {
    static final int NO_TOKEN = 100001;
    static final int WRONG_LOGIN = 100002;
    static final int WRONG_OLD_PASSWORD = 100003;
    static final int UNKNOWN_TOKEN = 100004;
    static final int WRONG_CAPTCHA = 100010;

    private static final Gson GSON = new GsonBuilder().serializeNulls().create();

    /** Answers a request: the returned object is the envelope's data (a Png goes out as is). */
    interface Handler {
        Object handle(Call call) throws Exception;
    }

    /** Turned into an envelope with this code and message. */
    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    static class Png {
        final byte[] bytes;
        final String type;

        Png(byte[] bytes) {
            this(bytes, "image/png");
        }

        /** Any other file, sent as is with this content type. */
        Png(byte[] bytes, String type) {
            this.bytes = bytes;
            this.type = type;
        }
    }

    static class Account {
        String username;
        String password;
        String userId;
        int orgId;
        String account;
        String projectAppid;
        boolean skuAuth;
        boolean trackAuth;
        boolean collectionAuth;
        String buName;
        String buAppId;
        String accountId;
    }

    static class Bu {
        String id;
        String name;
    }

    /** The seed file's shape; later paths add their lists here and to seed.json. */
    static class State {
        List<Account> accounts;
        List<Bu> businessUnits;
    }

    private final SecureRandom random = new SecureRandom();
    private final byte[] secret = new byte[32];
    final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, String> captchas = new HashMap<>();
    private final Map<String, Account> tokens = new HashMap<>();
    private final State state;
    private HttpServer server;
    private ExecutorService executor;
    private volatile String lastCaptcha;
    private final List<String> requests = new java.util.concurrent.CopyOnWriteArrayList<>();

    StandInBackend() {
        random.nextBytes(secret);
        try (InputStreamReader in = new InputStreamReader(
                StandInBackend.class.getResourceAsStream("/standin/backend/seed.json"), StandardCharsets.UTF_8)) {
            state = GSON.fromJson(in, State.class);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        route("GET", "/operatorapi/user/captcha", this::captcha);
        route("POST", "/operatorapi/user/appLogin", this::appLogin);
        route("GET", "/operatorapi/user/load", this::load);
        route("POST", "/operatorapi/workspace/sign", this::sign);
        route("POST", "/operatorapi/user/modifyPwd", this::modifyPwd);
        route("GET", "/operatorapi/workspace/listBu", call -> {
            call.account();
            return state.businessUnits;
        });
        TracingRoutes.register(this);
        SkuRoutes.register(this);
        QueryRoutes.register(this);
        SettingsRoutes.register(this);
        DatapointRoutes.register(this);
        GroupRoutes.register(this);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8790;
        start(port);
        System.out.println("Stand-in backend on http://127.0.0.1:" + port);
    }

    public static StandInBackend start(int port) throws IOException {
        StandInBackend backend = new StandInBackend();
        backend.executor = Executors.newCachedThreadPool();
        backend.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        backend.server.createContext("/", backend::dispatch);
        backend.server.setExecutor(backend.executor);
        backend.server.start();
        return backend;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public String lastCaptcha() {
        return lastCaptcha;
    }

    /** Every request received so far, as "METHOD /path". */
    public List<String> requests() {
        return requests;
    }

    void route(String method, String path, Handler handler) {
        routes.put(method + " " + path, handler);
    }

    // ---- the paths ----

    private Object captcha(Call call) throws IOException {
        String code = String.format("%04d", random.nextInt(10000));
        captchas.put(call.session(), code);
        lastCaptcha = code;
        return new Png(drawDigits(code));
    }

    private Object appLogin(Call call) {
        Map<?, ?> request = call.body(Map.class);
        String code = captchas.remove(call.session());
        if (code == null || !code.equals(request.get("code"))) {
            throw new Fail(WRONG_CAPTCHA, "Wrong captcha");
        }
        Account account = null;
        for (Account a : state.accounts) {
            if (a.username.equals(request.get("username")) && a.password.equals(request.get("password"))) {
                account = a;
            }
        }
        if (account == null) {
            throw new Fail(WRONG_LOGIN, "Wrong username or password");
        }
        String token = randomHex(16);
        tokens.put(token, account);
        return obj("token", token, "userName", account.username, "buName", account.buName,
                "buAppId", account.buAppId, "accountId", account.accountId);
    }

    private Object load(Call call) {
        Account a = call.account();
        return obj("userId", a.userId, "orgId", a.orgId, "account", a.account, "projectAppid", a.projectAppid,
                "skuAuth", a.skuAuth, "trackAuth", a.trackAuth, "collectionAuth", a.collectionAuth);
    }

    private Object sign(Call call) throws Exception {
        Account a = call.account();
        String challengeId = (String) call.body(Map.class).get("challengeId");
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(secret, "HmacSHA256"));
        String signInfo = HexFormat.of().formatHex(mac.doFinal(challengeId.getBytes(StandardCharsets.UTF_8)));
        return obj("signInfo", signInfo, "signerAppid", a.projectAppid);
    }

    private Object modifyPwd(Call call) {
        Account a = call.account();
        Map<?, ?> request = call.body(Map.class);
        if (!a.password.equals(request.get("oldPassword"))) {
            throw new Fail(WRONG_OLD_PASSWORD, "Wrong old password");
        }
        a.password = (String) request.get("newPassword");
        return null;
    }

    // ---- plumbing ----

    /** One request, with helpers for the handlers. */
    class Call {
        final HttpExchange exchange;
        private String body;

        Call(HttpExchange exchange) {
            this.exchange = exchange;
        }

        String body() throws IOException {
            if (body == null) {
                body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            }
            return body;
        }

        /** The JSON body as the given type (an empty body gives an empty object). */
        <T> T body(Class<T> type) {
            try {
                T value = GSON.fromJson(body(), type);
                return value != null ? value : GSON.fromJson("{}", type);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }

        String query(String name) {
            return parse(exchange.getRequestURI().getRawQuery()).get(name);
        }

        String form(String name) throws IOException {
            return parse(body()).get(name);
        }

        /** The token's account; fails with 100001 without a token, 100004 for an unknown one. */
        Account account() {
            String token = exchange.getRequestHeaders().getFirst("x-api-token");
            if (token == null || token.isEmpty()) {
                throw new Fail(NO_TOKEN, "Not logged in");
            }
            Account account = tokens.get(token);
            if (account == null) {
                throw new Fail(UNKNOWN_TOKEN, "Login expired");
            }
            return account;
        }

        /** The SESSION cookie's value; a new session (and cookie) when the request has none. */
        String session() {
            String cookies = exchange.getRequestHeaders().getFirst("Cookie");
            if (cookies != null) {
                for (String cookie : cookies.split(";")) {
                    String[] kv = cookie.trim().split("=", 2);
                    if (kv.length == 2 && kv[0].equals("SESSION")) {
                        return kv[1];
                    }
                }
            }
            String session = randomHex(16);
            exchange.getResponseHeaders().add("Set-Cookie", "SESSION=" + session + "; Path=/");
            return session;
        }
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        try (exchange) {
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath());
            Handler handler = routes.get(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath());
            if (handler == null) {
                send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            Map<String, Object> envelope;
            try {
                Object data;
                synchronized (this) {
                    data = handler.handle(new Call(exchange));
                }
                if (data instanceof Png) {
                    send(exchange, 200, ((Png) data).type, ((Png) data).bytes);
                    return;
                }
                envelope = obj("code", 0, "message", "success", "data", data);
            } catch (Fail f) {
                envelope = obj("code", f.code, "message", f.getMessage(), "data", null);
            } catch (Exception e) {
                send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
                return;
            }
            send(exchange, 200, "application/json; charset=utf-8", GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A JSON object from name/value pairs, in order. */
    static Map<String, Object> obj(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    private static Map<String, String> parse(String encoded) {
        Map<String, String> map = new HashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                String[] kv = pair.split("=", 2);
                map.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return map;
    }

    private String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return HexFormat.of().formatHex(b);
    }

    // Seven-segment digits drawn with bars (no fonts needed). Bits: a b c d e f g = 1 2 4 8 16 32 64.
    private static final int[] SEGMENTS = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};

    private static byte[] drawDigits(String digits) throws IOException {
        int w = 18, h = 36, t = 4, gap = 10;
        BufferedImage image = new BufferedImage(gap + digits.length() * (w + gap), h + 2 * gap, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(new Color(30, 60, 120));
        for (int i = 0; i < digits.length(); i++) {
            int s = SEGMENTS[digits.charAt(i) - '0'], x = gap + i * (w + gap), y = gap;
            int[][] bars = {{x, y, w, t}, {x + w - t, y, t, h / 2}, {x + w - t, y + h / 2, t, h / 2},
                    {x, y + h - t, w, t}, {x, y + h / 2, t, h / 2}, {x, y, t, h / 2}, {x, y + (h - t) / 2, w, t}};
            for (int b = 0; b < 7; b++) {
                if ((s & (1 << b)) != 0) {
                    g.fillRect(bars[b][0], bars[b][1], bars[b][2], bars[b][3]);
                }
            }
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
