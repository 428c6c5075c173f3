/*
 * Checks the app icon choice on the My tab by reading which launcher activity aliases the package
 * manager has enabled. The user first gets five friends and then taps three icons. The first is
 * allowed, and the ten-friend one is refused with a dialog naming the current count. The default
 * is chosen just before the screen is torn down. Each check idles the main looper two seconds so
 * that a delayed switch has run.
 */
package com.eldelio.realtime.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.ImageView;

import com.eldelio.realtime.AppTestSupport;
import com.eldelio.realtime.R;
import com.eldelio.realtime.friends.FriendsSupport;
import com.eldelio.realtime.view.main.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

/** App icon on the My tab: with five friends the first alias is unlocked and chosen; the ten-friend one is refused;
 * the default one chosen just before leaving the screen is still set. */
@RunWith(RobolectricTestRunner.class)
public class AppIconTest {
    /**
     * The four component suffixes are appended to the package name. The last is the default
     * launcher entry, chosen by logo1.
     */
    private static final String[] ALIASES = {".NewActivity1", ".NewActivity2", ".NewActivity3", ".view.main.activity.WelcomeActivity"};

    @Test
    public void choosesUnlockedIconAndRefusesLockedOne() throws Exception {
        AppTestSupport.server();
        String me = "13730000003";
        String myToken = AppTestSupport.login(me);
        // The new users have numbers 13730000100 to 13730000104, and each befriends me by my
        // number.
        for (int i = 0; i < 5; i++) {
            FriendsSupport.befriend(AppTestSupport.login("1373000010" + i), myToken, me);
        }
        // Signs in as me again so the screen opens under my session after the five other sign-ins.
        AppTestSupport.login(me);
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();
        main.findViewById(R.id.tab_my).performClick();
        // The icon images load asynchronously, so a drawable on logo2 shows the page is ready for
        // taps.
        AppTestSupport.waitUntil(() -> ((ImageView) main.findViewById(R.id.logo2)).getDrawable() != null);
        main.findViewById(R.id.logo2).performClick();
        assertTrue(dialogTexts().contains("更换成功"));
        main.findViewById(R.id.logo3).performClick();
        assertTrue(dialogTexts().contains("邀请10位好友即可解锁该图标，您当前有5位好友"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        PackageManager pm = main.getPackageManager();
        for (String alias : ALIASES) {
            // Only .NewActivity1, the alias behind logo2, is enabled. The other three, the default
            // included, are disabled.
            assertEquals(alias, alias.equals(".NewActivity1") ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                    : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    pm.getComponentEnabledSetting(new ComponentName(main, main.getPackageName() + alias)));
        }

        main.findViewById(R.id.logo1).performClick(); // back to the default icon, and the user leaves at once
        // The activity is closed straight after the tap, so the switch must still happen with the
        // screen gone.
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                pm.getComponentEnabledSetting(new ComponentName(main, main.getPackageName() + ALIASES[3])));
    }

    /**
     * Collects the texts of every view in the most recent dialog, so its message can be read.
     */
    private static List<String> dialogTexts() {
        return AppTestSupport.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }
}
