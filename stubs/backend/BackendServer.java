package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the SDK's backend (a game's server, not rebuilt here): a small HTTP server on
 * 127.0.0.1 that answers the paths in U2Constants from its own state: the games and accounts given
 * at its start, the logins, logouts and roles it has stored, its service contact and the pay ways it
 * offers. Requests are the SDK's POSTs (base64url JSON); replies are JSON {code, msg, data}.
 * Start: BackendServer [port, default 8090] [name:password ...] [game=APPID/GAMEID ...]
 */
public class BackendServer {
    public final Map<String, String> accounts = new ConcurrentHashMap<>();
    /** the games it serves, as "appid/gameid" */
    public final Set<String> games = ConcurrentHashMap.newKeySet();
    public final List<String> logins = Collections.synchronizedList(new ArrayList<>());
    public final List<String> logouts = Collections.synchronizedList(new ArrayList<>());
    /** the last role reported for each user */
    public final Map<String, JSONObject> roles = new ConcurrentHashMap<>();
    public final List<String> payWays = new CopyOnWriteArrayList<>(Arrays.asList("alipay", "wxpay"));
    /** pay ways are offered for amounts up to this */
    public volatile double payLimit = 5000;
    public volatile boolean openFloat = true;
    public volatile String telephone = "400-800-1234";
    public volatile String qq = "800012345";

    private final HttpServer server;

    public BackendServer(int port, String... setup) throws IOException {
        for (String item : setup) {
            if (item.startsWith("game=")) {
                games.add(item.substring(5));
            } else {
                String[] account = item.split(":", 2);
                accounts.put(account[0], account[1]);
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        new BackendServer(port, args.length > 1 ? Arrays.copyOfRange(args, 1, args.length) : new String[0]);
        System.out.println("backend stand-in on http://127.0.0.1:" + port);
    }

    private void handle(HttpExchange exchange) throws IOException {
        JSONObject reply;
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
            JSONObject params = body.isEmpty() ? new JSONObject()
                    : new JSONObject(new String(Base64.getUrlDecoder().decode(body), StandardCharsets.UTF_8));
            reply = answer(exchange.getRequestURI().getPath(), params);
        } catch (Exception e) {
            reply = result(0, "bad request: " + e.getMessage(), null);
        }
        byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream stream = exchange.getResponseBody()) {
            stream.write(out);
        }
    }

    private JSONObject answer(String path, JSONObject params) throws JSONException {
        String user = params.optString("username");
        switch (path) {
            case "/":
                return result(1, "ok", null);
            case "/sdk/init":
                if (!games.contains(params.optString("appid") + "/" + params.optString("gameid"))) {
                    return result(0, "游戏不存在", null);
                }
                return result(1, "初始化成功", new JSONObject().put("isOpenFloat", openFloat ? 1 : 0)
                        .put("realNameType", 1).put("realNameForce", 0));
            case "/sdk/login":
                if (!params.optString("password").equals(accounts.get(user))) {
                    return result(0, "账号或密码错误", null);
                }
                logins.add(user);
                return result(1, "登录成功", new JSONObject().put("username", user)
                        .put("token", UUID.randomUUID().toString()).put("trumpetId", "t" + Math.abs(user.hashCode()))
                        .put("trumpetusername", user + "_1").put("realNameState", 1));
            case "/sdk/role":
                roles.put(user, params);
                return result(1, "ok", null);
            case "/sdk/logout":
                logouts.add(user);
                return result(1, "ok", null);
            case "/sdk/service":
                return result(1, "ok", new JSONObject().put("telephone", telephone).put("qq", qq));
            case "/sdk/payway":
                // No data at all when no way is offered for the amount.
                return result(1, "ok", params.optDouble("money") <= payLimit ? new JSONArray(payWays) : null);
            default:
                return result(0, "not found: " + path, null);
        }
    }

    private static JSONObject result(int code, String msg, Object data) {
        Map<String, Object> reply = new HashMap<>();
        reply.put("code", code);
        reply.put("msg", msg);
        if (data != null) reply.put("data", data);
        return new JSONObject(reply);
    }
}
