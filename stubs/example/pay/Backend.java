/* Stand-in for the game's backend (the billing and real-name servers, not rebuilt): an HTTP server
 * for host pay.example on 127.0.0.1 port 80. It issues WeChat and Alipay orders, reports an
 * order paid only after a POST of its id to NOTIFY_PATH (as Alipay's notice would), and checks
 * real-name requests against its signKey and its list of real-named accounts (backend.properties). */
package example.pay;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class Backend {
    public static final String NOTIFY_PATH = "/interface/guanwang/notify.php";

    private static HttpServer server;
    private final Properties settings = new Properties();
    /** order id -> paid */
    private final Map<String, Boolean> orders = new ConcurrentHashMap<>();
    private final AtomicInteger nextOrder = new AtomicInteger(1);

    /** Starts the server once; where port 80 is taken already, the one running there serves. */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 16);
        } catch (BindException alreadyRunning) {
            return;
        }
        final Backend backend = new Backend();
        try (InputStream in = Backend.class.getResourceAsStream("backend.properties")) {
            backend.settings.load(in);
        }
        server.createContext("/", exchange -> {
            try {
                backend.handle(exchange);
            } catch (Exception e) {
                e.printStackTrace();
                exchange.sendResponseHeaders(500, -1);
            } finally {
                exchange.close();
            }
        });
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "pay.example");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
    }

    private void handle(HttpExchange exchange) throws Exception {
        Map<String, String> form = parseForm(exchange.getRequestBody());
        String path = exchange.getRequestURI().getPath();
        String answer;
        switch (path) {
            case "/interface/guanwang/weixin.php":
                answer = weixinOrder(form);
                break;
            case "/interface/guanwang/alipay.php":
                answer = alipayOrder(form);
                break;
            case "/interface/guanwang/checkOrderStatus.php":
                Boolean paid = orders.get(String.valueOf(form.get("order_id")));
                answer = "{\"status\":\"" + (paid == null ? 2 : paid ? 0 : 1) + "\"}";
                break;
            // An order is marked paid from out_trade_no and trade_status alone in this stub, while
            // Alipay's real notices also carry a sign to verify and report TRADE_FINISHED as a
            // paid status too.
            case NOTIFY_PATH:
                String id = String.valueOf(form.get("out_trade_no"));
                boolean known = orders.containsKey(id) && "TRADE_SUCCESS".equals(form.get("trade_status"));
                if (known) {
                    orders.put(id, true);
                }
                answer = known ? "success" : "fail";
                break;
            case "/api/checksm.php":
                answer = checkRealName(form);
                break;
            default:
                answer = null;
        }
        if (answer == null) {
            exchange.sendResponseHeaders(path.equals("/interface/guanwang/alipay.php") ? 400 : 404, -1);
            return;
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A new order id for a valid form (a positive total_amount, biz_content naming an account), else null. */
    private String newOrder(Map<String, String> form) {
        try {
            JsonObject biz = JsonParser.parseString(form.get("biz_content")).getAsJsonObject();
            if (Float.parseFloat(form.get("total_amount")) <= 0 || !biz.has("account_id")
                    || biz.get("account_id").getAsString().isEmpty()) {
                return null;
            }
        } catch (RuntimeException invalid) {
            return null;
        }
        String id = String.format("P%d%06d", System.currentTimeMillis() / 1000, nextOrder.getAndIncrement());
        orders.put(id, false);
        return id;
    }

    private String weixinOrder(Map<String, String> form) {
        String id = newOrder(form);
        if (id == null) {
            return "{\"retcode\":-1,\"retmsg\":\"invalid order form\"}";
        }
        Map<String, String> prepay = new TreeMap<>();
        prepay.put("appid", settings.getProperty("wxAppId"));
        prepay.put("partnerid", settings.getProperty("wxPartnerId"));
        // The prepay id is built here as "wx" plus the order id, whereas in WeChat Pay a prepay id
        // is issued by WeChat's unified-order API, which this stub never calls.
        prepay.put("prepayid", "wx" + id);
        prepay.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
        prepay.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        prepay.put("package", "Sign=WXPay");
        StringBuilder signed = new StringBuilder();
        for (Map.Entry<String, String> e : prepay.entrySet()) {
            signed.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        prepay.put("sign", md5(signed + "key=" + settings.getProperty("wxKey")).toUpperCase());
        JsonObject json = new JsonObject();
        prepay.forEach(json::addProperty);
        return json.toString();
    }

    private String alipayOrder(Map<String, String> form) throws IOException {
        String id = newOrder(form);
        if (id == null) {
            return null;
        }
        JsonObject biz = new JsonObject();
        biz.addProperty("out_trade_no", id);
        biz.addProperty("total_amount", form.get("total_amount"));
        biz.addProperty("subject", form.get("subject"));
        // The order string has no sign or sign_type parameter, which Alipay's order strings for
        // alipay.trade.app.pay include.
        String order = "app_id=" + settings.getProperty("aliAppId") + "&biz_content=" + biz
                + "&charset=utf-8&method=alipay.trade.app.pay&timestamp=" + System.currentTimeMillis() / 1000;
        return Base64.getEncoder().encodeToString(URLEncoder.encode(order, "GBK").getBytes(StandardCharsets.US_ASCII));
    }

    private String checkRealName(Map<String, String> form) {
        String account = form.get("accountid");
        String expected = md5(String.format("{\"accountid\":\"%s\",\"signtime\":\"%s\"}", account, form.get("signtime"))
                + settings.getProperty("signKey"));
        if (!expected.equals(form.get("sign"))) {
            return "{\"status\":\"1\",\"msg\":\"bad sign\"}";
        }
        List<String> realNamed = Arrays.asList(settings.getProperty("realNamed").split(","));
        return "{\"status\":\"0\",\"data\":{\"autherized\":" + (realNamed.contains(account) ? 1 : 0) + "}}";
    }

    private static Map<String, String> parseForm(InputStream body) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        body.transferTo(bytes);
        Map<String, String> form = new HashMap<>();
        for (String pair : bytes.toString(StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
