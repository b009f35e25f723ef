/*
 * Stand-in for the game SDK's own HTTP server, which can't be had. It does the real work from the
 * apps data it ships with (sdk_server_apps.json) and from what it has recorded since it started:
 * devices, users, tokens, SMS codes, role logs and orders. Nothing is kept on disk. Every API call
 * answers HTTP 200 with {"code":200,"msg":"...","data":...}; a failure uses another code.
 */
package com.alvinex.sdkserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.*;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.*;
import java.util.concurrent.*;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;

import static java.nio.charset.StandardCharsets.UTF_8;

public class SdkServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final long TOKEN_LIFE_MS = 30L * 24 * 3600 * 1000;
    private static final long SMS_LIFE_MS = 5L * 60 * 1000;
    private static final String[] ORDER_FIELDS = {"uid", "product_price", "product_name", "server_id",
            "server_name", "role_id", "role_name", "game_order_number", "notify_url", "extra", "pay_way"};
    private static final String[] ROLE_FIELDS = {"uid", "level", "power", "role_id", "role_name",
            "server_id", "server_name", "vip", "type"};
    // Agreement pages: title, then paragraphs where %s is the game name.
    private static final Map<String, String[]> AGREEMENTS = Map.of(
            "user_agreement", new String[]{"用户协议", "欢迎使用《%s》。注册或登录即表示您已阅读并同意本协议。",
                    "请妥善保管账号及登录凭证，不得利用本游戏从事任何违法活动。"},
            "privacy_agreement", new String[]{"用户隐私协议", "《%s》仅为登录、支付与实名认证收集设备标识、手机号与实名信息。",
                    "我们不会向无关第三方出售或提供您的个人信息。"},
            "children_privacy", new String[]{"儿童隐私保护指引", "未满14周岁的儿童须在监护人同意和指导下使用《%s》。",
                    "监护人可随时联系客服查询、更正或删除儿童的个人信息。"},
            "three_parties", new String[]{"三方信息共享清单", "《%s》接入的第三方服务：",
                    "微信：登录与支付；支付宝：支付；TapTap：登录；阿里云号码认证：一键登录。"});

    private static final Map<String, String> LOGIN_FAILURES = Map.of("1", "一键登录凭证无效", "2", "验证码错误或已过期",
            "3", "微信授权失败", "4", "TapTap授权失败", "5", "登录已失效，请重新登录");

    // One app from the data file. The wx and alipay ids are optional and derived when absent.
    private static class App {
        String app_id, game_name, sdk_logo, user_agreement, privacy_agreement, children_privacy,
                three_parties, kefu_url, logoff_url, newest_sdk_version, update_url, wx_pay,
                wx_appid, wx_mch_id, wx_api_key, alipay_app_id;
        int sdk_theme_id, wx_btn, tap_btn, rn_btn;
        boolean force_update;
    }

    // A user of one app; identity is "phone:...", "wx:..." or "tap:...".
    private record User(String uid, String appId, String identity, AtomicBoolean certified) {
    }

    private record Token(String uid, String appId, long issuedAt) {
        boolean live() {
            return System.currentTimeMillis() - issuedAt < TOKEN_LIFE_MS;
        }
    }

    private record SmsCode(String code, long sentAt) {
    }

    private record Reply(int code, String msg, JsonElement data) {
    }

    // Headers and the merged query + form fields of one API call; missing values read as "".
    private record Req(Headers headers, Map<String, String> form) {
        String h(String name) {
            return nz(headers.getFirst(name)).trim();
        }

        String f(String name) {
            return nz(form.get(name)).trim();
        }
    }

    private final Map<String, App> apps = new LinkedHashMap<>();
    private final HttpServer server;
    private final ExecutorService executor;
    private final String origin;
    private final KeyPair alipayKeys;
    private final AtomicBoolean stopped = new AtomicBoolean();
    private final AtomicLong nextUid = new AtomicLong(100000);
    private final AtomicLong nextOrder = new AtomicLong();
    private final List<String> pointReports = new CopyOnWriteArrayList<>();
    private final List<Map<String, String>> roleLogs = new CopyOnWriteArrayList<>();
    private final Map<String, Map<String, String>> orders = Collections.synchronizedMap(new LinkedHashMap<>());
    private final Set<String> devices = ConcurrentHashMap.newKeySet();
    private final Map<String, User> usersByIdentity = new ConcurrentHashMap<>();
    private final Map<String, User> usersByUid = new ConcurrentHashMap<>();
    private final Map<String, Token> tokens = new ConcurrentHashMap<>();
    private final Map<String, SmsCode> liveCodes = new ConcurrentHashMap<>();
    private final Map<String, String> sentCodes = new ConcurrentHashMap<>();
    private final Map<String, String> dypnsTokens = new ConcurrentHashMap<>();

    private SdkServer(int port, String appsJson) throws IOException {
        try {
            App[] list = GSON.fromJson(appsJson, App[].class);
            if (list == null) throw new IOException("apps data is empty");
            for (App a : list) {
                if (a == null || blank(a.app_id)) throw new IOException("app without app_id");
                apps.put(a.app_id, a);
            }
            // The signing key is a fresh RSA pair made at every start, not a merchant key
            // registered with Alipay, so Alipay would not accept these signatures.
            KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
            gen.initialize(2048);
            alipayKeys = gen.generateKeyPair();
        } catch (JsonParseException | GeneralSecurityException e) {
            throw new IOException("bad apps data: " + e.getMessage(), e);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        String host = server.getAddress().getAddress().getHostAddress();
        origin = "http://" + (host.contains(":") ? "[" + host + "]" : host) + ":" + server.getAddress().getPort();
        executor = Executors.newFixedThreadPool(4);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        server.start();
    }

    public static SdkServer start(int port) throws IOException {
        try (InputStream in = SdkServer.class.getResourceAsStream("/sdk_server_apps.json")) {
            if (in == null) throw new IOException("resource /sdk_server_apps.json not found");
            return new SdkServer(port, new String(in.readAllBytes(), UTF_8));
        }
    }

    public static SdkServer start(int port, String appsJson) throws IOException {
        return new SdkServer(port, appsJson);
    }

    public void stop() {
        if (stopped.compareAndSet(false, true)) {
            server.stop(0);
            executor.shutdownNow();
        }
    }

    public static void main(String[] args) {
        try {
            SdkServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
            Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
            log("listening on " + s.origin);
        } catch (IOException e) {
            System.err.println("[sdk-server] cannot start: " + e.getMessage());
            System.exit(1);
        }
    }

    public List<String> pointReports() {
        return List.copyOf(pointReports);
    }

    public List<Map<String, String>> roleLogs() {
        return List.copyOf(roleLogs);
    }

    public List<Map<String, String>> orders() {
        synchronized (orders) {
            return orders.values().stream().map(SdkServer::copy).toList();
        }
    }

    public Set<String> activatedDevices() {
        return Set.copyOf(devices);
    }

    public String smsCode(String phone) {
        return phone == null ? null : sentCodes.get(phone);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> query = parseForm(ex.getRequestURI().getRawQuery());
            if (path.startsWith("/page/") || path.equals("/pay/wxh5")) {
                page(ex, path, query);
                return;
            }
            Map<String, String> form = new LinkedHashMap<>(query);
            form.putAll(parseForm(new String(ex.getRequestBody().readAllBytes(), UTF_8)));
            Reply reply;
            try {
                reply = api(endpoint(path), new Req(ex.getRequestHeaders(), form));
            } catch (RuntimeException e) {
                e.printStackTrace();
                reply = fail(500, "服务器错误");
            }
            send(ex, 200, "application/json", GSON.toJson(json("code", reply.code, "msg", reply.msg, "data", reply.data)));
        } finally {
            ex.close();
        }
    }

    // The last two path segments, so a base URL with a path prefix still works.
    private static String endpoint(String path) {
        String[] parts = path.replaceAll("^/+|/+$", "").split("/+");
        return parts.length < 2 ? path : parts[parts.length - 2] + "/" + parts[parts.length - 1];
    }

    private Reply api(String endpoint, Req r) {
        if (endpoint.equals("sdk/pointReport")) return pointReport(r);
        App app = apps.get(r.h("app_id"));
        if (app == null) return fail(404, "应用不存在");
        return switch (endpoint) {
            case "sdk/init" -> ok("初始化成功", init(app));
            case "sdk/activation" -> activation(app, r);
            case "sdk/checkVersion" -> checkVersion(app, r);
            case "sdk/roleLog" -> roleLog(app, r);
            case "user/verifyCode" -> verifyCode(r);
            case "user/login" -> login(app, r);
            case "user/dypnsPhone" -> dypnsPhone(r);
            case "user/realNameAuth" -> realNameAuth(app, r);
            case "pay/createOrder" -> createOrder(app, r);
            default -> fail(404, "接口不存在");
        };
    }

    private JsonObject init(App app) {
        return json("sdk_logo", abs(app.sdk_logo), "sdk_theme_id", app.sdk_theme_id,
                "user_agreement", abs(app.user_agreement), "privacy_agreement", abs(app.privacy_agreement),
                "wx_btn", app.wx_btn, "tap_btn", app.tap_btn, "rn_btn", app.rn_btn,
                "kefu_url", abs(app.kefu_url), "logoff_url", abs(app.logoff_url),
                "game_name", app.game_name, "app_id", app.app_id);
    }

    private Reply activation(App app, Req r) {
        String device = r.h("device_id");
        if (device.isEmpty()) return fail(400, "设备标识为空");
        boolean first = devices.add(device);
        log("activation app=" + app.app_id + " device=" + device + (first ? "" : " (again)"));
        return ok("激活成功", null);
    }

    private Reply checkVersion(App app, Req r) {
        String client = r.h("sdk_version"), newest = nz(app.newest_sdk_version);
        int update = compareVersions(client, newest) < 0 ? (app.force_update ? 2 : 1) : 0;
        return ok(update == 0 ? "已是最新版本" : "发现新版本", json("app_id", app.app_id, "channel_id", r.h("channel_id"),
                "sdk_version", client, "update", update, "update_version", newest, "url", abs(app.update_url)));
    }

    private Reply pointReport(Req r) {
        String tag = r.f("tag");
        if (tag.isEmpty()) return fail(400, "埋点标签为空");
        pointReports.add(tag);
        log("pointReport " + tag + " source=" + r.f("source") + " time=" + r.f("time") + " app=" + r.h("app_id"));
        return ok("上报成功", null);
    }

    private Reply roleLog(App app, Req r) {
        if (loggedIn(app, r) == null) return fail(401, "登录已失效，请重新登录");
        Map<String, String> rec = new LinkedHashMap<>();
        rec.put("app_id", app.app_id);
        rec.put("channel_id", r.h("channel_id"));
        for (String k : ROLE_FIELDS) rec.put(k, r.f(k));
        roleLogs.add(Collections.unmodifiableMap(rec));
        log("roleLog " + rec);
        return ok("上报成功", null);
    }

    private Reply verifyCode(Req r) {
        String phone = r.f("phone");
        if (phone.isEmpty()) return fail(400, "手机号不能为空");
        if (!phone.matches("1\\d{10}")) return fail(400, "手机号格式不正确");
        // No text message goes out, unlike a real verification service: the code is only kept,
        // logged and returned to tests through smsCode.
        String code = String.format("%06d", RANDOM.nextInt(1_000_000));
        liveCodes.put(phone, new SmsCode(code, System.currentTimeMillis()));
        sentCodes.put(phone, code);
        log("verifyCode " + phone + " " + code);
        return ok("验证码已发送", null);
    }

    // Finds the user behind the credentials of one login_type, or makes one, and issues a token.
    private Reply login(App app, Req r) {
        String type = r.f("login_type"), phone = r.f("phone");
        String identity = switch (type) {
            case "1" -> !phone.isEmpty() && dypnsTokens.remove(phone, r.f("dypns_token")) ? "phone:" + phone : null;
            case "2" -> takeSmsCode(phone, r.f("sms_code")) ? "phone:" + phone : null;
            case "3" -> r.f("wx_code").isEmpty() ? null : "wx:" + r.f("wx_code");
            case "4" -> r.f("tap_kid").isEmpty() || r.f("tap_mac_key").isEmpty() ? null : "tap:" + r.f("tap_kid");
            case "5" -> {
                Token t = tokens.get(r.f("token"));
                User u = t != null && t.live() && t.appId.equals(app.app_id) ? usersByUid.get(t.uid) : null;
                yield u == null ? null : u.identity;
            }
            default -> null;
        };
        if (identity == null) {
            String msg = LOGIN_FAILURES.get(type);
            return msg == null ? fail(400, "不支持的登录方式") : fail(401, msg);
        }
        User user = usersByIdentity.computeIfAbsent(app.app_id + "|" + identity, k -> {
            User u = new User(String.valueOf(nextUid.incrementAndGet()), app.app_id, identity, new AtomicBoolean());
            usersByUid.put(u.uid, u);
            log("newUser uid=" + u.uid + " app=" + app.app_id + " " + identity);
            return u;
        });
        String token = randomHex(16);
        tokens.put(token, new Token(user.uid, app.app_id, System.currentTimeMillis()));
        log("login type=" + type + " uid=" + user.uid + " app=" + app.app_id);
        return ok("登录成功", json("uid", user.uid, "channel_id", r.h("channel_id"), "token", token,
                "real_name", user.certified.get() ? 1 : 0));
    }

    // A live code that matches is used up, so it logs in once.
    private boolean takeSmsCode(String phone, String code) {
        SmsCode c = liveCodes.get(phone);
        return c != null && System.currentTimeMillis() - c.sentAt <= SMS_LIFE_MS && c.code.equals(code) && liveCodes.remove(phone, c);
    }

    // The phone-auth stand-in's token is "PNA" + unpadded URL-safe Base64 of the phone number.
    private Reply dypnsPhone(Req r) {
        String at = r.f("access_token"), phone = null;
        try {
            if (at.startsWith("PNA")) phone = new String(Base64.getUrlDecoder().decode(at.substring(3)), UTF_8);
        } catch (IllegalArgumentException ignored) {
            // Not Base64: phone stays null.
        }
        if (phone == null || !phone.matches("\\d{11}")) return fail(401, "一键登录认证失败");
        String dt = randomHex(16);
        dypnsTokens.put(phone, dt);
        log("dypnsPhone " + phone);
        return ok("获取手机号成功", json("phone", phone, "dypns_token", dt));
    }

    private Reply realNameAuth(App app, Req r) {
        String name = r.f("real_name"), id = r.f("idcard").toUpperCase();
        if (name.isEmpty()) return fail(400, "请输入真实姓名");
        if (!validIdCard(id)) return fail(400, "身份证号码不正确");
        User u = usersByUid.get(r.f("uid"));
        if (u == null || !u.appId.equals(app.app_id)) return fail(404, "用户不存在");
        u.certified.set(true);
        log("realNameAuth uid=" + u.uid + " idcard=" + id.substring(0, 6) + "********" + id.substring(14));
        return ok("实名认证成功", null);
    }

    // GB 11643: 17 digits, a valid birth date, and the weighted check character.
    static boolean validIdCard(String id) {
        if (id == null || !id.matches("\\d{17}[0-9X]")) return false;
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * w[i];
        if ("10X98765432".charAt(sum % 11) != id.charAt(17)) return false;
        try {
            return !LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE).isAfter(LocalDate.now());
        } catch (DateTimeParseException e) {
            return false;
        }
    }

    // The token header's user, if it is live, of this app and the same as the form's uid.
    private User loggedIn(App app, Req r) {
        Token t = tokens.get(r.h("token"));
        if (t == null || !t.live() || !t.appId.equals(app.app_id) || !t.uid.equals(r.f("uid"))) return null;
        return usersByUid.get(t.uid);
    }

    private Reply createOrder(App app, Req r) {
        if (loggedIn(app, r) == null) return fail(401, "登录已失效，请重新登录");
        BigDecimal price = r.f("product_price").matches("\\d+(\\.\\d+)?") ? new BigDecimal(r.f("product_price")) : null;
        if (price == null || price.signum() <= 0 || price.stripTrailingZeros().scale() > 2) return fail(400, "创建订单失败：金额无效");
        if (r.f("product_name").isEmpty()) return fail(400, "创建订单失败：商品名称为空");
        String payWay = r.f("pay_way"), wxMode = nz(app.wx_pay);
        if (!payWay.equals("2") && !payWay.equals("7")) return fail(400, "创建订单失败：不支持的支付方式");
        if (payWay.equals("7") && !wxMode.equals("app") && !wxMode.equals("h5")) return fail(400, "创建订单失败：微信支付未开通");
        String now = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss"));
        String number = now + String.format("%06d", nextOrder.incrementAndGet() % 1_000_000);
        Map<String, String> order = Collections.synchronizedMap(new LinkedHashMap<>());
        for (String k : ORDER_FIELDS) order.put(k, r.f(k));
        order.put("product_price", price.setScale(2).toPlainString());
        order.put("order_number", number);
        order.put("app_id", app.app_id);
        order.put("channel_id", r.h("channel_id"));
        order.put("status", "created");
        order.put("created_at", String.valueOf(System.currentTimeMillis()));
        JsonObject data;
        // The prepay id is made up here; a real WeChat Pay backend gets prepay_id from WeChat's
        // unified order call, and no order is placed with WeChat.
        String prepay = "wx" + now + randomHex(9);
        if (!payWay.equals("2")) order.put("prepay_id", prepay);
        if (payWay.equals("2")) {
            order.put("trade_type", "ALIPAY_APP");
            data = json("pay_way", "2", "param", alipayOrder(app, order));
        } else if (wxMode.equals("app")) {
            order.put("trade_type", "APP");
            data = json("pay_way", "7", "param", wxAppParams(app, prepay));
        } else {
            order.put("trade_type", "MWEB");
            data = json("pay_way", "1", "param", json("mweb_url", origin + "/pay/wxh5?prepay_id=" + prepay + "&order_number=" + number,
                    "order_number", number, "pay_way", "1", "prepay_id", prepay, "referer_url", origin + "/", "trade_type", "MWEB"));
        }
        orders.put(number, order);
        log("createOrder " + number + " uid=" + order.get("uid") + " price=" + order.get("product_price")
                + " product=" + order.get("product_name") + " trade=" + order.get("trade_type"));
        return ok("创建订单成功", data);
    }

    // An Alipay app-pay order string, RSA2-signed with the key pair this server made at start.
    private String alipayOrder(App app, Map<String, String> order) {
        JsonObject biz = json("out_trade_no", order.get("order_number"), "total_amount", order.get("product_price"),
                "subject", order.get("product_name"), "product_code", "QUICK_MSECURITY_PAY", "timeout_express", "30m");
        Map<String, String> p = new TreeMap<>(Map.of("app_id", derived(app.alipay_app_id, "2021", app.app_id, 12),
                "biz_content", GSON.toJson(biz), "charset", "utf-8", "format", "JSON", "method", "alipay.trade.app.pay",
                "sign_type", "RSA2", "version", "1.0",
                "timestamp", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))));
        String sign;
        try {
            Signature s = Signature.getInstance("SHA256withRSA");
            s.initSign(alipayKeys.getPrivate());
            s.update(join(p, false).getBytes(UTF_8));
            sign = Base64.getEncoder().encodeToString(s.sign());
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        return join(p, true) + "&sign=" + URLEncoder.encode(sign, UTF_8);
    }

    // WeChat app-pay parameters, signed the WeChat v2 way: MD5 of the sorted fields plus the key.
    private JsonObject wxAppParams(App app, String prepay) {
        Map<String, String> p = new TreeMap<>(Map.of("appid", derived(app.wx_appid, "wx", app.app_id, 16),
                "noncestr", randomHex(16), "package", "Sign=WXPay", "partnerid", derived(app.wx_mch_id, "16", app.app_id, 8),
                "prepayid", prepay, "timestamp", String.valueOf(System.currentTimeMillis() / 1000)));
        return json("wx_appid", p.get("appid"), "wx_partnerid", p.get("partnerid"), "wx_prepay_id", prepay,
                "wx_package", p.get("package"), "wx_noncestr", p.get("noncestr"), "wx_timestamp", p.get("timestamp"),
                "wx_sign", md5(join(p, false) + "&key=" + wxKey(app)).toUpperCase());
    }

    private static String wxKey(App app) {
        return blank(app.wx_api_key) ? md5("wxkey:" + app.app_id) : app.wx_api_key;
    }

    private void page(HttpExchange ex, String path, Map<String, String> q) throws IOException {
        String body = pageBody(path.equals("/pay/wxh5") ? "wxh5" : path.substring("/page/".length()), q);
        if (body == null) send(ex, 404, "text/html", html("页面不存在", "<p>页面、应用或订单不存在</p>"));
        else send(ex, 200, body.startsWith("<svg") ? "image/svg+xml" : "text/html", body);
    }

    // The page's HTML computed from the app data or a recorded order, or null when there is none.
    private String pageBody(String name, Map<String, String> q) {
        Map<String, String> order = orders.get(nz(q.get("order_number")));
        if (name.equals("wxh5")) {
            return order == null || !nz(q.get("prepay_id")).equals(order.get("prepay_id")) ? null : wxH5Page(order);
        }
        if (name.equals("order")) {
            return order == null ? null : html("订单 " + esc(order.get("order_number")), "<p>商品：" + esc(order.get("product_name"))
                    + "</p><p>金额：" + order.get("product_price") + " 元</p><p>状态：" + esc(order.get("status")) + "</p>");
        }
        App app = apps.get(nz(q.get("app_id")));
        if (app == null) return null;
        String game = esc(app.game_name), agreement[] = AGREEMENTS.get(name);
        if (agreement != null) {
            String text = String.join("</p><p>", Arrays.copyOfRange(agreement, 1, agreement.length));
            return html(game + " " + agreement[0], "<p>" + text.replace("%s", game) + "</p>");
        }
        User u = usersByUid.get(nz(q.get("uid")));
        return switch (name) {
            case "logo" -> "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"96\" height=\"96\"><rect width=\"96\" height=\"96\" rx=\"20\""
                    + " fill=\"#3a7bd5\"/><text x=\"48\" y=\"64\" font-size=\"48\" text-anchor=\"middle\" fill=\"#fff\">"
                    + (game.isEmpty() ? "?" : game.substring(0, 1)) + "</text></svg>";
            case "kefu" -> html(game + " 在线客服", kefuBody(app, q));
            case "logoff" -> html(game + " 账号注销", (u == null || !u.appId.equals(app.app_id) ? "<p>未找到该账号</p>"
                    : "<p>账号：" + u.uid + "（" + (u.certified.get() ? "已实名" : "未实名") + "）</p>")
                    + "<p>角色：" + esc(q.get("role_name")) + "　区服：" + esc(q.get("server_name")) + "　等级：" + esc(q.get("level")) + "</p>"
                    + "<p>提交后，十五天内未重新登录，账号将被注销，数据不可恢复。</p>"
                    + "<button onclick=\"window.logoutWebview.logoutSuccess()\">确认注销</button> "
                    + "<button onclick=\"window.logoutWebview.webFinish()\">取消</button>");
            case "download" -> html(game + " 下载", "<p>最新 SDK 版本：" + esc(app.newest_sdk_version)
                    + (app.force_update ? "（强制更新）" : "") + "</p>");
            default -> null;
        };
    }

    // Greets the visitor and lists the Base64 JSON "extra" (game_name, level, vip, server_name).
    private String kefuBody(App app, Map<String, String> q) {
        StringBuilder b = new StringBuilder("<p>您好，" + esc(q.getOrDefault("visitor_name", "玩家"))
                + "（ID " + esc(q.get("visitor_id")) + "），欢迎咨询《" + esc(app.game_name) + "》客服。</p><ul>");
        String extra = nz(q.get("extra"));
        try {
            JsonObject o = JsonParser.parseString(new String(Base64.getDecoder().decode(extra), UTF_8)).getAsJsonObject();
            o.entrySet().forEach(e -> b.append("<li>").append(esc(e.getKey())).append("：")
                    .append(esc(e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString())).append("</li>"));
        } catch (RuntimeException ignored) {
            // No readable extra: the page just greets.
        }
        return b.append("</ul><p>请描述您的问题，客服将尽快回复。</p>").toString();
    }

    // The H5 pay page WeChat would serve at mweb_url; the client reads deeplink and url from it.
    private String wxH5Page(Map<String, String> order) {
        order.put("status", "paying");
        App app = apps.get(order.get("app_id"));
        String prepay = order.get("prepay_id"), nonce = randomHex(16);
        String deeplink = "weixin://wap/pay?prepayid=" + prepay + "&noncestr=" + nonce
                + "&sign=" + md5(prepay + nonce + (app == null ? "" : wxKey(app))).toUpperCase();
        String url = origin + "/page/order?order_number=" + order.get("order_number");
        log("wxH5Page " + order.get("order_number"));
        return html("微信支付", "<p>" + esc(order.get("product_name")) + "：" + order.get("product_price") + " 元</p>"
                + "<p><a href=\"" + deeplink + "\">打开微信支付</a></p>"
                + "<script>var deeplink = \"" + deeplink + "\";\nvar url = \"" + url + "\";</script>");
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
                + "<title>" + title + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>";
    }

    private String abs(String path) {
        return path != null && path.startsWith("/") ? origin + path : path;
    }

    // A JSON object from key, value pairs; values become JSON through Gson, null stays null.
    private static JsonObject json(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.add((String) kv[i], kv[i + 1] instanceof JsonElement e ? e : GSON.toJsonTree(kv[i + 1]));
        }
        return o;
    }

    private static Map<String, String> copy(Map<String, String> m) {
        synchronized (m) {
            return Collections.unmodifiableMap(new LinkedHashMap<>(m));
        }
    }

    private static Reply ok(String msg, JsonElement data) {
        return new Reply(200, msg, data);
    }

    private static Reply fail(int code, String msg) {
        return new Reply(code, msg, null);
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    static Map<String, String> parseForm(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return m;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            m.put(decode(i < 0 ? pair : pair.substring(0, i)), i < 0 ? "" : decode(pair.substring(i + 1)));
        }
        return m;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private static String join(Map<String, String> p, boolean encode) {
        return p.entrySet().stream().map(e -> e.getKey() + "=" + (encode ? URLEncoder.encode(e.getValue(), UTF_8) : e.getValue()))
                .collect(Collectors.joining("&"));
    }

    // Dotted numeric compare; a missing or non-numeric part counts as 0.
    static int compareVersions(String a, String b) {
        String[] x = nz(a).split("\\."), y = nz(b).split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Long.compare(part(x, i), part(y, i));
            if (c != 0) return c;
        }
        return 0;
    }

    private static long part(String[] parts, int i) {
        String digits = i < parts.length ? parts[i].replaceAll("\\D", "") : "";
        return digits.isEmpty() ? 0 : Long.parseLong(digits.length() > 18 ? digits.substring(0, 18) : digits);
    }

    private static String derived(String value, String prefix, String seed, int len) {
        return blank(value) ? prefix + md5("id:" + seed).substring(0, len) : value;
    }

    private static String md5(String s) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(s.getBytes(UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        return HexFormat.of().formatHex(b);
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    private static boolean blank(String s) {
        return s == null || s.isBlank();
    }

    private static void log(String line) {
        System.out.println("[sdk-server] " + line.replaceAll("[\\r\\n]+", " "));
    }
}
