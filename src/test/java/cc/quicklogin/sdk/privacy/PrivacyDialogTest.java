/*
 * Shows a PrivacyDialog in a Robolectric activity, checks that its WebView loaded the given URL,
 * and checks that a page title reported to the WebChromeClient appears in the dialog's title view.
 */
package cc.quicklogin.sdk.privacy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.webkit.WebView;
import android.widget.TextView;

import cc.quicklogin.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrivacyDialogTest {

    @Test
    public void dialogLoadsItsPageAndShowsThePageTitle() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PrivacyDialog dialog = new PrivacyDialog(activity, "https://example.com/privacy.html", Color.WHITE, "back", null, Color.BLACK);
        dialog.show();

        WebView webView = dialog.findViewById(R.id.webview);
        assertEquals("https://example.com/privacy.html", shadowOf(webView).getLastLoadedUrl());
        // Calling onReceivedTitle directly plays the part of a loaded page reporting its title,
        // since Robolectric's WebView does not load pages.
        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "隐私政策");
        assertEquals("隐私政策", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
    }
}
