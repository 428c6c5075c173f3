/*
 * Robolectric test of the launch path: after pointing the app at the local test server, it
 * resolves the launcher intent, runs WelcomeActivity, follows the activity that one starts into
 * MainActivity, checks that the map view is shown, prints the visible texts, saves a screenshot
 * and checks that the welcome screen is finishing.
 */
package com.eldelio.realtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.eldelio.realtime.view.main.activity.MainActivity;
import com.eldelio.realtime.view.main.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/** The app starts from its launcher to the map screen; prints the screen's texts and saves a screenshot. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void startsFromLauncherToMap() throws Exception {
        AppTestSupport.server();
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(WelcomeActivity.class.getName(), launcher.getComponent().getClassName());
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launcher).setup().get();
        // getNextStartedActivity returns the intent WelcomeActivity fired during setup without
        // launching it, so the test builds MainActivity from that intent itself.
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertTrue(main.findViewById(R.id.map).isShown());
        System.out.println("On screen: " + AppTestSupport.texts(main.getWindow().getDecorView()));
        // Native graphics mode, set on the class, makes drawing the decor view produce real pixels
        // for this PNG.
        AppTestSupport.screenshot(main, new File("target/screenshots/main.png"));
        assertTrue(welcome.isFinishing());
    }
}
