/*
 * Stand-ins for the sign-in services behind the one-click-login SDK (cc.quicklogin), which can't be had:
 * the SDK vendor's server (api.bitlib.cc: config and login report) and the number-prefetch servers of
 * China Mobile (rcs.cmpassport.com), China Unicom (opencloud.wostore.cn) and China Telecom (id6.me).
 * They join the stand-in app server, one context per path; the SDK reaches them when the system property
 * quicklogin.server holds the server's address. The config hands out this vendor's carrier credentials
 * (a fresh RSA key pair for Unicom's sign); each carrier checks the request's sign with them and answers
 * the SIM's number (the setting simPhone, as a carrier knows it from its network) masked, with a one-time
 * token for it that the app server's quickLogin takes (StandInServer.carrierToken). China Mobile's request
 * carries its AES key under China Mobile's own RSA public key, which no stand-in can open: it always
 * answers China Mobile's error form.
 */
package standin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class CarrierStandIns {
    private static volatile String simPhone = "13800138000";
    private static volatile String lastReport;

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final StandInServer server;
    private final KeyPair unicomKeys;
    private final String unicomClientId = "99166000000000000001";
    private final String telecomAppId = "8252011111";
    private final String telecomSecret = UUID.randomUUID().toString().replace("-", "");

    private CarrierStandIns(StandInServer server) throws Exception {
        this.server = server;
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        unicomKeys = generator.generateKeyPair();
    }

    static void register(StandInServer server, HttpServer http) {
        try {
            CarrierStandIns carriers = new CarrierStandIns(server);
            for (String path : new String[]{"/uaid/v2/auth/precheck/config", "/log/sdk/login/report",
                    "/unisdk/rs/getPrePhonescripForHttps", "/openapi/netauth/precheck/u3", "/auth/presdk.do"}) {
                http.createContext(path, carriers::serve);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The phone number the carriers find for this device's SIM; null: none (they answer their error form). */
    public static void setSimPhone(String phone) {
        simPhone = phone;
    }

    /** Test call: the "info" of the last login report (encrypted with the SDK's security key), null if none. */
    public static String lastReport() {
        return lastReport;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String cookie = null;
        Object answer;
        try {
            String path = exchange.getRequestURI().getPath();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Map<String, String> p = form(path.endsWith("u3") ? exchange.getRequestURI().getRawQuery() : path.endsWith(".do") ? body : null);
            String phone = simPhone;
            if (path.endsWith("config")) {
                answer = config(gson.fromJson(body, JsonObject.class));
            } else if (path.endsWith("report")) {
                JsonObject report = gson.fromJson(body, JsonObject.class);
                lastReport = report.has("info") ? report.get("info").getAsString() : null;
                answer = lastReport == null ? map("code", 1, "msg", "缺少info") : map("code", 0, "msg", "ok");
            } else if (path.endsWith("Https")) {
                JsonObject request = gson.fromJson(body, JsonObject.class);
                answer = request.has("encrypted") && request.has("reqdata") ? map("resultCode", "103111", "desc", "解密失败")
                        : map("resultCode", "103101", "desc", "请求参数错误");
            } else if (path.endsWith("u3")) {
                Signature rsa = Signature.getInstance("SHA1withRSA");
                rsa.initVerify(unicomKeys.getPublic());
                rsa.update((p.get("business_type") + p.get("callback") + p.get("client_id") + p.get("client_type")
                        + p.get("format") + p.get("timestamp") + p.get("version")).getBytes(StandardCharsets.UTF_8));
                answer = !unicomClientId.equals(p.get("client_id")) || !rsa.verify(Base64.getDecoder().decode(p.get("sign")))
                        ? map("code", "103", "msg", "签名错误") : phone == null ? map("code", "1", "msg", "取号失败，未识别到本机号码")
                        : map("code", "0", "msg", "ok", "data", map("accessCode", server.carrierToken(phone), "mobile", mask(phone), "operatorType", "CU"));
            } else if (!telecomAppId.equals(p.get("appId")) || !hmac(telecomSecret, p.get("appId") + p.get("timeStamp") + p.get("key")).equals(p.get("sign"))) {
                answer = map("result", "-10009", "msg", "签名错误");
            } else if (phone == null) {
                answer = map("result", "-8001", "msg", "取号失败，未识别到本机号码");
            } else {
                String access = gson.toJson(map("accessCode", server.carrierToken(phone), "number", mask(phone), "expiredTime", 3600));
                Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
                aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(p.get("key").getBytes(StandardCharsets.UTF_8), "AES"), new IvParameterSpec(new byte[16]));
                answer = map("result", "0", "msg", "success", "data", hex(aes.doFinal(access.getBytes(StandardCharsets.UTF_8))));
                cookie = "gw_auth=" + UUID.randomUUID().toString().replace("-", "") + "; Path=/";
            }
        } catch (Exception e) {
            e.printStackTrace();
            answer = map("code", 1, "msg", String.valueOf(e));
        }
        byte[] bytes = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        if (cookie != null) {
            exchange.getResponseHeaders().set("Set-Cookie", cookie);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The vendor's config for the app (ConfigLoader's format); an unsigned request (no app key) gets an error. */
    private Object config(JsonObject request) {
        if (!request.has("sign") || request.get("sign").getAsString().isEmpty()) {
            return map("code", 1001, "msg", "签名错误");
        }
        Map<String, Object> unicom = map("client_type", "30020", "version", "v1.0", "client_id", unicomClientId, "format", "json",
                "callback", "", "business_type", "8", "private_key", Base64.getEncoder().encodeToString(unicomKeys.getPrivate().getEncoded()));
        return map("code", 0, "msg", "ok", "body", map("config_version", "1", "phone_id", "",
                "mobile", map("app_id", "300012345678", "app_secret", "0123456789ABCDEF0123456789ABCDEF"),
                "telecom", map("app_id", telecomAppId, "app_secret", telecomSecret), "operators", map("3", unicom)));
    }

    /** HmacSHA256 in hex, as China Telecom's Helper stand-in signs its form. */
    private static String hmac(String key, String data) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        return hex(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
    }

    private static String hex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static String mask(String phone) {
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    private static Map<String, String> form(String text) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : text == null ? new String[0] : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }
}
