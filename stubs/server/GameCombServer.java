package server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the GameComb game server and the platform's order server, which are not part of
 * this repository: one small HTTP server on this machine that answers from what it receives. Users
 * get a fixed user number at their first login; balances start at 0, since nothing was bought.
 */
public class GameCombServer implements HttpHandler {
    /** The port of the manifest's GAMECOMB_SERVER. */
    public static final int PORT = 18731;
    static final String DOWNLOAD = "/download/game.apk";
    static final String[] ORDER_FIELDS = {"gameId", "cpOrderId", "productName", "payType", "totalFee", "userId"};

    private final Gson gson = new Gson();
    private final HttpServer http;
    private final String base;
    private final Map<String, Integer> userNumIds = new HashMap<String, Integer>();
    private final Set<String> loggedIn = new HashSet<String>();
    private final Map<String, Integer> balances = new HashMap<String, Integer>();
    private int orders;
    private volatile String latestVersion = "1.0.1";
    /** Every request received, as its path, a space and its body. */
    public final List<String> received = Collections.synchronizedList(new ArrayList<String>());

    public GameCombServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + port;
        http.createContext("/", this);
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    public synchronized void setBalance(String user, int cents) {
        balances.put(user, cents);
    }

    public void setLatestVersion(String version) {
        latestVersion = version;
    }

    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        received.add(path + " " + body);
        if (path.equals(DOWNLOAD)) {
            send(exchange, 200, ("game " + latestVersion).getBytes(StandardCharsets.UTF_8));
            return;
        }
        @SuppressWarnings("unchecked")
        Map<String, Object> request = body.isEmpty() ? new HashMap<String, Object>() : gson.fromJson(body, Map.class);
        Map<String, Object> reply = new LinkedHashMap<String, Object>();
        int status = 200;
        synchronized (this) {
            if (path.equals("/activate")) {
                reply(reply, 10062, "激活成功");
            } else if (path.equals("/login")) {
                login(request, reply);
            } else if (path.equals("/zoneLogin")) {
                if (loggedIn.contains(request.get("account"))) {
                    reply(reply, 10080, "已登录分区 " + request.get("areaId"));
                } else {
                    reply(reply, 10081, "未知账号");
                }
            } else if (path.equals("/balance")) {
                reply(reply, 10042, "查询成功").put("balance", balanceOf(request.get("userName")));
            } else if (path.equals("/consume")) {
                String user = (String) request.get("userId");
                int value = Integer.parseInt((String) request.get("consumeValue"));
                int balance = balanceOf(user);
                if (value <= balance) {
                    balance -= value;
                    balances.put(user, balance);
                    reply(reply, 10052, "兑换成功");
                } else {
                    reply(reply, 10051, "余额不足");
                }
                reply.put("balance", balance);
            } else if (path.equals("/pay")) {
                pay(request, reply);
            } else if (path.equals("/update")) {
                if (latestVersion.equals(request.get("version"))) {
                    reply(reply, -4, "已是最新版本");
                } else {
                    reply(reply, 7, "有新版本 " + latestVersion).put("downLoadUrl", base + DOWNLOAD);
                }
            } else if (path.equals("/gamesdk/gameOrder")) {
                for (String field : ORDER_FIELDS) {
                    Object value = request.get(field);
                    if (value == null || value.toString().isEmpty()) {
                        status = 400;
                        reply.put("errorCode", 400);
                        reply.put("errorMessage", "missing " + field);
                        break;
                    }
                }
                if (status == 200) {
                    reply.put("errorCode", 0);
                    reply.put("orderId", "DK" + (++orders));
                }
            } else {
                status = 404;
            }
        }
        send(exchange, status, gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private void login(Map<String, Object> request, Map<String, Object> reply) {
        @SuppressWarnings("unchecked")
        Map<String, String> extras = (Map<String, String>) request.get("extras");
        String token = extras == null ? null : extras.get("token");
        String user = (String) request.get("userName");
        if (token == null || token.isEmpty() || user == null) {
            reply(reply, 10010, "登录验证失败");
            return;
        }
        Integer userNumId = userNumIds.get(user);
        if (userNumId == null) {
            userNumId = 100001 + userNumIds.size();
            userNumIds.put(user, userNumId);
        }
        loggedIn.add(user);
        reply(reply, 10023, "登录成功");
        reply.put("userNumId", userNumId);
        reply.put("sign", sha1(user + "&" + token + "&" + userNumId));
        reply.put("extra", Collections.singletonMap("channelType", extras.get("channelType")));
    }

    private void pay(Map<String, Object> request, Map<String, Object> reply) {
        @SuppressWarnings("unchecked")
        Map<String, Object> order = (Map<String, Object>) request.get("order");
        Number amount = order == null ? null : (Number) order.get("payAmount");
        if (amount == null || amount.intValue() <= 0) {
            reply(reply, 21, "金额无效");
            return;
        }
        reply(reply, 20, "下单成功");
        reply.put("orderId", "GC" + (++orders));
        reply.put("notifyUrl", base + "/notify");
        reply.put("result", Collections.singletonMap("orderSerial", order.get("orderSerial")));
    }

    private int balanceOf(Object user) {
        Integer balance = balances.get(user);
        return balance == null ? 0 : balance;
    }

    private static Map<String, Object> reply(Map<String, Object> reply, int code, String message) {
        reply.put("code", code);
        reply.put("message", message);
        return reply;
    }

    private static String sha1(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
