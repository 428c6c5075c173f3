/*
 * Checks the trial membership reached from the map's trial button. With appStore set to "华为", the
 * button grants a one-day trial at once. With "OSS", the same button opens a demo location screen
 * instead. Its track button leads to the trial screen, which refuses because this user already
 * took the trial.
 */
package com.eldelio.realtime.trial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.eldelio.realtime.AppTestSupport;
import com.eldelio.realtime.R;
import com.eldelio.realtime.utils.SharedUtil;
import com.eldelio.realtime.view.main.activity.MainActivity;
import com.eldelio.realtime.view.sonview.home.FreetrialActivity;
import com.eldelio.realtime.view.sonview.home.LocationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The trial membership, taken from the map (Huawei/vivo builds) and from the trial screen. */
@RunWith(RobolectricTestRunner.class)
public class TrialTest {

    @Test
    public void trialIsGivenOnceFromMapThenRefusedOnTrialScreen() throws Exception {
        AppTestSupport.server();
        AppTestSupport.login("13710000701");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The store name is set after the main screen is built; the value stored when the button
        // is clicked decides which path runs.
        SharedUtil.putString("appStore", "华为");
        main.findViewById(R.id.ontrial).performClick();
        AppTestSupport.waitUntil(() -> "已开通1天体验会员".equals(ShadowToast.getTextOfLatestToast()));
        // The grant also sets the local ismember flag.
        assertTrue(SharedUtil.getBoolean("ismember"));

        SharedUtil.putString("appStore", "OSS");
        main.findViewById(R.id.ontrial).performClick();
        Intent demo = shadowOf(main).getNextStartedActivity();
        assertEquals("yanshi", demo.getStringExtra("friendid"));
        // The demo location screen is built from the intent the trial button started.
        LocationActivity location = Robolectric.buildActivity(LocationActivity.class, demo).setup().get();
        location.findViewById(R.id.guiji).performClick();
        Intent trial = shadowOf(location).getNextStartedActivity();
        assertEquals(FreetrialActivity.class.getName(), trial.getComponent().getClassName());
        FreetrialActivity freetrial = Robolectric.buildActivity(FreetrialActivity.class, trial).setup().get();
        freetrial.findViewById(R.id.trial).performClick();
        AppTestSupport.waitUntil(() -> "您已领取过试用".equals(ShadowToast.getTextOfLatestToast()));
        // A refused trial leaves the trial screen open.
        assertFalse(freetrial.isFinishing());
    }
}
