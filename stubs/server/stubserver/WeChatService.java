/*
 * Stand-in for WeChat's public endpoints on port 443: OAuth at api.weixin.qq.com
 * (/sns/oauth2/access_token, /sns/userinfo) and pay's unified order at api.mch.weixin.qq.com
 * (/pay/unifiedorder, XML). Answers are computed from the request: the access token from the code
 * (each code once), one stand-in WeChat user whose openid comes from the app id, its nickname
 * "微信用户" + the openid's last four characters; an order with the fields WxPayOrder sends gets a
 * prepay id.
 *
 * Test access: orders() (the fields of each accepted order, in order), reset().
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class WeChatService {
    private static final Set<String> USED_CODES = ConcurrentHashMap.newKeySet();
    private static final Map<String, String> TOKENS = new ConcurrentHashMap<>(); // access_token -> openid
    private static final List<Map<String, String>> ORDERS = new CopyOnWriteArrayList<>();
    private static final AtomicInteger PREPAY_COUNTER = new AtomicInteger();
    private static final Pattern XML_FIELD = Pattern.compile("<(\\w+)>([^<]*)</\\1>");

    private WeChatService() {
    }

    public static List<Map<String, String>> orders() {
        return ORDERS;
    }

    public static void reset() {
        USED_CODES.clear();
        TOKENS.clear();
        ORDERS.clear();
    }

    static void register(HttpServer server) {
        server.createContext("/sns/oauth2/access_token", StubServer.safe(exchange -> {
            Map<String, String> p = StubServer.params(exchange);
            String appId = p.getOrDefault("appid", "");
            String code = p.getOrDefault("code", "");
            // Any non-empty secret passes; WeChat also rejects a secret that does not belong to
            // the app id.
            if (!host(exchange, "api.weixin.qq.com") || appId.isEmpty() || p.getOrDefault("secret", "").isEmpty()
                    || !"authorization_code".equals(p.get("grant_type"))) {
                StubServer.json(exchange, error(41002, "invalid request"));
            } else if (code.isEmpty() || !USED_CODES.add(code)) {
                StubServer.json(exchange, error(40029, "invalid code"));
            } else {
                String token = md5Hex("token:" + code);
                String openId = "o" + md5Hex("openid:" + appId).substring(0, 27);
                TOKENS.put(token, openId);
                StubServer.json(exchange, "{\"access_token\":\"" + token + "\",\"expires_in\":7200,"
                        + "\"refresh_token\":\"" + md5Hex("refresh:" + code) + "\",\"openid\":\"" + openId
                        + "\",\"scope\":\"snsapi_userinfo\"}");
            }
        }));
        server.createContext("/sns/userinfo", StubServer.safe(exchange -> {
            Map<String, String> p = StubServer.params(exchange);
            String openId = TOKENS.get(p.getOrDefault("access_token", ""));
            if (!host(exchange, "api.weixin.qq.com") || openId == null) {
                StubServer.json(exchange, error(40001, "invalid credential, access_token is invalid"));
            } else if (!openId.equals(p.get("openid"))) {
                StubServer.json(exchange, error(40003, "invalid openid"));
            } else {
                // WeChat's reply also carries fields such as province, city, country and
                // privilege, which this stub leaves out.
                StubServer.json(exchange, "{\"openid\":\"" + openId + "\",\"nickname\":"
                        + BackendService.quote("微信用户" + openId.substring(openId.length() - 4))
                        + ",\"sex\":0,\"headimgurl\":\"\"}");
            }
        }));
        server.createContext("/pay/unifiedorder", StubServer.safe(exchange -> {
            Map<String, String> order = new LinkedHashMap<>();
            Matcher m = XML_FIELD.matcher(new String(StubServer.body(exchange), StandardCharsets.UTF_8));
            while (m.find()) {
                order.put(m.group(1), m.group(2));
            }
            String problem = null;
            // WeChat also requires appid, mch_id, body and notify_url, which this stub never
            // checks.
            for (String field : new String[]{"nonce_str", "out_trade_no", "sign", "spbill_create_ip", "total_fee", "trade_type"}) {
                if (order.getOrDefault(field, "").isEmpty()) {
                    problem = "缺少参数" + field;
                    break;
                }
            }
            if (problem == null && !host(exchange, "api.mch.weixin.qq.com")) {
                problem = "请求地址错误";
            } else if (problem == null && !order.get("sign").matches("[0-9A-F]{32}")) {
                problem = "签名错误";
            } else if (problem == null && !order.get("total_fee").matches("[1-9][0-9]*")) {
                problem = "total_fee 格式错误";
            } else if (problem == null && !"APP".equals(order.get("trade_type"))) {
                problem = "trade_type 错误";
            }
            String reply;
            if (problem != null) {
                reply = "<xml><return_code>FAIL</return_code><return_msg>" + problem + "</return_msg></xml>";
            } else {
                String prepayId = "wx" + System.currentTimeMillis() + PREPAY_COUNTER.incrementAndGet();
                order.put("prepay_id", prepayId);
                ORDERS.add(order);
                // WeChat's success reply also carries appid, mch_id and its own sign, which this
                // stub omits.
                reply = "<xml><return_code>SUCCESS</return_code><return_msg>OK</return_msg>"
                        + "<result_code>SUCCESS</result_code><nonce_str>" + order.get("nonce_str") + "</nonce_str>"
                        + "<prepay_id>" + prepayId + "</prepay_id><trade_type>APP</trade_type></xml>";
            }
            StubServer.send(exchange, 200, "text/xml;charset=UTF-8", reply.getBytes(StandardCharsets.UTF_8));
        }));
    }

    private static boolean host(HttpExchange exchange, String name) {
        String host = exchange.getRequestHeaders().getFirst("Host");
        return host != null && host.replaceFirst(":\\d+$", "").equalsIgnoreCase(name);
    }

    private static String error(int code, String message) {
        return "{\"errcode\":" + code + ",\"errmsg\":\"" + message + "\"}";
    }

    private static String md5Hex(String text) {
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
}
