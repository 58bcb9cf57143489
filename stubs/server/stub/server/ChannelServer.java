package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the channel's server, which can't be had here: accounts, SMS codes, role reports
 * and vouchers, all in memory, and the notice and agreement pages. Vouchers are billing: it holds
 * no balance and refuses every charge, unless a test hands it other Vouchers.
 */
public class ChannelServer {

    /** the player's vouchers */
    public interface Vouchers {
        /** @return the balance, or null when the player has none */
        Float balance(String username);

        /** @return whether the money was taken */
        boolean charge(String username, double money);
    }

    public static final Vouchers UNPAID = new Vouchers() {
        @Override
        public Float balance(String username) {
            return null;
        }

        @Override
        public boolean charge(String username, double money) {
            return false;
        }
    };

    private final HttpServer server;
    private final Map<String, String> accounts = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final List<JSONObject> roles = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private Vouchers vouchers = UNPAID;

    public ChannelServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        System.out.println("[server] listening on " + url());
    }

    public static void main(String[] args) throws IOException {
        new ChannelServer(args.length > 0 ? Integer.parseInt(args[0]) : 18787);
    }

    /** the address to give the SDK as its serverurl */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized void setVouchers(Vouchers vouchers) {
        this.vouchers = vouchers;
    }

    /** the last SMS code sent to the number, as printed on the console */
    public synchronized String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    public synchronized List<JSONObject> roles() {
        return new ArrayList<>(roles);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            answer(exchange);
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private void answer(HttpExchange exchange) throws IOException, JSONException {
        String path = exchange.getRequestURI().getPath().substring(1);
        if (path.equals("notice")) {
            send(exchange, "text/html", NOTICE_PAGE);
            return;
        }
        if (path.equals("agreement")) {
            send(exchange, "text/plain", "用户协议\n\n注册即表示您同意遵守本游戏的用户协议与隐私政策。\n");
            return;
        }
        Map<String, String> form = readForm(exchange.getRequestBody());
        JSONObject data = new JSONObject(form.getOrDefault("data", "{}"));
        JSONObject answer;
        switch (path) {
            case "register":
                answer = register(data.optString("username"), data.optString("password"));
                break;
            case "onekey":
                answer = proposeName();
                break;
            case "sms_code":
                answer = sendSmsCode(data.optString("mobile"));
                break;
            case "register_mobile":
                String mobile = data.optString("username");
                String code = smsCodes.get(mobile);
                answer = code != null && code.equals(data.optString("identifycode"))
                        ? register(mobile, data.optString("password"))
                        : result(-1, "验证码错误");
                if (answer.optInt("code") == 1) {
                    smsCodes.remove(mobile);
                }
                break;
            case "login":
                answer = login(data.optString("username"), data.optString("password"));
                break;
            case "role":
                JSONObject role = new JSONObject(form);
                roles.add(role);
                System.out.println("[server] role report: " + role);
                answer = result(1, "ok");
                break;
            case "djq":
                Float balance = vouchers.balance(data.optString("b"));
                answer = balance == null ? result(-2, "没有代金券") : result(1, "ok").put("data", String.valueOf(balance));
                break;
            case "charge":
                answer = vouchers.charge(form.get("username"), Double.parseDouble(form.get("money")))
                        ? result(1, "ok")
                        : result(-3, "代金券余额不足，未支付");
                break;
            default:
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
        }
        send(exchange, "application/json", answer.toString());
    }

    private JSONObject register(String username, String password) throws JSONException {
        if (username.isEmpty() || password.isEmpty()) {
            return result(-1, "参数错误");
        }
        if (accounts.containsKey(username)) {
            return result(-1, "该账号已被注册");
        }
        accounts.put(username, password);
        return result(1, "注册成功").put("username", username).put("password", password);
    }

    private JSONObject proposeName() throws JSONException {
        String name;
        do {
            name = "vn" + (100000 + random.nextInt(900000));
        } while (accounts.containsKey(name));
        return result(1, "ok").put("username", name);
    }

    private JSONObject sendSmsCode(String mobile) throws JSONException {
        if (!mobile.matches("\\d{11}")) {
            return result(-1, "手机号码错误");
        }
        String code = String.valueOf(100000 + random.nextInt(900000));
        smsCodes.put(mobile, code);
        System.out.println("[server] SMS code for " + mobile + ": " + code);
        return result(1, "验证码已发送");
    }

    private JSONObject login(String username, String password) throws JSONException {
        if (!password.equals(accounts.get(username))) {
            return result(-1, "账号或密码错误");
        }
        long logintime = System.currentTimeMillis() / 1000;
        return result(1, "登录成功").put("username", username).put("password", password)
                .put("logintime", logintime).put("sign", sign(username + "|" + logintime))
                .put("birthday", "").put("isAuthenticated", "0");
    }

    private static JSONObject result(int code, String msg) throws JSONException {
        return new JSONObject().put("code", code).put("msg", msg);
    }

    private static String sign(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> readForm(InputStream in) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        in.transferTo(body);
        Map<String, String> form = new HashMap<>();
        for (String pair : body.toString(StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static void send(HttpExchange exchange, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static final String NOTICE_PAGE = "<html><head><meta charset=\"utf-8\"></head><body><h3>防沉迷提示</h3>"
            + "<p><a href=\"javascript:valnonor.goToTourists()\">关闭</a></p>"
            + "<p><a href=\"javascript:valnonor.goToTourists('2')\">游客试玩</a> <a href=\"javascript:valnonor.goToTourists('1')\">取消游客</a></p>"
            + "<p><a href=\"javascript:valnonor.goToAuthentication('0')\">稍后实名</a> <a href=\"javascript:valnonor.goToAuthentication('1')\">已实名</a> "
            + "<a href=\"javascript:valnonor.goToAuthentication('2')\">已实名，成年计时</a></p>"
            + "<p><a href=\"javascript:valnonor.IKnow('1')\">我知道了</a> <a href=\"javascript:valnonor.IKnow('2')\">我未成年</a></p></body></html>";
}
