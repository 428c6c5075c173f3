package com.eldelio.realtime;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldelio.realtime.api.ApiRetrofit;
import com.eldelio.realtime.api.ApiService;
import com.eldelio.realtime.utils.SharedUtil;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.server.StandInServer;

/** Starts the stand-in app server once for the tests and waits for the app's background requests. */
public final class AppTestSupport {
    private static StandInServer server;

    /** The stand-in server of this test sandbox, started on first use; also gives each test a fresh EventBus. */
    public static StandInServer server() throws Exception {
        // Started once per JVM and shared by all tests. The properties are set on every call
        // because QuickLoginTestSupport.reset clears quicklogin.server.
        if (server == null) {
            server = StandInServer.start();
        }
        System.setProperty("realtime.server", server.baseUrl());
        System.setProperty("realtime.oss", server.baseUrl());
        System.setProperty("quicklogin.server", server.baseUrl());
        // Clears the Geocoder places left by the previous test.
        GeocoderShadow.reset();
        // Nulling the default instance makes EventBus.getDefault() build a new bus, so subscribers
        // and sticky events from earlier tests are gone.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        return server;
    }

    /** Signs in with a code as a user of this phone (registering it the first time) and stores the token. */
    public static String login(String phone) throws Exception {
        String joinType = RuntimeEnvironment.getApplication().getString(R.string.joinType);
        ApiService api = ApiRetrofit.getInstance().getApiService();
        // The server issues a code for the phone, and lastCode reads it back, so the login below
        // can use it.
        api.getcode(joinType, phone, "").toBlocking().first();
        String token = api.login(phone, server().lastCode(phone), "OSS", "test", joinType, "", "", "", "", "", "", "", "", "", "")
                .toBlocking().first().getInfo().getUserToken();
        SharedUtil.putString("userID", token);
        return token;
    }

    /** Runs the main looper until the condition holds (the app's requests answer on the main thread). */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Up to 2000 rounds of 10 ms, about 20 s in all. The last idle and check let a condition
        // met in the final round still pass.
        for (int i = 0; i < 2000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** The texts of the views shown on screen. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // isShown also takes the ancestors' visibility into account. Empty texts are skipped, and
        // children are visited depth first in child order.
        if (view.isShown() && view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    public static void screenshot(Activity activity, File file) throws IOException {
        View view = activity.getWindow().getDecorView();
        // The decor view must already be laid out; a width or height of 0 makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
