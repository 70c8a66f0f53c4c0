/*
 * Answers every request, whatever its method, through handle: the body is parsed as JSON, refused
 * with code 1000 when appKey is empty, and otherwise passed to answer, which picks the reply by
 * path under the class lock that ensureStarted also takes. Success comes back as
 * {code:0,msg:ok,data} and a refusal or runtime error as its code and message, always with HTTP
 * 200, so callers must read code. Accounts, certifications, orders, cash-outs, gold and granted
 * bags live only in static maps of this JVM, shared by everything in it and lost when it ends.
 */
package stub.zeus.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zeus.realname.impl.certification.IdCardUtils;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Executors;

/**
 * Stand-in for the game SDK maker's server: a small HTTP/JSON server on 127.0.0.1:18080 that does the
 * work on its input (real-name check, logins, cd keys, orders, config, analytics, sensitive words,
 * cash out, gift bags, gold quota). Its tables are read from stubs/data/game_server.json.
 */
public class GameServer {
    public static final int PORT = 18080;
    private static final String DATA_FILE = "stubs/data/game_server.json";

    private static HttpServer sServer;
    private static JSONObject sData;
    private static final List<String[]> REQUESTS = new ArrayList<>();
    private static final Map<String, JSONObject> CERTIFIED = new HashMap<>(); // ai -> record
    private static final Map<String, Long> ACCOUNTS = new HashMap<>();         // login key -> user id
    private static final Set<Long> USERS = new HashSet<>();
    private static final Set<String> USED_KEYS = new HashSet<>();
    private static final Map<String, JSONObject> ORDERS = new HashMap<>();
    private static final Map<String, JSONObject> CASH_ORDERS = new LinkedHashMap<>();
    private static final Map<String, Integer> GOLD_GIVEN = new HashMap<>();   // user/day -> gold
    private static final Map<String, Set<String>> GRANTED = new HashMap<>();   // user -> bag ids
    private static long sNextUserId = 10001;
    private static int sSeq;

    /** Starts the server once; its threads are daemons. */
    public static synchronized void ensureStarted() {
        if (sServer != null) {
            return;
        }
        try {
            sData = JSON.parseObject(new String(Files.readAllBytes(Paths.get(DATA_FILE)), StandardCharsets.UTF_8));
            final Exception[] error = new Exception[1];
            // threads inherit the daemon flag, so the server's dispatcher is made from a daemon thread
            Thread starter = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
                        server.setExecutor(Executors.newCachedThreadPool(r -> {
                            Thread t = new Thread(r, "GameServer");
                            t.setDaemon(true);
                            return t;
                        }));
                        server.createContext("/", GameServer::handle);
                        server.start();
                        sServer = server;
                    } catch (Exception e) {
                        error[0] = e;
                    }
                }
            });
            starter.setDaemon(true);
            starter.start();
            starter.join();
            if (error[0] != null) {
                throw error[0];
            }
        } catch (Exception e) {
            throw new IllegalStateException("game server did not start", e);
        }
    }

    /** Every request received so far, each {path, body}; the list is a copy. */
    public static List<String[]> requests() {
        synchronized (REQUESTS) {
            return new ArrayList<>(REQUESTS);
        }
    }

    /** A refused request: its code and message go back to the client. */
    static class Refused extends RuntimeException {
        final int code;

        Refused(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private static void handle(HttpExchange exchange) {
        JSONObject reply = new JSONObject();
        try {
            String path = exchange.getRequestURI().getPath();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            synchronized (REQUESTS) {
                REQUESTS.add(new String[]{path, body});
            }
            try {
                JSONObject in = body.isEmpty() ? new JSONObject() : JSON.parseObject(body);
                if (isEmpty(in.getString("appKey"))) {
                    throw new Refused(1000, "missing appKey");
                }
                Object data;
                synchronized (GameServer.class) {
                    data = answer(path, in);
                }
                reply.put("code", 0);
                reply.put("msg", "ok");
                reply.put("data", data);
            } catch (Refused r) {
                reply.put("code", r.code);
                reply.put("msg", r.getMessage());
            } catch (RuntimeException e) {
                reply.put("code", 500);
                reply.put("msg", String.valueOf(e));
            }
            byte[] bytes = reply.toJSONString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } catch (Exception e) {
            exchange.close();
        }
    }

    private static Object answer(String path, JSONObject in) {
        JSONObject out = new JSONObject();
        String userId = in.getString("userId");
        switch (path) {
            case "/time":
                out.put("time", System.currentTimeMillis());
                return out;
            case "/config/get":
                out.put("config", sData.getJSONObject("config"));
                out.put("switches", sData.getJSONObject("switches"));
                out.put("customParam", sData.getString("customParam"));
                return out;
            case "/user/login":
                return login(in);
            case "/user/bind": { // the app always binds with force: an unknown user gets a new account
                long id = in.getLongValue("userId");
                return user(USERS.contains(id) ? id : newUser());
            }
            case "/realname/check":
                return certify(in);
            case "/realname/query": {
                JSONObject record = CERTIFIED.get(in.getString("ai"));
                if (record == null) {
                    out.put("status", 2);
                    return out;
                }
                return record;
            }
            case "/realname/behavior":
                if (isEmpty(in.getString("pi"))) {
                    throw new Refused(1002, "pi required");
                }
                return out;
            case "/cdkey/use": {
                String key = in.getString("cdKey");
                String product = sData.getJSONObject("cdKeys").getString(key);
                if (product == null) {
                    product = sData.getJSONObject("onceCdKeys").getString(key);
                    if (product != null && !USED_KEYS.add(key)) {
                        throw new Refused(1106, "cd key already used");
                    }
                }
                if (product == null) {
                    throw new Refused(1105, "unknown cd key");
                }
                out.put("productId", product);
                return out;
            }
            case "/pay/order": {
                if (isEmpty(in.getString("productId")) || in.getIntValue("price") <= 0) {
                    throw new Refused(3001, "bad product or price");
                }
                String orderId = "Z" + System.currentTimeMillis() + (++sSeq);
                JSONObject order = new JSONObject();
                order.putAll(in);
                order.put("zeusOrderId", orderId);
                order.put("delivered", false);
                ORDERS.put(orderId, order);
                out.put("zeusOrderId", orderId);
                return out;
            }
            case "/pay/delivered": {
                JSONObject order = ORDERS.get(in.getString("zeusOrderId"));
                if (order == null) {
                    throw new Refused(3004, "unknown order");
                }
                order.put("delivered", in.getBooleanValue("delivered"));
                return out;
            }
            case "/analytics/event":
                if (isEmpty(in.getString("event"))) {
                    throw new Refused(4001, "event required");
                }
                return out;
            case "/sensitive/check": {
                String content = in.getString("content");
                String found = null;
                for (Object word : sData.getJSONArray("sensitiveWords")) {
                    if (content != null && content.toLowerCase().contains(word.toString())) {
                        found = word.toString();
                        break;
                    }
                }
                out.put("pass", found == null);
                out.put("failedContent", found == null ? "" : found);
                return out;
            }
            case "/cashout/apply":
                return cashOut(in, userId);
            case "/cashout/history": {
                JSONArray orders = new JSONArray();
                for (JSONObject order : CASH_ORDERS.values()) {
                    if (Objects.equals(order.getString("userId"), userId)) {
                        orders.add(order);
                    }
                }
                out.put("orders", orders);
                return out;
            }
            case "/cashout/query": {
                JSONObject order = CASH_ORDERS.get(in.getString("orderId"));
                if (order == null) {
                    throw new Refused(2004, "unknown cash-out order");
                }
                return order;
            }
            case "/gift/list": {
                Set<String> granted = GRANTED.get(userId);
                String lv = in.getString("level");
                int level = lv != null && lv.matches("\\d{1,9}") ? Integer.parseInt(lv) : 0;
                JSONArray bags = new JSONArray();
                for (Object o : sData.getJSONArray("giftBags")) {
                    JSONObject bag = (JSONObject) o;
                    if (bag.getIntValue("minLevel") <= level && (granted == null || !granted.contains(bag.getString("id")))) {
                        JSONObject item = new JSONObject();
                        item.put("id", bag.getString("id"));
                        item.put("name", bag.getString("name"));
                        item.put("content", bag.getString("content"));
                        bags.add(item);
                    }
                }
                out.put("bags", bags);
                return out;
            }
            case "/gift/granted": {
                JSONArray ids = in.getJSONArray("bagIds");
                Set<String> granted = GRANTED.computeIfAbsent(userId, k -> new HashSet<>());
                for (int i = 0; ids != null && i < ids.size(); i++) {
                    granted.add(ids.getString(i));
                }
                return out;
            }
            case "/gold/give": {
                int gold = in.getIntValue("gold");
                if (gold <= 0 || isEmpty(userId)) {
                    throw new Refused(-2, "bad gold amount or user");
                }
                String day = userId + "/" + LocalDate.now();
                int given = GOLD_GIVEN.getOrDefault(day, 0);
                if (given + gold > sData.getIntValue("goldDailyQuota")) {
                    throw new Refused(-100, "past the daily quota");
                }
                GOLD_GIVEN.put(day, given + gold);
                return out;
            }
            default:
                throw new Refused(404, "no such endpoint " + path);
        }
    }

    private static JSONObject login(JSONObject in) {
        String key = in.getString("channelUserId");
        if (isEmpty(key)) {
            String extra = in.getString("channelExtra");
            JSONObject info = isEmpty(extra) ? new JSONObject() : JSON.parseObject(extra);
            // a WeChat code stands for the WeChat account here
            key = isEmpty(info.getString("code")) ? null : info.getString("platform") + ":" + info.getString("code");
        }
        if (key == null) {
            return user(newUser()); // a guest gets a new account
        }
        key = in.getString("channelName") + ":" + key;
        Long id = ACCOUNTS.get(key);
        if (id == null) {
            id = newUser();
            ACCOUNTS.put(key, id);
        }
        return user(id);
    }

    private static long newUser() {
        long id = sNextUserId++;
        USERS.add(id);
        return id;
    }

    private static JSONObject user(long id) {
        JSONObject out = new JSONObject();
        out.put("userId", id);
        out.put("userName", "player" + id);
        return out;
    }

    private static JSONObject certify(JSONObject in) {
        String ai = in.getString("ai");
        String name = in.getString("name");
        String id = in.getString("idCard");
        if (isEmpty(ai) || isEmpty(name)) {
            throw new Refused(1003, "ai and name required");
        }
        if (!IdCardUtils.isValidIdCard(id)) {
            throw new Refused(1001, "invalid id card");
        }
        JSONObject record = new JSONObject();
        record.put("status", 0);
        record.put("pi", sha256(id.toUpperCase() + name).substring(0, 38));
        record.put("plat", "Nppa");
        record.put("age", IdCardUtils.getAge(id));
        record.put("gender", IdCardUtils.getGender(id));
        CERTIFIED.put(ai, record);
        return record;
    }

    private static JSONObject cashOut(JSONObject in, String userId) {
        int cash = in.getIntValue("cash");
        if (cash <= 0) {
            throw new Refused(2002, "cash must be positive");
        }
        int balance = sData.getIntValue("cashBalance");
        for (JSONObject order : CASH_ORDERS.values()) {
            if (Objects.equals(order.getString("userId"), userId)) {
                balance -= order.getIntValue("cash");
            }
        }
        if (cash > balance) {
            throw new Refused(2001, "insufficient balance");
        }
        String orderId = in.getString("orderId");
        if (isEmpty(orderId)) {
            orderId = "C" + System.currentTimeMillis() + (++sSeq);
        } else if (CASH_ORDERS.containsKey(orderId)) {
            throw new Refused(2005, "order exists");
        }
        JSONObject order = new JSONObject();
        order.put("orderId", orderId);
        order.put("cash", cash);
        order.put("state", "success");
        order.put("account", in.getString("account"));
        order.put("time", System.currentTimeMillis());
        order.put("userId", userId);
        CASH_ORDERS.put(orderId, order);
        return order;
    }

    private static String sha256(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

}
