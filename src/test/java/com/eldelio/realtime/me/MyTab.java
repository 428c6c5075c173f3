package com.eldelio.realtime.me;

import android.view.View;

import com.eldelio.realtime.AppTestSupport;
import com.eldelio.realtime.R;
import com.eldelio.realtime.view.main.activity.MainActivity;

import org.robolectric.Robolectric;

/** Signs in as this phone and opens the main screen's My tab once it shows the user. */
final class MyTab {
    static MainActivity open(String phone) throws Exception {
        AppTestSupport.login(phone);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_my).performClick();
        // Waits until the logged-out panel is hidden, so callers get a My page already filled in
        // for this user.
        AppTestSupport.waitUntil(() -> main.findViewById(R.id.nologin).getVisibility() == View.GONE);
        return main;
    }
}
