/*
 * Stands for the three public text translation services that net.StringHelper calls:
 * ALAPI's text translation (v3.alapi.cn/api/fanyi), Volcengine machine translation's TranslateText
 * (translate.volcengineapi.com/?Action=TranslateText&Version=2020-06-01) and Baidu's general text
 * translation (fanyi-api.baidu.com/api/trans/vip/translate). Each checks what the real service checks
 * of the request and answers from it; no real translation: the text marked with the target language.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

public final class TextTranslateService {
    /** Test switch: services named here ("alapi", "huoshan", "baidu") answer with their error reply. */
    public static final Set<String> failing = Collections.synchronizedSet(new HashSet<>());

    /** Baidu appid -> secret known to the stand-in (the app's placeholder pairs). Shared with the picture service. */
    public static final Map<String, String> appSecrets = new ConcurrentHashMap<>();

    static {
        appSecrets.put("YOUR_FANYI_APP_ID", "YOUR_FANYI_APP_SECRET");
        appSecrets.put("YOUR_BAIDU_APP_ID_1", "YOUR_BAIDU_SECRET_KEY_1");
        appSecrets.put("YOUR_BAIDU_APP_ID_2", "YOUR_BAIDU_SECRET_KEY_2");
    }

    private static final Pattern VOLC_AUTHORIZATION = Pattern.compile(
            "HMAC-SHA256 Credential=[^/\\s]+/\\d{8}/[\\w-]+/translate/request, SignedHeaders=[a-z0-9;-]+, Signature=[0-9a-f]{64}");

    private TextTranslateService() {
    }

    static void register(HttpServer server) {
        server.createContext("/api/fanyi", StubServer.safe(checked(TextTranslateService::alapi)));
        server.createContext("/api/trans/vip/translate", StubServer.safe(checked(TextTranslateService::baidu)));
        server.createContext("/", StubServer.safe(checked(TextTranslateService::volcengine)));
    }

    /** A handler that may throw org.json's checked JSONException. */
    interface Handler {
        void handle(HttpExchange exchange) throws Exception;
    }

    static HttpHandler checked(Handler handler) {
        return exchange -> {
            try {
                handler.handle(exchange);
            } catch (IOException | RuntimeException e) {
                throw e;
            } catch (Exception e) {
                throw new IOException(e);
            }
        };
    }

    private static String host(HttpExchange exchange) {
        String host = exchange.getRequestHeaders().getFirst("Host");
        return host == null ? "" : host.replaceFirst(":\\d+$", "");
    }

    private static void alapi(HttpExchange exchange) throws Exception {
        if (!"v3.alapi.cn".equals(host(exchange))) {
            StubServer.send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        Map<String, String> p = StubServer.params(exchange);
        JSONObject reply = new JSONObject();
        String token = p.getOrDefault("token", exchange.getRequestHeaders().getFirst("token"));
        // Any non-empty token passes here; the real ALAPI service also rejects a token that is not
        // registered to an account.
        if (token == null || token.isEmpty()) {
            reply.put("code", 101).put("message", "token不能为空").put("success", false);
        } else if (p.getOrDefault("q", "").isEmpty()) {
            reply.put("code", 400).put("message", "q不能为空").put("success", false);
        } else if (failing.contains("alapi")) {
            reply.put("code", 500).put("message", "服务异常").put("success", false);
        } else {
            String to = p.getOrDefault("to", "zh");
            reply.put("code", 200).put("message", "success").put("success", true)
                    .put("data", new JSONObject().put("src", p.get("q")).put("dst", "[" + to + "] " + p.get("q"))
                            .put("from", p.getOrDefault("from", "auto")).put("to", to));
        }
        StubServer.json(exchange, reply.toString());
    }

    private static void baidu(HttpExchange exchange) throws Exception {
        if (!"fanyi-api.baidu.com".equals(host(exchange))) {
            StubServer.send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        Map<String, String> p = StubServer.params(exchange);
        String q = p.getOrDefault("q", "");
        String appId = p.getOrDefault("appid", "");
        String secret = appSecrets.get(appId);
        JSONObject reply = new JSONObject();
        if (q.isEmpty() || p.getOrDefault("from", "").isEmpty() || p.getOrDefault("to", "").isEmpty()
                || p.getOrDefault("salt", "").isEmpty() || p.getOrDefault("sign", "").isEmpty()) {
            reply.put("error_code", "54000").put("error_msg", "PARAM_FROM_TO_OR_Q_EMPTY");
        } else if (secret == null) {
            reply.put("error_code", "52003").put("error_msg", "UNAUTHORIZED USER");
        } else if (!md5(appId + q + p.get("salt") + secret).equals(p.get("sign"))) {
            reply.put("error_code", "54001").put("error_msg", "Invalid Sign");
        } else if (failing.contains("baidu")) {
            reply.put("error_code", "52002").put("error_msg", "SYSTEM ERROR");
        } else {
            JSONArray results = new JSONArray();
            for (String line : q.split("\n")) {
                results.put(new JSONObject().put("src", line).put("dst", "[" + p.get("to") + "] " + line));
            }
            reply.put("from", p.get("from")).put("to", p.get("to")).put("trans_result", results);
        }
        StubServer.json(exchange, reply.toString());
    }

    private static void volcengine(HttpExchange exchange) throws Exception {
        Map<String, String> query = StubServer.form(exchange.getRequestURI().getRawQuery());
        if (!"translate.volcengineapi.com".equals(host(exchange)) || !"/".equals(exchange.getRequestURI().getPath())) {
            StubServer.send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        byte[] body = StubServer.body(exchange);
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        String xDate = exchange.getRequestHeaders().getFirst("X-Date");
        String contentSha = exchange.getRequestHeaders().getFirst("X-Content-Sha256");
        if (!"TranslateText".equals(query.get("Action")) || !"2020-06-01".equals(query.get("Version"))) {
            volcError(exchange, 404, "InvalidActionOrVersion", "Could not find operation");
        } else if (authorization == null || !VOLC_AUTHORIZATION.matcher(authorization).matches()
                || xDate == null || !xDate.matches("\\d{8}T\\d{6}Z")) {
            // Only the Authorization header's shape is matched; Volcengine also recomputes the
            // HMAC-SHA256 signature with the account's secret key and rejects a mismatch, which
            // this stub never does.
            volcError(exchange, 401, "InvalidAuthorization", "The authorization header is missing or malformed");
        } else if (contentSha != null && !contentSha.equals(sha256(body))) {
            volcError(exchange, 401, "SignatureDoesNotMatch", "X-Content-Sha256 does not match the body");
        } else {
            JSONObject request = new JSONObject(new String(body, StandardCharsets.UTF_8));
            String target = request.optString("TargetLanguage", "");
            JSONArray texts = request.optJSONArray("TextList");
            if (target.isEmpty() || texts == null || texts.length() == 0) {
                volcError(exchange, 400, "-400", "TargetLanguage and TextList are required");
            } else if (failing.contains("huoshan")) {
                volcError(exchange, 500, "-500", "internal error");
            } else {
                JSONArray list = new JSONArray();
                for (int i = 0; i < texts.length(); i++) {
                    // The source language is echoed from the request, or "zh" when absent, not
                    // detected from the text as Volcengine does.
                    list.put(new JSONObject().put("Translation", "[" + target + "] " + texts.optString(i))
                            .put("DetectedSourceLanguage", request.optString("SourceLanguage", "zh")));
                }
                StubServer.json(exchange, new JSONObject().put("TranslationList", list)
                        .put("ResponseMetadata", metadata()).toString());
            }
        }
    }

    private static JSONObject metadata() throws Exception {
        return new JSONObject().put("RequestId", Long.toString(System.nanoTime())).put("Action", "TranslateText")
                .put("Version", "2020-06-01").put("Service", "translate").put("Region", "cn-north-1");
    }

    private static void volcError(HttpExchange exchange, int status, String code, String message) throws Exception {
        JSONObject reply = new JSONObject().put("ResponseMetadata",
                metadata().put("Error", new JSONObject().put("Code", code).put("Message", message)));
        StubServer.send(exchange, status, "application/json;charset=UTF-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    static String md5(String text) throws Exception {
        return md5(text.getBytes(StandardCharsets.UTF_8));
    }

    static String md5(byte[] bytes) throws Exception {
        return hex(MessageDigest.getInstance("MD5").digest(bytes));
    }

    private static String sha256(byte[] bytes) throws Exception {
        return hex(MessageDigest.getInstance("SHA-256").digest(bytes));
    }

    private static String hex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            builder.append(String.format("%02x", b & 0xff));
        }
        return builder.toString();
    }
}
