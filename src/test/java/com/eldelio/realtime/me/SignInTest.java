/*
 * Drives one account through a full cycle in the UI under Robolectric. Starting logged out on the
 * My tab, it goes from the one-key login screen to code login, rejects a wrong code, and then
 * signs in with the code the server recorded. It checks the My page, signs out from settings, and
 * finally cancels the account, first with an outdated user ID and then with the current one. Each
 * screen started by a click is built by hand from the intent the shadow recorded. The main
 * activity is paused while another screen is on top and resumed afterwards. myPage and startedBy
 * are also used by other tests.
 */
package com.eldelio.realtime.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.eldelio.realtime.AppTestSupport;
import com.eldelio.realtime.R;
import com.eldelio.realtime.api.ApiRetrofit;
import com.eldelio.realtime.utils.SharedUtil;
import com.eldelio.realtime.view.main.activity.MainActivity;
import com.eldelio.realtime.view.main.fragment.MyFragment;
import com.eldelio.realtime.view.sonview.my.SetcentreActivity;
import com.eldelio.realtime.view.sonview.my.login.LoginActivity;
import com.eldelio.realtime.view.sonview.my.login.OneKeyLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

/** Code login from the "my" page, then sign-out and account cancellation from the settings. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /**
     * The My page shows this number as "账号：" plus the number once the user is signed in.
     */
    private static final String PHONE = "13720000001";

    @Test
    public void codeLoginShowsAccountAndSignOutReturnsToLoggedOutPage() throws Exception {
        StandInServer server = AppTestSupport.server();
        // The controller is kept, not just the activity, so the test can pause and resume the main
        // screen around the other screens.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.tab_my).performClick();
        View my = myPage(main.get());
        // Before any login the logged-out panel is what the My page shows.
        assertEquals(View.VISIBLE, my.findViewById(R.id.nologin).getVisibility());
        my.findViewById(R.id.signoutid).performClick();

        // getNextStartedActivity removes the intent from the shadow's queue, so each started
        // activity is read exactly once.
        OneKeyLoginActivity oneKey = Robolectric.buildActivity(OneKeyLoginActivity.class,
                shadowOf(main.get()).getNextStartedActivity()).setup().get();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                startedBy(oneKey, oneKey.findViewById(R.id.codelogin))).setup().get();
        main.pause();
        ((EditText) login.findViewById(R.id.phone)).setText(PHONE);
        login.findViewById(R.id.getcode).performClick();
        // The server records the code it sent for a phone, so the test polls for it instead of
        // reading a message.
        AppTestSupport.waitUntil(() -> server.lastCode(PHONE) != null);
        String code = server.lastCode(PHONE);
        ((EditText) login.findViewById(R.id.code)).setText(code.equals("0000") ? "1111" : "0000");
        login.findViewById(R.id.login).performClick();
        AppTestSupport.waitUntil(() -> "验证码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // A rejected code must leave no user ID stored.
        assertNull(SharedUtil.getString("userID"));
        ((EditText) login.findViewById(R.id.code)).setText(code);
        login.findViewById(R.id.login).performClick();
        // A successful login finishes the login screen.
        AppTestSupport.waitUntil(login::isFinishing);

        main.resume();
        AppTestSupport.waitUntil(() -> my.findViewById(R.id.myphonely).isShown());
        assertEquals("账号：" + PHONE, ((TextView) my.findViewById(R.id.myphone)).getText().toString());
        // The second account line must equal the account the API reports for the stored user ID,
        // fetched with a blocking call through the app's own Retrofit service.
        assertEquals("账号：" + ApiRetrofit.getInstance().getApiService().getUserInfo(SharedUtil.getString("userID"), "1")
                .toBlocking().first().getInfo().getAccount(), ((TextView) my.findViewById(R.id.mynumber)).getText().toString());
        // The user is not a member yet, so the button offers to open membership.
        assertEquals("立即开通", ((TextView) my.findViewById(R.id.openmemberbtn)).getText().toString());

        // sign out
        main.pause();
        SetcentreActivity settings = Robolectric.buildActivity(SetcentreActivity.class,
                startedBy(main.get(), my.findViewById(R.id.rl8))).setup().get();
        settings.findViewById(R.id.signout).performClick();
        // Sign-out asks for confirmation first; only the dialog's confirm button finishes the
        // settings screen and logs the user out.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        assertTrue(settings.isFinishing());
        main.resume();
        assertEquals(View.VISIBLE, my.findViewById(R.id.nologin).getVisibility());

        // cancel the account, offered also before the My page has shown the phone number
        AppTestSupport.login(PHONE);
        // Settings is built here without an intent from the main screen; closing the cancellation
        // dialog must cancel nothing.
        Robolectric.buildActivity(SetcentreActivity.class).setup().get().findViewById(R.id.rl4).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.close).performClick();
        // Pausing and resuming lets the My page pick up the login made above.
        main.pause().resume();
        AppTestSupport.waitUntil(() -> my.findViewById(R.id.myphonely).isShown());
        main.pause();
        settings = Robolectric.buildActivity(SetcentreActivity.class, startedBy(main.get(), my.findViewById(R.id.rl8))).setup().get();
        String stale = SharedUtil.getString("userID"), fresh = AppTestSupport.login(PHONE); // signed in again elsewhere
        // Restoring the older token makes the app send an outdated user ID with the cancellation.
        SharedUtil.putString("userID", stale);
        settings.findViewById(R.id.rl4).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
        // With the outdated ID the server refuses: the toast asks the user to log in again, the
        // stored ID is untouched and settings stays open.
        AppTestSupport.waitUntil(() -> "请重新登录".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals(stale, SharedUtil.getString("userID"));
        assertFalse(settings.isFinishing());
        // With the current token the same steps succeed, finish settings and clear the stored ID.
        SharedUtil.putString("userID", fresh);
        settings.findViewById(R.id.rl4).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
        AppTestSupport.waitUntil(settings::isFinishing);
        assertEquals("注销成功", ShadowToast.getTextOfLatestToast());
        main.resume();
        assertEquals(View.VISIBLE, my.findViewById(R.id.nologin).getVisibility());
        assertNull(SharedUtil.getString("userID"));
    }

    /** The "my" page of the main screen. */
    public static View myPage(MainActivity main) {
        // Searches only the fragments added so far, so this fails with an AssertionError if the My
        // tab has not been created.
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no MyFragment");
    }

    /** Clicks the view and returns the intent of the activity it started. */
    static Intent startedBy(android.app.Activity activity, View view) {
        view.performClick();
        // Gives null if the click started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }
}
