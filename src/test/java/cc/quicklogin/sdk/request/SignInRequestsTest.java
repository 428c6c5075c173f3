/*
 * Robolectric tests of the quick-login SDK's requests against a local test server: fetching and
 * saving the config, the mobile prefetch's request data, two carrier prefetches, the encrypted
 * login report, and the errors for no network, a carrier error code and an empty response. Each
 * test first calls start() with a SIM operator and phone number, most then call config(), and
 * tearDown clears the SDK's singletons and server property.
 */
package cc.quicklogin.sdk.request;

import static cc.quicklogin.sdk.request.QuickLoginTestSupport.app;
import static cc.quicklogin.sdk.request.QuickLoginTestSupport.config;
import static cc.quicklogin.sdk.request.QuickLoginTestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;

import cc.quicklogin.core.util.CryptoUtil;
import cc.quicklogin.core.util.DatabaseHelper;
import cc.quicklogin.http.RequestQueue;
import cc.quicklogin.sdk.request.QuickLoginTestSupport.Result;
import cc.quicklogin.sdk.util.ConfigLoader;
import cc.quicklogin.sdk.util.SdkSettings;

import com.eldelio.realtime.AppTestSupport;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.net.InetSocketAddress;
import java.util.Locale;

import standin.server.CarrierStandIns;

/** The SDK's sign-in requests against the stand-ins of the vendor's and the carriers' servers. */
@RunWith(RobolectricTestRunner.class)
public class SignInRequestsTest {

    @After
    public void tearDown() throws Exception {
        QuickLoginTestSupport.reset();
    }

    @Test
    public void configIsFetchedAndSaved() throws Exception {
        start("46011", "13900000001");
        Result result = new Result();
        RequestQueue.getInstance(app()).add(new PrecheckConfigRequest(app(), new JSONObject().put("key", "k"), result));
        // substring(3) drops the "ok:" prefix that Result adds, leaving the JSON, and the server
        // must have answered code 0.
        assertEquals(0, new JSONObject(result.await().substring(3)).getInt("code"));
        SdkSettings settings = SdkSettings.getInstance(app());
        assertEquals("1", settings.getConfigVersion());
        assertFalse(ConfigLoader.parseOperatorConfig(settings.getTelecomConfig()).getAppSecret().isEmpty());
        assertFalse(ConfigLoader.parseOperatorConfig(settings.getMobileConfig()).getAppId().isEmpty());
        assertFalse(ConfigLoader.load(settings.getConfigFilePath()).getPrivateKey(3).isEmpty());
        // Runs the main looper until no queued request mentions that host, so the test ends only
        // after every such request has left the queue.
        AppTestSupport.waitUntil(() -> !RequestQueue.getInstance(app()).hasRequestContaining("api.bitlib.cc"));
    }

    @Test
    public void mobilePrefetchTimestampHasAsciiDigitsInAnArabicLocale() throws Exception {
        start("46000", "13900000007");
        Locale locale = Locale.getDefault();
        // ar-EG number formatting can use Arabic-Indic digits, so the request data is built under
        // it to catch a timestamp written with the default locale.
        Locale.setDefault(Locale.forLanguageTag("ar-EG"));
        try {
            // onStart is called directly with a null callback; only the request data it logs under
            // the QuickLogin tag is checked.
            new MobilePhoneScripRequest(app(), new JSONObject(), null).onStart();
        } finally {
            Locale.setDefault(locale);
        }
        for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("QuickLogin")) {
            if (log.msg.startsWith("1.0&quick_login_android_5.8.1&")) {
                // Field 16 of the ampersand-separated log line is the timestamp, which must be
                // seventeen ASCII digits.
                String timestamp = log.msg.split("&")[16];
                assertTrue(timestamp, timestamp.matches("[0-9]{17}"));
                return;
            }
        }
        throw new AssertionError("no request data");
    }

    @Test
    public void unicomPrefetchGivesTheMaskedNumberAndAToken() throws Exception {
        start("46001", "13900000002");
        config();
        Result result = new Result();
        RequestQueue.getInstance(app()).add(new PhoneNumberPrecheck(app(), new JSONObject(), false, result));
        JSONObject number = new JSONObject(result.await().substring(3));
        // The number 13900000002 comes back with its middle four digits hidden: 139****0002.
        assertEquals("139****0002", number.getString("mobile"));
        assertEquals("CU", number.getString("operatorTypeStr"));
        assertEquals(32, number.getString("token").length());
    }

    @Test
    public void telecomPrefetchGivesTheMaskedNumberAndAToken() throws Exception {
        start("46011", "13900000003");
        config();
        Result result = new Result();
        RequestQueue.getInstance(app()).add(new TelecomPrefetchRequest(app(), new JSONObject(), result));
        JSONObject number = new JSONObject(result.await().substring(3));
        assertEquals("139****0003", number.getString("mobile"));
        assertTrue(number.getString("token").matches("[0-9a-f]{32}3"));
        assertEquals(32, number.getString("authCode").length());
    }

    @Test
    public void loginReportSendsTheResultEncryptedWithTheConfigsKey() throws Exception {
        start("46011", "13900000004");
        config();
        RequestQueue.getInstance(app()).add(new LoginReportRequest(app(), new JSONObject().put("key", "k").put("token", "t4"), null));
        // The report arrives encrypted; decrypt uses the security key saved by the config step,
        // and the wait ends once the decrypted text contains the token t4.
        AppTestSupport.waitUntil(() -> CarrierStandIns.lastReport() != null && decrypt(CarrierStandIns.lastReport()).contains("t4"));
        assertEquals(1, new JSONObject(decrypt(CarrierStandIns.lastReport())).getInt("platform"));
    }

    @Test
    public void noNetworkFailsTheConfigFetch() throws Exception {
        start("46011", "13900000005");
        // With no active network the config request fails with the message saying no network is
        // available.
        shadowOf(app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Result result = new Result();
        RequestQueue.getInstance(app()).add(new PrecheckConfigRequest(app(), new JSONObject().put("key", "k"), result));
        assertEquals("error:当前无可用网络", result.await());
    }

    @Test
    public void carrierErrorCodeFailsThePrefetch() throws Exception {
        // A null phone number leaves the carrier with no number for the SIM, so it answers error
        // -8001 and the prefetch fails with that code and text.
        start("46011", null);
        config();
        Result result = new Result();
        RequestQueue.getInstance(app()).add(new TelecomPrefetchRequest(app(), new JSONObject(), result));
        assertEquals("error:电信预取号失败，原因：-8001,取号失败，未识别到本机号码", result.await());
    }

    @Test
    public void emptyAnswerFailsThePrefetch() throws Exception {
        start("46011", "13900000006");
        config();
        // Port 0 lets the system choose a free port; the handler sends status 200 with length -1,
        // which HttpServer takes to mean no body.
        HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        empty.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        empty.start();
        // Pointed at the empty server only after config(), so the config fetch still succeeded
        // against the main test server.
        System.setProperty("quicklogin.server", "http://127.0.0.1:" + empty.getAddress().getPort());
        try {
            Result result = new Result();
            RequestQueue.getInstance(app()).add(new TelecomPrefetchRequest(app(), new JSONObject(), result));
            assertEquals("error:电信预取号失败，未返回结果", result.await());
        } finally {
            // Stopped in finally so the port is freed even when the assertion fails.
            empty.stop(0);
        }
    }

    private static String decrypt(String info) {
        try {
            // Any failure gives an empty string, so a report that cannot be decrypted makes the
            // wait condition false instead of throwing.
            return CryptoUtil.decrypt(info, DatabaseHelper.getInstance(app()).getSecurityKey(), CryptoUtil.DEFAULT_IV, true);
        } catch (Exception e) {
            return "";
        }
    }
}
