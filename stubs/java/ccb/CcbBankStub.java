// 替身：建设银行条码支付网关（HTTPS，PAY100/PAY101）和支付前置（HTTP，JSON）。只监听本机；应答默认 N（未支付），只有测试自己调用 setAnswer 才能改。
package ccb;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONObject;

public class CcbBankStub {
    public static final String GATEWAY_PATH = "/CCBIS/B2CMainPlat_00_ENPAY";
    private static final String KEY_STORE = "stubs/ccb-bank.p12";
    private static final char[] PASSWORD = "changeit".toCharArray();

    private static volatile String answer = "N";
    // 订单号（网关订单另加支付类型）-> 记录的应答 Y/N/Q/U
    private static final Map<String, String> orders = new ConcurrentHashMap<>();

    private final HttpsServer gateway;
    private final HttpServer front;

    /** 只供测试调用：设定之后支付的应答 Y、N、Q 或 U */
    public static void setAnswer(String result) {
        answer = result;
    }

    public CcbBankStub(int gatewayPort, int frontPort) throws Exception {
        InetAddress local = InetAddress.getLoopbackAddress();
        gateway = HttpsServer.create(new InetSocketAddress(local, gatewayPort), 0);
        gateway.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        gateway.createContext(GATEWAY_PATH, exchange -> reply(exchange, gateway(form(read(exchange)))));
        front = HttpServer.create(new InetSocketAddress(local, frontPort), 0);
        front.createContext("/pay", exchange -> reply(exchange, frontPay(new JSONObject(read(exchange)))));
        front.createContext("/query", exchange -> reply(exchange, frontQuery(new JSONObject(read(exchange)))));
        gateway.start();
        front.start();
    }

    public String payUrl() {
        return "localhost:" + gateway.getAddress().getPort() + GATEWAY_PATH;
    }

    public String frontUrl() {
        return "localhost:" + front.getAddress().getPort();
    }

    public void stop() {
        gateway.stop(0);
        front.stop(0);
    }

    public static void main(String[] args) throws Exception {
        CcbBankStub stub = new CcbBankStub(Integer.parseInt(args[0]), Integer.parseInt(args[1]));
        System.out.println("payUrl=" + stub.payUrl());
        System.out.println("front=" + stub.frontUrl() + "/pay , " + stub.frontUrl() + "/query");
    }

    private static JSONObject gateway(Map<String, String> form) {
        String orderId = form.get("ORDERID");
        JSONObject result = new JSONObject().put("ORDERID", orderId);
        if ("PAY101".equals(form.get("TXCODE"))) {
            return result.put("RESULT", orders.getOrDefault(orderId + form.get("QRCODETYPE"), "N"));
        }
        String paid = answer;
        String type = walletType(form.get("QRCODE"));
        orders.put(orderId + type, paid);
        return result.put("RESULT", paid).put("QRCODETYPE", type)
                .put("ERRMSG", "N".equals(paid) ? "未支付" : "");
    }

    private static JSONObject frontPay(JSONObject body) {
        String orderId = body.getString("orderId");
        String paid = answer;
        orders.put(orderId, paid);
        return new JSONObject().put("result_msg", resultMsg(paid)).put("err_msg", "N".equals(paid) ? "未支付" : "")
                .put("qrcodetype", walletType(body.getString("auth_code"))).put("f_out_trade_no", orderId);
    }

    private static JSONObject frontQuery(JSONObject body) {
        return new JSONObject().put("result_msg", resultMsg(orders.getOrDefault(body.getString("orderId"), "N")));
    }

    // 付款码首位：1 微信(2)，2、3 支付宝(3)，其他 龙支付(1)
    private static String walletType(String qrCode) {
        char first = qrCode == null || qrCode.isEmpty() ? ' ' : qrCode.charAt(0);
        return first == '1' ? "2" : first == '2' || first == '3' ? "3" : "1";
    }

    private static String resultMsg(String result) {
        return "Y".equals(result) ? "支付确认成功" : "N".equals(result) ? "支付确认失败" : "支付结果未知";
    }

    private static SSLContext sslContext() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(KEY_STORE)) {
            keyStore.load(in, PASSWORD);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, PASSWORD);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    private static String read(HttpExchange exchange) {
        Scanner scanner = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A");
        return scanner.hasNext() ? scanner.next() : "";
    }

    private static Map<String, String> form(String body) throws java.io.UnsupportedEncodingException {
        Map<String, String> form = new ConcurrentHashMap<>();
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                form.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
            }
        }
        return form;
    }

    private static void reply(HttpExchange exchange, JSONObject body) throws java.io.IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
