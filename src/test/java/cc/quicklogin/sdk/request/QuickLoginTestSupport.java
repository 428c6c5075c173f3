package cc.quicklogin.sdk.request;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import cc.quicklogin.core.util.DatabaseHelper;
import cc.quicklogin.core.util.MobileDataManager;
import cc.quicklogin.http.HttpClient;
import cc.quicklogin.http.NetworkSwitcher;
import cc.quicklogin.http.RequestCallback2;
import cc.quicklogin.http.RequestQueue;
import cc.quicklogin.sdk.core.RequestException;
import cc.quicklogin.sdk.util.SdkSettings;

import com.eldelio.realtime.AppTestSupport;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.server.CarrierStandIns;
import standin.server.StandInServer;

/** Points the one-click-login SDK at the stand-ins, on a SIM of the given carrier and phone number. */
public final class QuickLoginTestSupport {

    /**
     * Starts the stand-ins (quicklogin.server), sets the SIM's operator code (e.g. 46001) and the number the
     * carriers find for it, and drops the SDK's singletons, which hold the previous test's application.
     */
    public static StandInServer start(String simOperator, String simPhone) throws Exception {
        // server() also clears the EventBus. reset() then clears quicklogin.server, so the
        // property has to be set after reset, never before it.
        StandInServer server = AppTestSupport.server();
        reset();
        System.setProperty("quicklogin.server", server.baseUrl());
        shadowOf(app().getSystemService(TelephonyManager.class)).setSimOperator(simOperator);
        CarrierStandIns.setSimPhone(simPhone);
        return server;
    }

    /** After a test: the SDK's singletons and its server setting go, so later tests start afresh. */
    public static void reset() throws Exception {
        System.clearProperty("quicklogin.server");
        // Each class listed must declare a static field named "instance". Otherwise
        // getDeclaredField throws and every test using this setup fails.
        for (Class<?> c : new Class<?>[]{RequestQueue.class, HttpClient.class, NetworkSwitcher.class,
                SdkSettings.class, DatabaseHelper.class, MobileDataManager.class}) {
            Field instance = c.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Fetches and saves the SDK config as the one-click login screen does. */
    public static void config() throws Exception {
        Result result = new Result();
        // config() asserts only the "ok:" prefix; the content is checked in
        // configIsFetchedAndSaved.
        RequestQueue.getInstance(app()).add(new PrecheckConfigRequest(app(), new JSONObject().put("key", "k"), result));
        assertTrue(result.await().startsWith("ok:"));
    }

    /** Keeps what a request delivered: "ok:" and the JSON, or "error:" and the message. */
    public static final class Result implements RequestCallback2 {
        private final BlockingQueue<String> answers = new LinkedBlockingQueue<>();

        @Override
        public void onSuccess(String json) {
            answers.add("ok:" + json);
        }

        @Override
        public void onError(RequestException e) {
            answers.add("error:" + e.getErrorMessage());
        }

        public String await() throws InterruptedException {
            // Waits up to 15 s and fails with "no answer" on timeout. Each call takes one answer,
            // and later answers stay queued for the next call.
            String answer = answers.poll(15, TimeUnit.SECONDS);
            assertNotNull("no answer", answer);
            return answer;
        }
    }
}
