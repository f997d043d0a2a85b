package com.valledor.clock.standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the app's account / config / VIP server and the WeChat Pay order service (not
 * rebuilt): JDK HttpServer on 127.0.0.1, everything in memory, form-encoded POST bodies and
 * query strings in, JSON out in the shapes the app's models read (AdConfigModel, ApiModel,
 * VipConfigModel). The pay service answers "unpaid" unless a test calls setPaid(true).
 */
public final class StandInServer {

    /** Config keys: the app's fallback key, the app id it names, and the QQ config. */
    public static final String APP_KEY = "com.valledor.clock";
    public static final String APP_ID = "5213";
    public static final String QQ_KEY = "com.valledor.clock.qq";
    public static final String QQ_NUMBER = "800012345";

    private final HttpServer server;
    private final Gson gson = new Gson();
    private final Map<String, Map<String, String>> configs = new HashMap<>();
    private final Map<String, Map<String, Object>> accounts = new HashMap<>();
    private final Map<String, Integer> hits = new HashMap<>();
    private final Set<String> failing = new HashSet<>();
    private boolean paid;
    private int prepaySeq;

    private StandInServer(int port) throws IOException {
        Map<String, String> app = new LinkedHashMap<>();
        app.put("appName", APP_ID);
        app.put("huawei", "887421561"); // splash slot; also the channel flag ("1.2" would turn ads off)
        app.put("vivo", "946204871");   // interstitial
        app.put("xiaomi", "946204873"); // full-screen video
        app.put("oppo", "946204875");   // banner
        app.put("status", "1");
        configs.put(APP_KEY, app);
        configs.put(APP_ID, new LinkedHashMap<>(app));
        Map<String, String> qq = new LinkedHashMap<>();
        qq.put("qq", QQ_NUMBER);
        configs.put(QQ_KEY, qq);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public static StandInServer start(int port) {
        try {
            StandInServer s = new StandInServer(port);
            s.server.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server cannot listen on port " + port, e);
        }
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized void setPaid(boolean paid) {
        this.paid = paid;
    }

    /** While set, the endpoint (e.g. "api/dologin") answers HTTP 500. */
    public synchronized void setFailing(String path, boolean fail) {
        if (fail) {
            failing.add(trim(path));
        } else {
            failing.remove(trim(path));
        }
    }

    /** Requests seen on the endpoint (e.g. "api/dologin"). */
    public synchronized int hits(String path) {
        return hits.getOrDefault(trim(path), 0);
    }

    /** The stored fields of an account (password hash included), or null. */
    public synchronized Map<String, Object> account(String username) {
        Map<String, Object> acc = accounts.get(username);
        return acc == null ? null : new LinkedHashMap<>(acc);
    }

    public synchronized void putConfig(String key, Map<String, String> obj) {
        configs.put(key, new LinkedHashMap<>(obj));
    }

    private static String trim(String path) {
        return path.replaceFirst("^/+", "");
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = trim(ex.getRequestURI().getPath());
        Object answer;
        boolean fail;
        synchronized (this) {
            hits.merge(path, 1, Integer::sum);
            fail = failing.contains(path);
        }
        if (fail) {
            send(ex, 500, "{\"code\":500,\"msg\":\"服务器错误\"}");
            return;
        }
        Map<String, String> p = new HashMap<>();
        parse(ex.getRequestURI().getRawQuery(), p);
        parse(read(ex.getRequestBody()), p);
        synchronized (this) {
            answer = route(path, p);
        }
        if (answer == null) {
            send(ex, 404, "{\"code\":404,\"msg\":\"not found\"}");
        } else {
            send(ex, 200, gson.toJson(answer));
        }
    }

    private Object route(String path, Map<String, String> p) {
        Map<String, Object> acc = p.get("username") == null ? null : accounts.get(p.get("username"));
        switch (path) {
            case "api/queryConfigByKey": {
                Map<String, String> obj = configs.get(p.get("key"));
                if (obj == null) {
                    return reply(0, "配置不存在", null);
                }
                Map<String, Object> r = reply(200, "成功", new LinkedHashMap<>(obj));
                r.put("closeAd", -1);
                r.put("vacation", 0);
                return r;
            }
            case "api/doRegister": {
                if (empty(p.get("username")) || empty(p.get("pwd"))) {
                    return reply(0, "账号或密码不能为空", null);
                }
                if (acc != null) {
                    return reply(1, "账号已存在", null);
                }
                acc = new LinkedHashMap<>();
                acc.put("username", p.get("username"));
                acc.put("password", p.get("pwd"));
                acc.put("loginType", p.getOrDefault("loginType", "1"));
                acc.put("nickName", p.getOrDefault("nickName", p.get("username")));
                acc.put("appid", p.get("appid"));
                acc.put("packageName", p.get("packageName"));
                acc.put("isVip", 0);
                acc.put("createDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                accounts.put(p.get("username"), acc);
                return reply(200, "注册成功", user(acc));
            }
            case "api/dologin":
                return matches(acc, p.get("pwd")) ? reply(200, "登录成功", user(acc)) : reply(0, "账号或密码错误", null);
            case "api/updatePsw":
                if (!matches(acc, p.get("oldPsw")) || empty(p.get("newPsw"))) {
                    return reply(0, "旧密码错误", null);
                }
                acc.put("password", p.get("newPsw"));
                return reply(200, "修改成功", user(acc));
            case "api/delAccount":
                if (!matches(acc, p.get("password"))) {
                    return reply(0, "注销失败", null);
                }
                accounts.remove(p.get("username"));
                return reply(200, "注销成功", null);
            case "api/queryVipPriceByKey": {
                List<Map<String, String>> goods = new ArrayList<>();
                goods.add(goods("永久会员", "68", "128", p.get("key")));
                goods.add(goods("年度会员", "38", "68", p.get("key")));
                goods.add(goods("月度会员", "18", "28", p.get("key")));
                return reply(200, "成功", goods);
            }
            case "api/updateVip": {
                if (!matches(acc, p.get("psw"))) {
                    return reply(0, "账号或密码错误", null);
                }
                String type = p.getOrDefault("vipType", "0");
                acc.put("isVip", 1);
                acc.put("vipType", type);
                acc.put("orderNo", p.get("orderNo"));
                acc.put("vipDay", "1".equals(type) ? "365" : "2".equals(type) ? "30" : null);
                return reply(200, "开通成功", user(acc));
            }
            case "pay/unifiedorder": {
                Map<String, Object> r = new LinkedHashMap<>();
                if (empty(p.get("out_trade_no")) || empty(p.get("total_fee"))) {
                    r.put("return_code", "FAIL");
                    r.put("return_msg", "订单参数错误");
                } else if (!paid) {
                    r.put("return_code", "FAIL");
                    r.put("return_msg", "订单未支付");
                } else {
                    r.put("return_code", "SUCCESS");
                    r.put("return_msg", "OK");
                    r.put("result_code", "SUCCESS");
                    r.put("appid", p.get("appid"));
                    r.put("mch_id", p.get("mch_id"));
                    r.put("trade_type", "APP");
                    r.put("prepay_id", "wx" + System.currentTimeMillis() + (++prepaySeq));
                }
                return r;
            }
            default:
                return null;
        }
    }

    private static boolean matches(Map<String, Object> acc, String password) {
        return acc != null && password != null && password.equals(acc.get("password"));
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static Map<String, Object> reply(int code, String msg, Object obj) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("code", code);
        r.put("msg", msg);
        if (obj != null) {
            r.put("obj", obj);
        }
        return r;
    }

    /** The account as the app's User reads it (no password). */
    private static Map<String, Object> user(Map<String, Object> acc) {
        Map<String, Object> u = new LinkedHashMap<>(acc);
        u.remove("password");
        u.remove("packageName");
        return u;
    }

    private static Map<String, String> goods(String name, String price, String original, String key) {
        Map<String, String> g = new LinkedHashMap<>();
        g.put("key", key);
        g.put("productName", name);
        g.put("productPrice", price);
        g.put("productOriginalPrice", original);
        g.put("productState", "1");
        return g;
    }

    private static void parse(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            into.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
