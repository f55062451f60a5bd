/*
 * Stands for Baidu's picture translation interface (fanyi-api.baidu.com/api/trans/sdk/picture) that
 * translate.request.TranslateTask calls: the fields in the query (or as form fields), the picture as the
 * multipart/form-data part "image", sign = md5(appid + md5(image) + salt + cuid + mac + secret).
 * No real recognition or translation: it answers error_code "0" with the uploaded picture sent back as
 * data.pasteImg (base64) and a summary of the upload as data.sumSrc / data.sumDst.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class PictureTranslateService {
    /** Test switch: answers Baidu's error reply (error_code 52002) instead of a result. */
    public static volatile boolean failing;
    /** Test switch: answers HTTP 503, so the request itself fails. */
    public static volatile boolean down;
    /** Test switch: answers HTTP 200 with a page that is not JSON. */
    public static volatile boolean garbled;

    private PictureTranslateService() {
    }

    static void register(HttpServer server) {
        server.createContext("/api/trans/sdk/picture", StubServer.safe(TextTranslateService.checked(PictureTranslateService::picture)));
    }

    private static void picture(HttpExchange exchange) throws Exception {
        if (down) {
            StubServer.send(exchange, 503, "text/plain", "unavailable".getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (garbled) {
            StubServer.send(exchange, 200, "text/html", "<html>busy</html>".getBytes(StandardCharsets.UTF_8));
            return;
        }
        Map<String, String> p = StubServer.form(exchange.getRequestURI().getRawQuery());
        byte[] image = null;
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data") && type.contains("boundary=")) {
            String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
            // ISO-8859-1 keeps every byte as one char, so the picture survives the split.
            String body = new String(StubServer.body(exchange), StandardCharsets.ISO_8859_1);
            for (String part : body.split("--" + Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) {
                    continue;
                }
                String headers = part.substring(0, split);
                String content = part.substring(split + 4);
                if (content.endsWith("\r\n")) {
                    content = content.substring(0, content.length() - 2);
                }
                Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
                if (!name.find()) {
                    continue;
                }
                if ("image".equals(name.group(1))) {
                    image = content.getBytes(StandardCharsets.ISO_8859_1);
                } else {
                    p.put(name.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
        }

        JSONObject reply = new JSONObject();
        String appId = p.getOrDefault("appid", "");
        String secret = TextTranslateService.appSecrets.get(appId);
        // from and to must be sent; the app's MainActivity hides its language codes as "", so an empty
        // value is taken as sent.
        if (!p.containsKey("from") || !p.containsKey("to") || appId.isEmpty()
                || p.getOrDefault("salt", "").isEmpty() || p.getOrDefault("sign", "").isEmpty()
                || !"APICUID".equals(p.get("cuid")) || !"mac".equals(p.get("mac")) || !"3".equals(p.get("version"))) {
            reply.put("error_code", "54000").put("error_msg", "PARAM_ERROR");
        } else if (image == null || image.length == 0) {
            reply.put("error_code", "69001").put("error_msg", "IMAGE_DATA_ERROR");
        } else if (secret == null) {
            reply.put("error_code", "52003").put("error_msg", "UNAUTHORIZED USER");
        } else if (!TextTranslateService.md5(appId + TextTranslateService.md5(image) + p.get("salt")
                + p.get("cuid") + p.get("mac") + secret).equals(p.get("sign"))) {
            reply.put("error_code", "54001").put("error_msg", "Invalid Sign");
        } else if (failing) {
            reply.put("error_code", "52002").put("error_msg", "SYSTEM ERROR");
        } else {
            String src = "picture of " + image.length + " bytes";
            String dst = "[" + p.get("to") + "] " + src;
            // The content array here always holds one entry built from the byte count, while
            // Baidu's picture translation returns one entry per text region it recognises in the
            // picture.
            reply.put("error_code", "0").put("error_msg", "success").put("data", new JSONObject()
                    .put("from", p.get("from")).put("to", p.get("to"))
                    .put("content", new JSONArray().put(new JSONObject().put("src", src).put("dst", dst)))
                    .put("sumSrc", src).put("sumDst", dst)
                    .put("pasteImg", "1".equals(p.get("paste")) ? Base64.getEncoder().encodeToString(image) : ""));
        }
        StubServer.json(exchange, reply.toString());
    }
}
