/*
 * Tests the one-click login screen through QuickLoginTestSupport, whose start sets a carrier code
 * and a SIM number, or none. On success, the masked number shows, login finishes the screen, and
 * the stored user's phone, once Base64-decoded, must equal the SIM's number; a new CarrierStandIns
 * report must follow. Failed prefetches show their reason in the status line and leave code login
 * and the terms reachable. tearDown resets the support after each test, so one test's setup does
 * not carry into the next.
 */
package com.eldelio.realtime.login;

import static cc.quicklogin.sdk.request.QuickLoginTestSupport.start;
import static com.eldelio.realtime.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import cc.quicklogin.sdk.privacy.PrivacyDialog;
import cc.quicklogin.sdk.request.QuickLoginTestSupport;

import com.eldelio.realtime.R;
import com.eldelio.realtime.api.ApiRetrofit;
import com.eldelio.realtime.utils.SharedUtil;
import com.eldelio.realtime.view.sonview.my.login.LoginActivity;
import com.eldelio.realtime.view.sonview.my.login.OneKeyLoginActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Base64;

import standin.server.CarrierStandIns;

/** One-click login: the screen prefetches the SIM's number through the SDK and signs in with its token. */
@RunWith(RobolectricTestRunner.class)
public class OneKeyLoginTest {

    @After
    public void tearDown() throws Exception {
        QuickLoginTestSupport.reset();
    }

    @Test
    public void oneClickLoginStoresTheUserOfTheSimsNumber() throws Exception {
        start("46011", "13900000011");
        // The current report is kept so the end of the test can tell that a new one arrived.
        String report = CarrierStandIns.lastReport();
        OneKeyLoginActivity screen = Robolectric.buildActivity(OneKeyLoginActivity.class).setup().get();
        TextView number = screen.findViewById(R.id.phonenumber);
        // The number is shown masked: 13900000011 becomes 139****0011, keeping the first three and
        // last four digits.
        waitUntil(() -> number.getText().toString().equals("139****0011"));
        screen.findViewById(R.id.login).performClick();
        waitUntil(screen::isFinishing);
        String phone = ApiRetrofit.getInstance().getApiService().getUserInfo(SharedUtil.getString("userID"), "1")
                .toBlocking().first().getInfo().getPhone();
        // The server returns the phone Base64-encoded, so it is decoded as UTF-8 before the
        // comparison.
        assertEquals("13900000011", new String(Base64.getDecoder().decode(phone), "UTF-8"));
        // A reference comparison: any new report object counts, even one with the same content.
        waitUntil(() -> CarrierStandIns.lastReport() != report);
    }

    @Test
    public void failedPrefetchSaysSoAndOffersCodeLoginAndTheTerms() throws Exception {
        start("46000", "13900000012");
        OneKeyLoginActivity screen = Robolectric.buildActivity(OneKeyLoginActivity.class).setup().get();
        TextView status = screen.findViewById(R.id.status);
        waitUntil(() -> status.getText().toString().equals("移动预取号失败，原因：解密失败，请使用验证码登录"));
        // With no number prefetched, the login button stays disabled.
        assertFalse(screen.findViewById(R.id.login).isEnabled());

        screen.findViewById(R.id.terms).performClick();
        PrivacyDialog terms = (PrivacyDialog) ShadowDialog.getLatestDialog();
        WebView page = terms.findViewById(cc.quicklogin.sdk.R.id.webview);
        // The terms dialog's web view loads the app's userPolicy string as its URL.
        assertEquals(screen.getString(R.string.userPolicy), shadowOf(page).getLastLoadedUrl());
        terms.dismiss();

        screen.findViewById(R.id.codelogin).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // Code login starts LoginActivity and finishes this screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void unicomSimWithNoNumberSaysWhyAndToUseCodeLogin() throws Exception {
        // A null number makes the prefetch return no result, and the status names both the empty
        // result and the reason.
        start("46006", null);
        OneKeyLoginActivity screen = Robolectric.buildActivity(OneKeyLoginActivity.class).setup().get();
        TextView status = screen.findViewById(R.id.status);
        waitUntil(() -> status.getText().toString().equals("预取号失败，无结果返回，原因：取号失败，未识别到本机号码，请使用验证码登录"));
    }
}
