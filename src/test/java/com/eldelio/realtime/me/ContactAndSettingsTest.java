/*
 * Walks three entries of the My tab opened by MyTab.open: the contact page, the settings page and
 * the share dialog. Each entry starts another activity, which the test builds from the intent
 * Robolectric recorded. The page() helper does this for every web page and checks its title and
 * the URL taken from a string resource. Network loss is simulated by clearing the active network
 * info in the connectivity shadow.
 */
package com.eldelio.realtime.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldelio.realtime.AppTestSupport;
import com.eldelio.realtime.R;
import com.eldelio.realtime.view.main.activity.WebViewActivity;
import com.eldelio.realtime.view.sonview.my.ContactmeActivity;
import com.eldelio.realtime.view.sonview.my.SetcentreActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Contact us (service picture, policy pages), settings (three policy pages, app settings) and sharing from the My tab. */
@RunWith(RobolectricTestRunner.class)
public class ContactAndSettingsTest {

    @Test
    public void contactSettingsAndSharing() throws Exception {
        AppTestSupport.server();
        Activity main = MyTab.open("13730000002");
        ConnectivityManager network = main.getSystemService(ConnectivityManager.class);
        NetworkInfo connected = network.getActiveNetworkInfo();
        // With no active network, the contact entry shows the network toast and starts nothing.
        shadowOf(network).setActiveNetworkInfo(null);
        main.findViewById(R.id.rl4).performClick();
        assertEquals("请检查网络", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        // Restoring the saved network info lets the same tap start the contact page.
        shadowOf(network).setActiveNetworkInfo(connected);
        main.findViewById(R.id.rl4).performClick();
        Intent contactPage = shadowOf(main).getNextStartedActivity();
        Robolectric.buildActivity(ContactmeActivity.class, contactPage).create().destroy(); // closed before its answer
        // A second instance is shown from the same intent. Its picture appearing shows that its
        // own request was answered.
        ContactmeActivity contact = Robolectric.buildActivity(ContactmeActivity.class, contactPage).setup().get();
        ImageView picture = contact.findViewById(R.id.image);
        AppTestSupport.waitUntil(() -> picture.getDrawable() != null);
        assertEquals("请检查网络", ShadowToast.getTextOfLatestToast()); // the closed page's answer loads nothing
        contact.findViewById(R.id.policy).performClick();
        page(contact, "实时定位隐私政策", R.string.privacyPolicy);
        contact.findViewById(R.id.privacyPolicy).performClick();
        page(contact, "实时定位服务条款", R.string.userPolicy);

        main.findViewById(R.id.rl8).performClick();
        // Settings rows rl1 to rl3 each open a web page, and rl5 opens the system details page for
        // this app.
        SetcentreActivity settings = Robolectric.buildActivity(SetcentreActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        settings.findViewById(R.id.rl1).performClick();
        page(settings, "服务条款", R.string.userPolicy);
        settings.findViewById(R.id.rl2).performClick();
        page(settings, "隐私政策", R.string.privacyPolicy);
        settings.findViewById(R.id.rl3).performClick();
        page(settings, "会员服务协议", R.string.vipPolicy);
        settings.findViewById(R.id.rl5).performClick();
        Intent app = shadowOf(settings).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", app.getAction());
        // The details page is aimed at this package through a package: URI with no fragment.
        assertEquals(Uri.fromParts("package", main.getPackageName(), null), app.getData());

        main.findViewById(R.id.rl1).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        // The share dialog lists a heading, two targets and a cancel entry, in this order.
        assertEquals(Arrays.asList("分享到", "微信好友", "朋友圈", "取消"), AppTestSupport.texts(share.getWindow().getDecorView()));
        share.findViewById(R.id.choice1).performClick();
        // With the chat app absent, the first target only shows a toast, and the dialog is still
        // dismissed.
        assertEquals("用户未安装微信", ShadowToast.getTextOfLatestToast());
        assertFalse(share.isShowing());
    }

    /**
     * Builds the web page from the next intent started by from. It then checks the page title and
     * that the web view's last loaded URL equals the string resource url.
     */
    private static void page(Activity from, String title, int url) {
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        assertEquals(title, ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertEquals(page.getString(url), shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
