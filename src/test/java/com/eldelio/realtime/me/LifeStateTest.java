package com.eldelio.realtime.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.BatteryManager;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.eldelio.realtime.AppTestSupport;
import com.eldelio.realtime.R;
import com.eldelio.realtime.api.ApiRetrofit;
import com.eldelio.realtime.api.ApiService;
import com.eldelio.realtime.entity.Lifestateentity;
import com.eldelio.realtime.utils.SharedUtil;
import com.eldelio.realtime.view.main.activity.MainActivity;
import com.eldelio.realtime.view.sonview.my.LifestateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/** Life state: my chosen state shows on my map marker; a friend's shows on theirs unless they hide it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LifeStateTest {
    /**
     * Set at the start of the test and used by the helpers below.
     */
    private ApiService api;

    @Test
    public void chosenStateShowsOnMarkersUnlessHidden() throws Exception {
        AppTestSupport.server();
        api = ApiRetrofit.getInstance().getApiService();
        String shown = AppTestSupport.login("13720000042"), hidden = AppTestSupport.login("13720000043");
        String me = AppTestSupport.login("13720000041");
        // The server's list of life states. Indexes 1 to 3 are used, so it must hold at least four
        // entries.
        List<Lifestateentity.DataBean> states = api.getstate(me, "life").toBlocking().first().getData();
        befriend(me, shown, "13720000042", states.get(2));
        befriend(me, hidden, "13720000043", states.get(3));
        // My own fix gives my marker a place on the map.
        api.addLocation(me, "116.40", "39.90", "天安门", "2024-05-01 08:00:00", "d", "GPS", "").toBlocking().first();

        // the friend hides the state
        SharedUtil.putString("userID", hidden);
        LifestateActivity life = Robolectric.buildActivity(LifestateActivity.class).setup().get();
        // The isinit field is read by reflection because a click on the switch before the saved
        // setting is shown would not count.
        Field init = LifestateActivity.class.getDeclaredField("isinit");
        init.setAccessible(true);
        AppTestSupport.waitUntil(() -> {
            try {
                return init.getBoolean(life); // the switch reacts once the saved setting is shown
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        // Flipping the switch makes the server store 2 as this user's show flag, which hides the
        // state.
        life.findViewById(R.id.statechack).performClick();
        AppTestSupport.waitUntil(() -> api.getMyStatus(hidden).toBlocking().first().getData().getIsShowLife() == 2);

        // I choose "work", as a member who sees friends on the map
        SharedUtil.putString("userID", me);
        // A trial membership on the server, after which getUserInfo refreshes the stored ismember
        // flag.
        api.maketryOuts(me).toBlocking().first();
        MainActivity.getUserInfo("1", () -> { });
        AppTestSupport.waitUntil(() -> SharedUtil.getBoolean("ismember"));
        LifestateActivity mine = Robolectric.buildActivity(LifestateActivity.class).setup().get();
        // The battery service reports a capacity of 80 before a state is picked.
        shadowOf((BatteryManager) mine.getSystemService(Context.BATTERY_SERVICE)).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 80);
        RecyclerView list = mine.findViewById(R.id.rl);
        // Waits until every state has a row so that the second row can be tapped.
        AppTestSupport.waitUntil(() -> list.getChildCount() == states.size());
        // Picking the second state, index 1, sends it and closes the page with a toast.
        list.getChildAt(1).performClick();
        AppTestSupport.waitUntil(mine::isFinishing);
        assertEquals("状态已更新", ShadowToast.getTextOfLatestToast());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AMap map = ((MapView) main.findViewById(R.id.map)).getMap();
        AppTestSupport.waitUntil(() -> map.getMapScreenMarkers().size() == 3);
        // My marker has period 1, and friends' markers carry their uid as the period.
        assertTrue(shows(marker(map, "1"), states.get(1)));
        assertTrue(shows(marker(map, uid(shown)), states.get(2)));
        // The hidden friend's marker must not hold the colour of state 3.
        assertFalse(shows(marker(map, uid(hidden)), states.get(3)));
    }

    private void befriend(String me, String friend, String phone, Lifestateentity.DataBean state) throws Exception {
        api.requestFriend(me, phone, "").toBlocking().first();
        api.agreeApply(friend, api.getMessageList(friend).toBlocking().first().getData().get(0).getMessageid(), "1", "2")
                .toBlocking().first();
        api.addLocation(friend, "116.41", "39.91", "景山", "2024-05-01 08:00:00", "d", "GPS", "").toBlocking().first();
        api.addOrUpdateUserStatus(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"),
                "userToken=" + friend + "&lifestatus=" + URLEncoder.encode(state.getImg_url(), "UTF-8"))).toBlocking().first();
    }

    /**
     * Returns the user id the server gives for a token, which is the value friends' markers carry
     * as period.
     */
    private String uid(String token) {
        return api.getUserInfo(token, "1").toBlocking().first().getInfo().getId();
    }

    /**
     * Finds the marker whose period, as text, equals id, and throws an AssertionError when none
     * does.
     */
    private static Marker marker(AMap map, String id) {
        for (Marker m : map.getMapScreenMarkers()) {
            if (String.valueOf(m.getPeriod()).equals(id)) {
                return m;
            }
        }
        throw new AssertionError("no marker " + id);
    }

    /** Whether the marker's picture holds the state's image (the stand-in's images are one colour each). */
    private static boolean shows(Marker marker, Lifestateentity.DataBean state) throws Exception {
        // The state image's top-left pixel gives its colour. The icon is then scanned pixel by
        // pixel: true is returned on the first exact match, and false when no pixel matches.
        int colour = BitmapFactory.decodeStream(new URL(state.getImg_url()).openStream()).getPixel(0, 0);
        Bitmap icon = marker.getOptions().getIcon().getBitmap();
        for (int x = 0; x < icon.getWidth(); x++) {
            for (int y = 0; y < icon.getHeight(); y++) {
                if (icon.getPixel(x, y) == colour) {
                    return true;
                }
            }
        }
        return false;
    }
}
