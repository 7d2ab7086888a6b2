/*
 * Stand-in for the app's backend server (the "Controller/action" API behind unnamed.ApiConfig),
 * plus the speed-test file host. JDK com.sun.net.httpserver only; state lives in memory per user
 * id (sid). Every reply is {"code":..,"msg":..,"data":..}; code 200 is success. Index/update keeps
 * the app's own update shape {"code":200,"result":{..}} / {"code":300,"msg":..}.
 */
package com.garrilix.stub;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import unnamed.ApiConfig;

public class BackendServer {

    public static final int GOLD_PER_YUAN = 10000;
    static final int[] SIGN_GOLD = {100, 150, 200, 250, 300, 400, 800};
    static final String[][] TASKS = {{"1", "看视频领金币", "100"}, {"2", "清理垃圾", "50"}, {"3", "网络测速", "50"}, {"4", "安全检测", "80"}};
    static final String[][] TIERS = {{"1", "0.3", "nuser"}, {"2", "1", "video"}, {"3", "5", "ltv"}, {"4", "20", "ltv"}};
    static final String[][] IDIOMS = {{"一心一意", "意"}, {"画蛇添足", "足"}, {"守株待兔", "兔"}, {"亡羊补牢", "牢"}, {"对牛弹琴", "琴"}};
    static final String[] DECOYS = {"义", "脚", "虎", "房", "棋", "忆", "手", "鸟"};
    static final Map<String, String> TAB_NAMES = new HashMap<>();

    static {
        String[] names = {"1", "资讯", "2", "WiFi", "5", "猜成语", "6", "充电", "7", "提现", "8", "安全", "9", "测速", "10", "我的",
                "11", "我的", "12", "清理", "13", "我的", "14", "红包", "15", "网络优化", "16", "免费WiFi"};
        for (int i = 0; i < names.length; i += 2) TAB_NAMES.put(names[i], names[i + 1]);
    }

    /** Tab names in tool mode, where MainTabProvider makes tab 11 the tools page. */
    static final Map<String, String> TOOL_TAB_NAMES = new HashMap<>(TAB_NAMES);

    static {
        TOOL_TAB_NAMES.put("11", "工具");
    }

    /** Server settings; each can also come from the system property garrilix.stub.KEY. */
    static final Map<String, String> SETTINGS = new ConcurrentHashMap<>();

    static {
        String[] d = {"tool_switch", "0", "ad_switch", "1", "app_status", "1", "tabs", "2,5,7,11", "tool_tabs", "2,8,9,11,10", "channel_type", "0", "new_user_gold", "3000",
                "draws_per_day", "20", "videos_per_day", "10", "video_gold", "100", "update_version", "0", "update_name", "",
                "update_log", "", "update_force", "0", "flow_max_gold", "500", "free_wifi_switch", "0", "prizes", "1,1,1,1,1,1,3,3,2,2"};
        for (int i = 0; i < d.length; i += 2) SETTINGS.put(d[i], d[i + 1]);
    }

    static final Map<String, User> USERS = new ConcurrentHashMap<>();
    static final Random RANDOM = new Random();
    static final Gson GSON = new Gson();
    private static HttpServer server;
    private static int nextId = 100000;

    static class User {
        String uid, nickname, wechat, phone, smsCode, lastSign = "", videoToken = "", exitRedDay = "", withdrawDay = "";
        int gold, signStreak, videosToday, newUserRed, redPack;
        String day = "";
        final Map<String, Integer> drawsToday = new HashMap<>();
        final Map<String, Integer> taskCount = new HashMap<>();
        final Map<String, Long> taskLast = new HashMap<>();
        final Map<String, Integer> pending = new HashMap<>();
        final List<String> unlocked = new ArrayList<>();
        final List<Map<String, Object>> goldRecords = new ArrayList<>();
        final List<Map<String, Object>> withdrawals = new ArrayList<>();
        final List<String> usedTiers = new ArrayList<>();
        int questionIndex;
    }

    public static void set(String key, String value) {
        SETTINGS.put(key, value);
    }

    static String setting(String key) {
        return System.getProperty("garrilix.stub." + key, SETTINGS.get(key));
    }

    static int intSetting(String key) {
        return Integer.parseInt(setting(key));
    }

    /** Starts on a free local port and points ApiConfig at it; returns the base URL. */
    public static synchronized String start() throws IOException {
        return start(0);
    }

    public static synchronized String start(int port) throws IOException {
        if (server != null) return ApiConfig.getBaseUrl();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        System.setProperty(ApiConfig.PROPERTY, base);
        ApiConfig.baseUrl = base;
        return base;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public static void main(String[] args) throws Exception {
        System.out.println("backend stand-in at " + start(args.length > 0 ? Integer.parseInt(args[0]) : 8631));
        Thread.currentThread().join();
    }

    /** The last SMS code sent to a user (what the phone would receive). */
    public static String lastSmsCode(String uid) {
        User u = USERS.get(uid);
        return u == null ? null : u.smsCode;
    }

    // ==================== HTTP ====================

    static void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(1);
            Map<String, String> p = new HashMap<>();
            parse(ex.getRequestURI().getRawQuery(), p);
            byte[] body = readAll(ex.getRequestBody());
            if (path.equals("speed/upload")) {
                send(ex, 200, "application/json", GSON.toJson(ok(map("size", body.length))).getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (path.equals("speed/download")) {
                int size = p.containsKey("size") ? Integer.parseInt(p.get("size")) : 1 << 20;
                byte[] bytes = new byte[size];
                RANDOM.nextBytes(bytes);
                send(ex, 200, "application/octet-stream", bytes);
                return;
            }
            if (path.equals("static/app.apk")) {
                send(ex, 200, "application/vnd.android.package-archive", apk());
                return;
            }
            if (path.startsWith("h5/") && path.endsWith(".png")) {
                send(ex, 200, "image/png", png(path));
                return;
            }
            if (path.startsWith("h5/")) {
                String html = "<html><body><h3>" + path.substring(3) + "</h3><p>" + p + "</p></body></html>";
                send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
                return;
            }
            parse(new String(body, StandardCharsets.UTF_8), p);
            Object reply;
            synchronized (USERS) {
                reply = route(path, p);
            }
            if (reply == null) {
                send(ex, 404, "text/plain", ("no such path " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            send(ex, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** An icon or banner: a 48 x 48 square in a colour of its own. */
    static byte[] png(String path) throws IOException {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 48; x++) for (int y = 0; y < 48; y++) image.setRGB(x, y, path.hashCode() | 0x404040);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    static void parse(String query, Map<String, String> into) throws IOException {
        if (query == null || query.isEmpty()) return;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Map<String, Object> ok(Object data) {
        return map("code", 200, "msg", "success", "data", data);
    }

    static Map<String, Object> fail(int code, String msg) {
        return map("code", code, "msg", msg, "data", null);
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    static String base() {
        return ApiConfig.getBaseUrl();
    }

    static String money(int gold) {
        return String.format("%.2f", gold / (double) GOLD_PER_YUAN);
    }

    // ==================== state helpers ====================

    static User user(Map<String, String> p, boolean create) {
        String uid = p.get("uid");
        User u = uid == null ? null : USERS.get(uid);
        if (u == null && create) {
            u = new User();
            u.uid = String.valueOf(nextId++);
            u.nickname = "用户" + u.uid;
            USERS.put(u.uid, u);
            credit(u, intSetting("new_user_gold"), "新用户奖励");
        }
        if (u != null && !u.day.equals(today())) {
            u.day = today();
            u.drawsToday.clear();
            u.taskCount.clear();
            u.videosToday = 0;
        }
        return u;
    }

    static void credit(User u, int gold, String name) {
        u.gold += gold;
        u.goldRecords.add(0, map("countName", name, "money", String.valueOf(gold),
                "createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
    }

    /** Credits a reward and keeps it open for one doubling; returns the did. */
    static String reward(User u, int gold, String name) {
        credit(u, gold, name);
        String did = "d" + (nextId++);
        u.pending.put(did, gold);
        return did;
    }

    static <T> List<T> page(List<T> all, String page) {
        int n = page == null || page.isEmpty() ? 1 : Integer.parseInt(page);
        int from = Math.min(all.size(), (n - 1) * 20);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + 20)));
    }

    static int drawsLeft(User u, String game) {
        Integer used = u.drawsToday.get(game);
        return intSetting("draws_per_day") - (used == null ? 0 : used);
    }

    static Map<String, Object> drawPage(User u, String game, String adKey) {
        Integer used = u.drawsToday.get(game);
        Map<String, Object> m = map("day_draws_num", intSetting("draws_per_day"), "user_draws_num", used == null ? 0 : used,
                adKey, list(map("link", base() + "h5/" + game + "-ad", "img", base() + "h5/" + game + "-ad.png")));
        m.put("rotary_table_tips", "今日还可抽奖" + drawsLeft(u, game) + "次");
        return m;
    }

    /** One draw among the configured prizes: type "1" gold, "3" red pack (more gold), "2" video. */
    static Map<String, Object> draw(User u, String game) {
        if (drawsLeft(u, game) <= 0) return fail(11006, "今日次数已用尽");
        Integer used = u.drawsToday.get(game);
        u.drawsToday.put(game, used == null ? 1 : used + 1);
        String[] prizes = setting("prizes").split(",");
        String type = prizes[RANDOM.nextInt(prizes.length)];
        int gold = type.equals("1") ? 10 * (1 + RANDOM.nextInt(10)) : type.equals("3") ? 200 + 50 * RANDOM.nextInt(7) : 0;
        String did = type.equals("1") ? reward(u, gold, game + "奖励") : "";
        // a red pack's gold is granted once, when the app submits the opened pack (Task/submit type adReward)
        if (type.equals("3")) u.redPack = gold;
        return ok(map("type", type, "gold", gold, "did", did, "taskid", game, "art", 0,
                "user_draws_num", u.drawsToday.get(game), "day_draws_num", intSetting("draws_per_day")));
    }

    static List<Object> list(Object... items) {
        List<Object> l = new ArrayList<>();
        for (Object o : items) l.add(o);
        return l;
    }

    static List<Object> signDays(User u) {
        boolean signedToday = u.lastSign.equals(today());
        List<Object> days = new ArrayList<>();
        for (int i = 1; i <= 7; i++) {
            boolean signed = i <= u.signStreak % 8;
            days.add(map("day", i, "money", String.valueOf(SIGN_GOLD[i - 1]), "is_signed", signed ? 1 : 0, "status", signed ? "已领取" : "未领取",
                    "is_today", signedToday ? i == u.signStreak : i == nextSignDay(u)));
        }
        return days;
    }

    static int nextSignDay(User u) {
        String yesterday = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 86400000L));
        return u.lastSign.equals(yesterday) && u.signStreak < 7 ? u.signStreak + 1 : 1;
    }

    static List<Object> tierList(User u) {
        List<Object> tiers = new ArrayList<>();
        for (String[] t : TIERS) {
            boolean locked = t[2].equals("video") && !u.unlocked.contains(t[0]);
            tiers.add(map("withdraw_id", t[0], "money", t[1], "type", t[2], "title", t[1] + "元",
                    "is_nuser", t[2].equals("nuser") ? "1" : "0", "unlock", !locked, "enabled", !u.usedTiers.contains(t[0]) || !t[2].equals("nuser"),
                    "unlock_text", locked ? "看视频解锁" : "", "desc_text", t[1] + "元 = " + (int) (Double.parseDouble(t[1]) * GOLD_PER_YUAN) + "金币",
                    "is_verify_phone", u.phone == null ? 1 : 0, "select", false));
        }
        return tiers;
    }

    /** The bottom tabs of the mode that tool_switch chooses: tool mode reads "tool_tabs", reward mode "tabs". */
    static List<Object> tabs() {
        boolean toolMode = intSetting("tool_switch") == 1;
        List<Object> tabs = new ArrayList<>();
        for (String id : setting(toolMode ? "tool_tabs" : "tabs").split(",")) {
            tabs.add(map("id", Integer.parseInt(id.trim()), "name", (toolMode ? TOOL_TAB_NAMES : TAB_NAMES).get(id.trim())));
        }
        return tabs;
    }

    static int taskGold(String id) {
        for (String[] t : TASKS) if (t[0].equals(id)) return Integer.parseInt(t[2]);
        return 50;
    }

    // ==================== routes ====================

    static Object route(String path, Map<String, String> p) throws Exception {
        if (path.equals("Index/update")) return update(p);
        if (path.startsWith("sns/")) return wechat(path, p);
        boolean creates = path.equals("Index/config");
        User u = user(p, creates);
        if (u == null) return fail(10001, "用户不存在");
        switch (path) {
            case "Index/config": {
                return ok(map("user_data", map("uid", u.uid, "id", u.uid, "gold", String.valueOf(u.gold), "money", money(u.gold),
                        "uname", u.nickname, "is_old", !u.goldRecords.isEmpty() && u.goldRecords.size() > 1, "is_new", u.goldRecords.size() <= 1 ? 1 : 0,
                        "nuser_red_switch", u.newUserRed == 0 ? 1 : 0, "flow_first_gold", 50, "recharge_first_gold", 50,
                        "gift", map("first_gift_gold", setting("new_user_gold"), "first_gift_money", money(intSetting("new_user_gold")))),
                        "tool_switch", intSetting("tool_switch"), "ad_switch", intSetting("ad_switch"), "free_wifi_switch", intSetting("free_wifi_switch"), "app_status", intSetting("app_status"),
                        "app_stop_url", base() + "h5/stop", "splash_screen_pic_url", base() + "h5/splash.png",
                        "splash_screen_gold_url", base() + "h5/splash-gold.png", "h5_ad_url", base() + "h5/ad", "course_url", base() + "h5/course",
                        "protocol_url", base() + "h5/protocol", "conceal_url", base() + "h5/privacy", "withdraw_rule_url", base() + "h5/withdraw-rule",
                        "withdraw_gold", String.valueOf(u.gold), "tab_list", tabs(), "user_guid_switch", "1_2_3", "channelType", intSetting("channel_type"), "xjhb_switch", u.exitRedDay.isEmpty(),
                        "nuser_red_double", 1, "app_open_screen_switch", false, "sign_pop_switch", !u.lastSign.equals(today())));
            }
            case "Index/tabs":
                return ok(map("list", tabs()));
            case "Index/tabRed": {
                int open = 0;
                for (String[] t : TASKS) if (!u.taskCount.containsKey(t[0])) open++;
                return ok(map("type", p.get("type"), "num", open + (u.lastSign.equals(today()) ? 0 : 1)));
            }
            case "Index/page": {
                List<Object> items = new ArrayList<>();
                if ("2".equals(p.get("type")) || "mine".equals(p.get("type"))) {
                    items.add(map("type", 1, "data", map("nickname", u.nickname, "userhead", "", "gold", u.gold, "money", money(u.gold),
                            "withdraw", String.valueOf(u.withdrawals.size()), "reg_time", "", "ad_word", list())));
                    String v = base() + "virtual?task=";
                    items.add(map("type", 5, "data", map("list", list(
                            map("text", "关于我们", "url", v + "about", "h5Url", "", "notice", ""),
                            map("text", "版本更新", "url", v + "appUpgrade", "h5Url", "", "notice", intSetting("update_version") > 0 ? "新版本" : ""),
                            map("text", "用户协议", "url", "", "h5Url", base() + "h5/protocol", "notice", ""),
                            map("text", "隐私政策", "url", "", "h5Url", base() + "h5/privacy", "notice", ""),
                            map("text", "悬浮窗设置", "url", v + "xfqSet", "h5Url", "", "notice", ""),
                            map("text", "消息推送", "url", "", "h5Url", "", "notice", ""),
                            map("text", "常见问题", "url", "", "h5Url", base() + "h5/faq", "notice", "")))));
                    return ok(map("list", items));
                }
                boolean signed = u.lastSign.equals(today());
                // The home (type 1) shows the lottery from the user row; the charging page (type 6) shows every row as sent,
                // with binders for rows 1, 6, 8, 4, 9, 12 and 15 only
                boolean home = !"6".equals(p.get("type"));
                Map<String, Object> wheel = map("type", 9, "data", map("src", base() + "h5/wheel.png", "url", "virtual://task=index_guideLottery"));
                items.add(map("type", 1, "data", map("gold", u.gold, "nickname", u.nickname, "residuetime", 0, "isOldUser", u.goldRecords.size() > 1,
                        "signed_finish", signed, "daily_gold", signDays(u), "sign_title", signed ? "今日已签到" : "签到领" + SIGN_GOLD[nextSignDay(u) - 1] + "金币",
                        "sign_hot", "连续签到" + (signed ? u.signStreak : nextSignDay(u) - 1) + "天",
                        "flow_max_gold", intSetting("flow_max_gold"), "flow_second", 0.1, "flow_kb", 1024,
                        "recharge_gold", intSetting("flow_max_gold"), "recharge_second", 0.1, "lottery", wheel)));
                if (home) {
                    items.add(map("type", 20));
                    List<Object> games = new ArrayList<>();
                    for (String g : new String[]{"index_guideLottery", "flop", "chouhongbao"}) {
                        games.add(map("id", g, "src", base() + "h5/" + g + ".png", "url", "virtual://task=" + g, "showGuide", false));
                    }
                    items.add(map("type", 19, "data", map("list", games)));
                    items.add(map("type", 17, "data", map("title", "每日ATM", "money", money(u.gold))));
                } else {
                    items.add(wheel);
                }
                items.add(map("type", 12));
                boolean videosLeft = u.videosToday < intSetting("videos_per_day");
                items.add(map("type", 15, "data", map("remain_time", 0, "video_num", u.videosToday, "video_total", intSetting("videos_per_day"),
                        "status", videosLeft ? 1 : 3, "rand_str", Integer.toHexString(RANDOM.nextInt()), "title", "看视频领金币",
                        "describe", "每次得" + setting("video_gold") + "金币", "btn_name", videosLeft ? "去观看" : "已完成")));
                if (home) {
                    items.add(map("type", 8, "data", map("title", "趣味游戏")));
                    items.add(map("type", 3, "position", 1, "data", map("list", list(map("src", base() + "h5/idionsPuzzle.png", "url", "virtual://task=idionsPuzzle")))));
                }
                items.add(map("type", 6));
                items.add(map("type", 8, "data", map("title", "每日任务")));
                List<Object> tasks = new ArrayList<>();
                for (String[] t : TASKS) {
                    Integer n = u.taskCount.get(t[0]);
                    tasks.add(map("id", t[0], "task_id", t[0], "title", t[1], "gold", Integer.parseInt(t[2]), "status", n == null ? 0 : 1,
                            "apkPackagename", "", "url", t[0].equals("1") ? "virtual://task=rewardVideo" : base() + "h5/task-" + t[0],
                            "rewardGold", t[2], "content", "完成得" + t[2] + "金币", "btnContent", n == null ? "去完成" : "已领取",
                            "hasGotStepRed", n != null, "viewTime", 10));
                }
                items.add(map("type", 4, "data", map("list", tasks)));
                return ok(map("list", items));
            }
            case "Index/marketText": {
                int done = 0;
                for (Integer n : u.taskCount.values()) done += n;
                // Tool grid: icon in title, route key in type (every type the grids route but "cws", which only the tool-mode grid
                // routes). The tool-mode grid shows title_second as the name and describe as its status; the others show describe as
                // the label and load title_second as the badged icon
                String[] tools = {"xhqd", "信号强度", "查看信号", "wlcs", "网络测速", "测测网速", "fcw", "防蹭网", "查蹭网设备", "sjjw", "手机降温", "一键降温",
                        "sjjs", "手机加速", "释放内存", "yjjs", "一键加速", "加速网络", "wljs", "网络加速", "提升网速", "aqjc", "安全检测", "检测风险",
                        "wfjc", "WiFi体检", "全面体检", "wlzd", "网络诊断", "诊断故障", "bdcs", "病毒查杀", "扫描病毒", "ljql", "垃圾清理", "清理空间",
                        "wlyh", "网络优化", "优化网络", "mfll", "免费流量", "领取流量", "xhph", "流量排行", "应用流量", "tctj", "套餐统计", "设置套餐"};
                boolean toolMode = intSetting("tool_switch") == 1;
                List<Object> grid = new ArrayList<>();
                for (int i = 0; i < tools.length; i += 3) {
                    grid.add(map("type", tools[i], "title", base() + "h5/tool-" + tools[i] + ".png", "describe", tools[i + (toolMode ? 2 : 1)],
                            "title_second", toolMode ? tools[i + 1] : base() + "h5/tool-" + tools[i] + "-new.png", "describe_second", base() + "h5/tips-new.png"));
                }
                // Free WiFi: a few open hotspots near this user, named as carriers name theirs
                List<Object> free = new ArrayList<>();
                String[] carriers = {"CMCC", "ChinaNet", "ChinaUnicom"};
                for (String c : carriers) {
                    free.add(map("name", c + "-" + String.format("%04X", (u.uid + c).hashCode() & 0xffff), "time", today(), "status", "免费"));
                }
                return ok(map("list", list(map("position", 1, "data", grid),
                        map("position", 2, "title", "WiFi安全", "name", "安全检测", "status", done > 0, "status_text", done > 0 ? "已检测" : "未检测",
                                "data", list(map("title", "正在检测当前WiFi", "list", list(map("name", "ARP攻击", "status", true, "status_text", "安全"),
                                        map("name", "DNS劫持", "status", false, "status_text", "有风险"), map("name", "钓鱼WiFi", "status", true, "status_text", "安全"))),
                                        map("title", "当前WiFi存在安全风险", "btn_text", "立即修复"), map("title", "修复完成，网络安全"), map("title", "网络安全", "btn_text", "重新检测"))),
                        map("position", 3, "data", list(map("title", "网络加速", "describe", "今日已完成" + done + "项任务"))),
                        map("position", 4, "title", "免费WiFi", "data", free))));
            }
            case "Index/pageAds": {
                List<Object> ads = new ArrayList<>();
                for (String[] t : TASKS) {
                    ads.add(map("task_id", t[0], "name", t[1], "title", t[1], "content", "完成得" + t[2] + "金币", "icon", base() + "h5/icon-" + t[0] + ".png",
                            "rewardIcon", "", "rewardGold", t[2], "hasGot", u.taskCount.containsKey(t[0]), "btnContent", u.taskCount.containsKey(t[0]) ? "已领取" : "去完成",
                            "url", base() + "h5/task-" + t[0] + "?page=" + p.get("type"), "viewTime", 10, "apk_pkg_name", "", "weight", 1));
                }
                return ok(map("list", ads));
            }
            case "Task/header": {
                List<Object> tasks = new ArrayList<>();
                for (String[] t : TASKS) tasks.add(map("id", t[0], "type", t[0], "title", t[1], "gold", t[2], "status", u.taskCount.containsKey(t[0]) ? 1 : 0));
                return ok(map("list", tasks));
            }
            case "Task/reward":
            case "Task/submit": {
                if ("adReward".equals(p.get("type"))) {
                    if (u.redPack == 0) return fail(302, "红包已领取");
                    int gold = u.redPack;
                    u.redPack = 0;
                    return ok(map("gold", gold, "did", reward(u, gold, "红包奖励")));
                }
                String id = p.containsKey("task_id") ? p.get("task_id") : p.containsKey("taskid") ? p.get("taskid") : p.get("type");
                Long last = u.taskLast.get(id);
                if (last != null && System.currentTimeMillis() - last < 60000) return fail(301, "限时任务时间没到");
                Integer n = u.taskCount.get(id);
                if (n != null && n >= 5) return fail(302, "今日任务已完成");
                u.taskCount.put(id, n == null ? 1 : n + 1);
                u.taskLast.put(id, System.currentTimeMillis());
                int gold = taskGold(id);
                return ok(map("gold", gold, "did", reward(u, gold, "任务奖励")));
            }
            case "Task/double": {
                Integer gold = u.pending.remove(p.get("did"));
                if (gold == null) return fail(11009, "奖励已翻倍或不存在");
                credit(u, gold, "翻倍奖励");
                // "gold" is the reward after doubling: the dialogs add it to the balance they had before the reward
                return ok(map("gold", 2 * gold, "msg", "double", "total", u.gold));
            }
            case "Task/rewardVideo": {
                if (u.videosToday >= intSetting("videos_per_day")) return fail(11006, "今日视频次数已用完");
                if (p.get("randmd5") != null && p.get("randmd5").equals(u.videoToken)) return fail(302, "奖励已领取");
                u.videosToday++;
                u.videoToken = p.get("randmd5") == null ? "" : p.get("randmd5");
                int gold = intSetting("video_gold");
                String did = reward(u, gold, "视频奖励");
                return ok(map("videoNum", intSetting("videos_per_day") - u.videosToday, "randStr", Integer.toHexString(RANDOM.nextInt()),
                        "video_gold", gold, "gold", gold, "did", did));
            }
            case "Task/appUse": {
                int gold = Math.min(Integer.parseInt(p.containsKey("gold") ? p.get("gold") : "0"), 200);
                credit(u, gold, "使用应用奖励");
                return ok(map("gold", gold));
            }
            case "Task/flow": {
                int gold = Math.min((int) Double.parseDouble(p.containsKey("gold") ? p.get("gold") : "0"), intSetting("flow_max_gold"));
                return ok(map("gold", gold, "did", reward(u, gold, "流量奖励")));
            }
            case "Task/powerUp": {
                // The app reports the power gold its pool shows as "type"; the grant is capped at recharge_gold
                int gold = Math.min((int) Double.parseDouble(p.containsKey("type") ? p.get("type") : "0"), intSetting("flow_max_gold"));
                return ok(map("gold", gold, "type", p.get("type"), "did", reward(u, gold, "充电奖励")));
            }
            case "Sign/sign": {
                if (u.lastSign.equals(today())) return fail(302, "今日已签到");
                u.signStreak = nextSignDay(u);
                u.lastSign = today();
                int gold = SIGN_GOLD[u.signStreak - 1];
                return ok(map("gold", gold, "day", u.signStreak, "did", reward(u, gold, "签到奖励")));
            }
            case "Lottery/page":
                return ok(drawPage(u, "wheel", "imgH5Ad"));
            case "Lottery/draw":
                return draw(u, "wheel");
            case "Flop/page":
                return ok(drawPage(u, "flop", "imgH5Ad"));
            case "Flop/draw":
                return draw(u, "flop");
            case "Red/page":
                return ok(drawPage(u, "red", "img_h5_ad"));
            case "Red/draw":
                return draw(u, "red");
            case "Red/exit": {
                if (u.exitRedDay.equals(today())) return fail(302, "今日已领取");
                u.exitRedDay = today();
                int gold = 100 + 10 * RANDOM.nextInt(10);
                return ok(map("gold", gold, "did", reward(u, gold, "退出红包")));
            }
            case "Red/newUser": {
                if (u.newUserRed > 0) return fail(302, "新人红包已领取");
                u.newUserRed = intSetting("new_user_gold");
                return ok(map("gold", u.newUserRed, "did", reward(u, u.newUserRed, "新人红包")));
            }
            case "Idiom/page":
                return ok(drawPage(u, "idiom", "imgH5Ad"));
            case "Idiom/question": {
                String[] q = IDIOMS[u.questionIndex % IDIOMS.length];
                List<Object> options = new ArrayList<>();
                int right = RANDOM.nextInt(4);
                for (int i = 0; i < 4; i++) {
                    options.add(map("id", String.valueOf(i + 1), "value", i == right ? q[1] : DECOYS[(u.questionIndex + i) % DECOYS.length]));
                }
                Integer used = u.drawsToday.get("idiom");
                u.pending.put("q" + u.questionIndex, right + 1);
                return ok(map("id", String.valueOf(u.questionIndex), "idions", q[0].replace(q[1], "？"), "options", options,
                        "day_draws_num", intSetting("draws_per_day"), "user_draws_num", used == null ? 0 : used));
            }
            case "Idiom/answer": {
                if (drawsLeft(u, "idiom") <= 0) return fail(11006, "今日次数已用尽");
                Integer right = u.pending.remove("q" + p.get("qid"));
                if (right == null) return fail(11010, "题目不存在");
                String[] q = IDIOMS[Integer.parseInt(p.get("qid")) % IDIOMS.length];
                Integer used = u.drawsToday.get("idiom");
                u.drawsToday.put("idiom", used == null ? 1 : used + 1);
                u.questionIndex++;
                boolean correct = String.valueOf(right).equals(p.get("qaid"));
                int gold = correct ? 50 + 10 * RANDOM.nextInt(6) : 0;
                return ok(map("type", correct ? 1 : 0, "gold", gold, "did", correct ? reward(u, gold, "猜成语奖励") : "",
                        "taskid", "idiom", "rightword", q[1]));
            }
            case "User/info":
                return ok(map("uid", u.uid, "gold", String.valueOf(u.gold), "money", money(u.gold), "nickName", u.nickname, "uname", u.nickname,
                        "bind_wx", u.wechat != null, "phone", u.phone == null ? "" : u.phone, "status", 1,
                        "remain_withdraw_ltv", money(u.gold), "withdraw_note_rules", tierList(u),
                        "withdraw_note_item_title", "提现说明", "withdraw_note_item_content", GOLD_PER_YUAN + "金币=1元",
                        "app_h5", list(), "video_course_url", base() + "h5/course", "html_gzsm", base() + "h5/rules",
                        "html_tkjzcsm", base() + "h5/terms", "invite_friend_cont", "邀请好友一起赚金币"));
            case "User/bindWechat":
                u.wechat = p.get("openid");
                if (p.get("nickName") != null) u.nickname = p.get("nickName");
                return ok(map("bind_wx", 1, "nickName", u.nickname));
            case "User/sendSms":
                u.phone = null;
                u.smsCode = String.valueOf(1000 + RANDOM.nextInt(9000));
                System.out.println("[backend stand-in] SMS code for " + p.get("phone") + ": " + u.smsCode);
                return ok(map("phone", p.get("phone")));
            case "User/checkSms":
                if (u.smsCode == null || !u.smsCode.equals(p.get("yzm"))) return fail(11008, "验证码错误");
                u.phone = p.get("phone");
                u.smsCode = null;
                return ok(map("phone", u.phone));
            case "User/verifyPhone":
                if (p.get("token") == null || p.get("token").isEmpty()) return fail(11008, "验证失败");
                u.phone = p.get("token");
                return ok(map("is_verify_phone", 0));
            case "Atm/page": {
                double sent = 0;
                for (User o : USERS.values()) {
                    for (Map<String, Object> w : o.withdrawals) {
                        if (String.valueOf(w.get("payTime")).startsWith(today())) sent += Double.parseDouble((String) w.get("money"));
                    }
                }
                List<Object> tasks = new ArrayList<>();
                String[][] games = {{"ltvVideo", "看视频领现金"}, {"index_guideLottery", "幸运大转盘"}, {"flop", "幸运翻牌"}, {"chouhongbao", "抽红包"}};
                for (String[] g : games) {
                    boolean video = g[0].equals("ltvVideo");
                    Integer n = u.drawsToday.get(g[0].equals("flop") ? "flop" : g[0].equals("chouhongbao") ? "red" : "wheel");
                    tasks.add(map("title", g[1], "describe", "完成得金币", "icon_url", base() + "h5/" + g[0] + ".png", "btn_name", "去完成",
                            "url", "virtual://task=" + g[0], "rand_str", video ? Integer.toHexString(RANDOM.nextInt()) : "",
                            "max_num", video ? intSetting("videos_per_day") : intSetting("draws_per_day"),
                            "today_num", video ? u.videosToday : n == null ? 0 : n, "djs_time", 0));
                }
                List<Object> sw = new ArrayList<>();
                for (String[] t : TASKS) {
                    sw.add(map("title", t[1], "icon", base() + "h5/icon-" + t[0] + ".png", "btnContent", u.taskCount.containsKey(t[0]) ? "已领取" : "去完成",
                            "url", base() + "h5/task-" + t[0], "taskId", Integer.parseInt(t[0]), "viewTime", 10, "hasGot", u.taskCount.containsKey(t[0])));
                }
                return ok(map("total_money", u.gold / (double) GOLD_PER_YUAN, "today_send_money", String.format("%.2f", sent),
                        "rule_url", base() + "h5/atm-rule", "rule_name", "活动规则", "waiter_url", base() + "h5/waiter",
                        "invite_friend_cont", "邀请好友一起赚金币", "video_course_url", base() + "h5/course", "task_list", tasks, "sw_list", sw));
            }
            case "User/destroy":
                USERS.remove(u.uid);
                return ok(map("uid", u.uid));
            case "User/goldRecords":
                return ok(map("list", page(u.goldRecords, p.get("page"))));
            case "Withdraw/records":
                return ok(map("list", page(u.withdrawals, p.get("page"))));
            case "Withdraw/unlock": {
                String id = p.get("withdraw_id");
                if (!u.unlocked.contains(id)) u.unlocked.add(id);
                return ok(map("withdraw_id", id, "unlock", true));
            }
            case "Withdraw/submit":
                return withdraw(u, p);
            default:
                return null;
        }
    }

    static Object withdraw(User u, Map<String, String> p) {
        String[] tier = null;
        for (String[] t : TIERS) if (t[0].equals(p.get("withdraw_id"))) tier = t;
        if (tier == null) return fail(11002, "提现档位不存在");
        if (tier[2].equals("video") && !u.unlocked.contains(tier[0])) return fail(11003, "请先看视频解锁");
        if (tier[2].equals("nuser") && u.usedTiers.contains(tier[0])) return fail(11007, "新人专享只能提现一次");
        if (u.withdrawDay.equals(today())) return fail(11004, "每天只能提现一次");
        int cost = (int) Math.round(Double.parseDouble(tier[1]) * GOLD_PER_YUAN);
        if (u.gold < cost) return fail(11001, "金币不足");
        credit(u, -cost, "提现" + tier[1] + "元");
        u.withdrawDay = today();
        u.usedTiers.add(tier[0]);
        u.withdrawals.add(0, map("gold", cost, "money", tier[1], "payTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()),
                "status", "1"));
        return ok(map("contact_tips", Double.parseDouble(tier[1]) < 1 ? 1 : 0, "wechat_account", u.wechat == null ? "" : u.wechat,
                "gold", u.gold, "money", tier[1]));
    }

    static final Map<String, String> WX_CODES = new ConcurrentHashMap<>();
    static final Map<String, String> WX_TOKENS = new ConcurrentHashMap<>();

    /** WeChat's sign-in grants a one-time code (for stubs/WeChatSignIn); each code is a WeChat account. */
    public static String issueWechatCode() {
        String code = "wxc" + Integer.toHexString(RANDOM.nextInt());
        // A code here never lapses with time and is spent only when sns/oauth2/access_token
        // removes it. WeChat's sign-in codes also expire a few minutes after they are issued.
        WX_CODES.put(code, "o" + Integer.toHexString(RANDOM.nextInt()));
        return code;
    }

    /** WeChat's open API: a code buys a token once (sns/oauth2/access_token); token + openid read the profile (sns/userinfo). */
    static Object wechat(String path, Map<String, String> p) {
        if (path.equals("sns/oauth2/access_token")) {
            // Only the code parameter is read, and appid, secret and grant_type are ignored.
            // WeChat's endpoint rejects a request whose app id or secret is wrong.
            String openid = WX_CODES.remove(String.valueOf(p.get("code")));
            if (openid == null) return map("errcode", 40029, "errmsg", "invalid code");
            String token = "wxt" + Integer.toHexString(RANDOM.nextInt());
            // A token stays valid for the life of the process even though expires_in says 7200
            // seconds, whereas WeChat's tokens lapse after that time. The reply also lacks the
            // refresh_token that WeChat's reply carries.
            WX_TOKENS.put(token, openid);
            return map("access_token", token, "expires_in", 7200, "openid", openid, "scope", "snsapi_userinfo", "unionid", "u" + openid);
        }
        String openid = WX_TOKENS.get(String.valueOf(p.get("access_token")));
        if (!path.equals("sns/userinfo") || openid == null || !openid.equals(p.get("openid"))) return map("errcode", 40001, "errmsg", "invalid credential");
        // Apart from the fields derived from the openid, the profile is fixed. It lacks the
        // country and privilege fields that WeChat's userinfo reply includes.
        return map("openid", openid, "unionid", "u" + openid, "nickname", "微信" + openid.substring(1, 5), "sex", 1, "province", "广东",
                "city", "深圳", "headimgurl", base() + "h5/wx-head.png");
    }

    /** The newest version exists only when update_version is set above the caller's version. */
    static Object update(Map<String, String> p) throws Exception {
        int latest = intSetting("update_version");
        int current = p.containsKey("version") ? Integer.parseInt(p.get("version")) : 0;
        if (latest <= current) return map("code", 300, "msg", "已是最新版本");
        byte[] apk = apk();
        StringBuilder md5 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(apk)) md5.append(String.format("%02x", b));
        return map("code", 200, "result", map("versionname", setting("update_name"), "message", setting("update_log"),
                "is_force", setting("update_force"), "fileSize", apk.length, "link", base() + "static/app.apk", "md5", md5.toString()));
    }

    static byte[] apk() {
        return ("garrilix update " + setting("update_version") + " " + setting("update_name")).getBytes(StandardCharsets.UTF_8);
    }
}
