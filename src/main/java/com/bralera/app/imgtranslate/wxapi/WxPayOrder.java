/*
 * Places a WeChat Pay order and then opens the WeChat payment screen. createUnifiedOrder and
 * createDefaultOrder each build a signed XML unified-order request and post it on a new thread.
 * They pull return_code, return_msg and prepay_id from the XML reply, and on SUCCESS call
 * sendPayRequest. That method fills the payReq field, signs it through createSign, which reads the
 * same field, and sends it through wxApi. The two order methods differ only in the fee (money
 * versus a fixed 1500) and in the body element.
 */
package com.bralera.app.imgtranslate.wxapi;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import androidx.annotation.NonNull;

import com.bralera.app.imgtranslate.util.DeviceInfo;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.xmlpull.v1.XmlPullParser;

public class WxPayOrder {
    private Context context;
    /**
     * Created in the constructor; registerApp is called on it just before each sendReq in
     * sendPayRequest.
     */
    public IWXAPI wxApi;
    /**
     * Holds the request being built; createSign reads it, so every field it signs must be assigned
     * before that call.
     */
    private PayReq payReq;

    public WxPayOrder(Context context) {
        this.context = context;
        wxApi = WXAPIFactory.createWXAPI(context, "", false);
    }

    public static String getLocalIp() {
        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            while (en.hasMoreElements()) {
                NetworkInterface intf = en.nextElement();
                Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
                while (enumIpAddr.hasMoreElements()) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (inetAddress instanceof Inet4Address && !inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
            ex.printStackTrace();
        }
        return "0.0.0.0";
    }

    /**
     * The result is the decimal form of a random int from 0 to 9999 with no zero padding, so it is
     * 1 to 4 digits long; a draw of 42 gives "42".
     */
    public static String createNonceStr() {
        Random rd = new Random();
        int rdGet = rd.nextInt(10000);
        return "" + rdGet;
    }

    @NonNull
    private String createSign() {
        Map<String, Object> params = new HashMap<>();
        params.put("appid", payReq.appId);
        params.put("partnerid", payReq.partnerId);
        params.put("prepayid", payReq.prepayId);
        params.put("package", payReq.packageValue);
        params.put("noncestr", payReq.nonceStr);
        params.put("timestamp", payReq.timeStamp);
        // The keys are kept in a separate list because HashMap iteration has no defined order;
        // sorting the list fixes the order in which pairs are joined.
        ArrayList<String> keys = new ArrayList<>();
        keys.add("appid");
        keys.add("partnerid");
        keys.add("prepayid");
        keys.add("package");
        keys.add("noncestr");
        keys.add("timestamp");
        sortKeys(keys);
        String temp = "";
        // 按key排序后拼接为 key=value&key=value...
        for (int i = 0, len = keys.size(); i < len; i++) {
            if (i == 0) {
                temp += keys.get(i) + "=" + params.get(keys.get(i));
            } else {
                temp += "&" + keys.get(i) + "=" + params.get(keys.get(i));
            }
        }
        return SignUtil.sign(temp + "").toUpperCase();
    }

    private String createTimestamp() {
        // Epoch milliseconds divided by 10 with integer division, so the value counts hundredths
        // of a second; 12345 ms gives "1234".
        long timestamp = new Date().getTime() / 10L;
        return "" + timestamp;
    }

    /**
     * Runs on an order thread. sign is assigned last because createSign reads every other field
     * from payReq; registerApp comes before sendReq.
     */
    private void sendPayRequest(String appId, String partnerId, String prepayId) {
        payReq = new PayReq();
        payReq.appId = appId;
        payReq.partnerId = partnerId;
        payReq.prepayId = prepayId;
        payReq.nonceStr = createNonceStr();
        payReq.timeStamp = createTimestamp();
        // A fixed literal that is also one of the six signed fields.
        payReq.packageValue = "Sign=WXPay";
        payReq.sign = createSign();
        wxApi.registerApp("");
        wxApi.sendReq(payReq);
    }

    private static void sortKeys(ArrayList<String> keys) {
        Collections.sort(keys);
    }

    /**
     * The fee is money written out in decimal with no conversion; money 1500 gives total_fee
     * "1500".
     */
    public void createUnifiedOrder(int money) {
        String deviceName = DeviceInfo.getBrand().toUpperCase();
        String nonce_str = createNonceStr();
        // The trade number is the uppercased device brand, "_" and the current milliseconds; brand
        // "abc" at 1234 ms gives "ABC_1234".
        String out_trade_no = "" + deviceName + "_" + System.currentTimeMillis();
        String spbill_create_ip = getLocalIp();
        String total_fee = "" + money;
        // The signed string is built from the same local nonce_str, out_trade_no, spbill_create_ip
        // and total_fee that go into the XML below, so each is computed only once.
        String body = "" + nonce_str + "" + out_trade_no + "&spbill_create_ip=" + spbill_create_ip
                + "&total_fee=" + total_fee + "&trade_type=APP";

        String sign = SignUtil.sign(body + "").toUpperCase();
        // The elements are appended in ascending tag-name order, from body through trade_type.
        // Values are inserted as raw text.
        StringBuilder xml = new StringBuilder().append("<xml>")
                .append("")
                .append("<body>\u6587\u4ef6\u7ffb\u8bd1TPFYW</body>")
                .append("")
                .append("<nonce_str>" + nonce_str + "</nonce_str>")
                .append("<notify_url>" + "" + "</notify_url>")
                .append("<out_trade_no>" + out_trade_no + "</out_trade_no>")
                .append("<sign>" + sign + "</sign>")
                .append("<spbill_create_ip>" + spbill_create_ip + "</spbill_create_ip>")
                .append("<total_fee>" + total_fee + "</total_fee>")
                .append("<trade_type>APP</trade_type>")
                .append("</xml>");

        // The HTTP exchange runs on a new thread; the builder is captured because it is
        // effectively final.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    byte[] buf = xml.toString().getBytes(StandardCharsets.UTF_8);
                    String getOrderUrl = "https://api.mch.weixin.qq.com/pay/unifiedorder";
                    URL url = new URL(getOrderUrl);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setConnectTimeout(5000);
                    connection.setDoOutput(true);
                    connection.setDoInput(true);
                    connection.setUseCaches(false);
                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("Connection", "Keep-Alive");
                    connection.setRequestProperty("Charset", "UTF-8");
                    // The length is the UTF-8 byte count, not the character count, since the body
                    // element holds non-ASCII text.
                    connection.setRequestProperty("Content-Length", String.valueOf(buf.length));
                    connection.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
                    connection.getOutputStream().write(buf);
                    connection.getOutputStream().flush();
                    connection.getOutputStream().close();
                    // Any status other than 200 throws, and the outer catch prints it, so no pay
                    // request is made.
                    if (connection.getResponseCode() == 200) {
                        InputStream inputStream = connection.getInputStream();
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        byte[] data = new byte[1024];
                        int len = 0;
                        // Copies the reply in 1 KB chunks until read returns -1 at end of stream.
                        while ((len = inputStream.read(data)) != -1) {
                            out.write(data, 0, len);
                        }
                        String responseXml = out.toString("UTF-8");
                        out.close();

                        // 解析统一下单返回的xml，取出return_code、return_msg和prepay_id
                        String return_code = "";
                        String prepay_id = "";
                        String return_msg = "";
                        // next() is used rather than nextToken(), so a CDATA section inside an
                        // element is reported as ordinary text and getText returns its content.
                        XmlPullParser parser = Xml.newPullParser();
                        try
                        {
                            parser.setInput(new ByteArrayInputStream(responseXml.getBytes()), "UTF-8");
                            int eventType = parser.getEventType();
                            while (eventType != XmlPullParser.END_DOCUMENT)

                            {
                                switch (eventType)
                                {
                                    case XmlPullParser.START_DOCUMENT:

                                        break;
                                    case XmlPullParser.START_TAG:

                                        if (parser.getName().equals("return_code"))
                                        {
                                            // Moves from the start tag to its text event. The
                                            // loop's own next() below then moves on to the end
                                            // tag.
                                            eventType = parser.next();
                                            return_code = parser.getText();
                                        } else if (parser.getName().equals("return_msg"))
                                        {
                                            eventType = parser.next();
                                            return_msg = parser.getText();
                                        } else if (parser.getName().equals("prepay_id"))
                                        {
                                            eventType = parser.next();
                                            prepay_id = parser.getText();
                                        }
                                        break;
                                    case XmlPullParser.END_TAG:
                                        break;
                                }
                                eventType = parser.next();
                            }
                            // Only return_code decides whether to continue; if the reply had no
                            // prepay_id element, it stays empty and is passed on as is.
                            if (return_code.equals("SUCCESS")) {
                                sendPayRequest("", "", prepay_id);
                            } else {
                                Log.e("WX_Pay", "return_msg is " + return_msg);
                            }
                        }

                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                    else
                    {
                        // Thrown only so the non-200 case ends in the same catch as I/O errors.
                        throw new RuntimeException("");
                    }
                }
                catch (Exception e)
                {
                    // Every failure ends here, printed to standard output; the caller gets no
                    // callback or result.
                    System.out.println(e);
                }
            }
        }).start();
    }

    /**
     * Same flow as createUnifiedOrder, except that the fee is fixed and the XML has no body
     * element.
     */
    public void createDefaultOrder() {
        String deviceName = DeviceInfo.getBrand().toUpperCase();
        String nonce_str = createNonceStr();
        String out_trade_no = "" + deviceName + "_" + System.currentTimeMillis();
        String spbill_create_ip = getLocalIp();
        // A fixed 1500, written as the decimal string "1500".
        String total_fee = "" + 1500;
        String body = "" + nonce_str + "" + out_trade_no + "&spbill_create_ip=" + spbill_create_ip
                + "&total_fee=" + total_fee + "&trade_type=APP";

        // Signs the same values that the XML below carries, as in createUnifiedOrder.
        String sign = SignUtil.sign(body + "").toUpperCase();
        // The same tag order as in createUnifiedOrder, without the body element.
        StringBuilder xml = new StringBuilder().append("<xml>")
                .append("")
                .append("")
                .append("")
                .append("<nonce_str>" + nonce_str + "</nonce_str>")
                .append("<notify_url>" + "" + "</notify_url>")
                .append("<out_trade_no>" + out_trade_no + "</out_trade_no>")
                .append("<sign>" + sign + "</sign>")
                .append("<spbill_create_ip>" + spbill_create_ip + "</spbill_create_ip>")
                .append("<total_fee>" + total_fee + "</total_fee>")
                .append("<trade_type>APP</trade_type>")
                .append("</xml>");

        // The request runs on a new thread, so this method returns before any reply arrives.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    byte[] buf = xml.toString().getBytes(StandardCharsets.UTF_8);
                    String getOrderUrl = "https://api.mch.weixin.qq.com/pay/unifiedorder";
                    URL url = new URL(getOrderUrl);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setConnectTimeout(5000);
                    connection.setDoOutput(true);
                    connection.setDoInput(true);
                    connection.setUseCaches(false);
                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("Connection", "Keep-Alive");
                    connection.setRequestProperty("Charset", "UTF-8");
                    // The byte count of the UTF-8 encoding sets Content-Length.
                    connection.setRequestProperty("Content-Length", String.valueOf(buf.length));
                    connection.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
                    connection.getOutputStream().write(buf);
                    connection.getOutputStream().flush();
                    connection.getOutputStream().close();
                    // Any status other than 200 throws to the outer catch, so no pay request is
                    // made.
                    if (connection.getResponseCode() == 200) {
                        InputStream inputStream = connection.getInputStream();
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        byte[] data = new byte[1024];
                        int len = 0;
                        while ((len = inputStream.read(data)) != -1) {
                            out.write(data, 0, len);
                        }
                        String responseXml = out.toString("UTF-8");
                        out.close();

                        // 解析统一下单返回的xml，取出return_code、return_msg和prepay_id
                        String return_code = "";
                        String prepay_id = "";
                        String return_msg = "";
                        XmlPullParser parser = Xml.newPullParser();
                        try
                        {
                            parser.setInput(new ByteArrayInputStream(responseXml.getBytes()), "UTF-8");
                            int eventType = parser.getEventType();
                            while (eventType != XmlPullParser.END_DOCUMENT)

                            {
                                switch (eventType)
                                {
                                    case XmlPullParser.START_DOCUMENT:

                                        break;
                                    case XmlPullParser.START_TAG:

                                        // Each matched tag advances one event to read its text,
                                        // and the loop's next() then skips the end tag.
                                        if (parser.getName().equals("return_code"))
                                        {
                                            eventType = parser.next();
                                            return_code = parser.getText();
                                        } else if (parser.getName().equals("return_msg"))
                                        {
                                            eventType = parser.next();
                                            return_msg = parser.getText();
                                        } else if (parser.getName().equals("prepay_id"))
                                        {
                                            eventType = parser.next();
                                            prepay_id = parser.getText();
                                        }
                                        break;
                                    case XmlPullParser.END_TAG:
                                        break;
                                }
                                eventType = parser.next();
                            }
                            // On SUCCESS the extracted prepay_id goes to sendPayRequest on this
                            // worker thread; any other return_code only logs return_msg.
                            if (return_code.equals("SUCCESS")) {
                                sendPayRequest("", "", prepay_id);
                            } else {
                                Log.e("WX_Pay", "return_msg is " + return_msg);
                            }
                        }

                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                    else
                    {
                        throw new RuntimeException("");
                    }
                }
                catch (Exception e)
                {
                    // Failures are only printed; nothing reports back to the caller.
                    System.out.println(e);
                }
            }
        }).start();
    }
}
