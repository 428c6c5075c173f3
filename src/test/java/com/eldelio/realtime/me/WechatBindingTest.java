package com.eldelio.realtime.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.eldelio.realtime.AppTestSupport;
import com.eldelio.realtime.R;
import com.eldelio.realtime.view.main.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A user with no WeChat name is asked to bind WeChat by the head image; with no WeChat installed the app says so. */
@RunWith(RobolectricTestRunner.class)
public class WechatBindingTest {

    @Test
    public void bindingSaysWechatIsNotInstalled() throws Exception {
        AppTestSupport.server();
        // This phone's user has no WeChat name, so the label asks for binding.
        MainActivity main = MyTab.open("13730000004");
        assertEquals("点击头像绑定微信", ((TextView) main.findViewById(R.id.mynametext)).getText().toString());
        // WeChat is not installed under Robolectric, so the click only shows a toast and starts
        // nothing.
        main.findViewById(R.id.imagemyheard).performClick();
        assertEquals("用户未安装微信", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
