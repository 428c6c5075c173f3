/*
 * Drives the flag feature end to end against the test server. Two users are made friends, and the
 * flag list opens from the main screen's more sheet. An empty title is refused; a titled flag is
 * placed by tapping the map in SelectaddressActivity and picking the one geocoded place, and the
 * picker's result is handed back to MaplistActivity by hand. The friend's session then sees the
 * flag as a marker on the main map and as a message, and the owner's session deletes it. The
 * userID stored through SharedUtil decides whose data each screen loads, so each switch comes
 * before the step that depends on it.
 */
package com.eldelio.realtime.flags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.eldelio.realtime.AppTestSupport;
import com.eldelio.realtime.friends.FriendsSupport;
import com.eldelio.realtime.GeocoderShadow;
import com.eldelio.realtime.R;
import com.eldelio.realtime.api.ApiRetrofit;
import com.eldelio.realtime.utils.SharedUtil;
import com.eldelio.realtime.view.main.activity.MainActivity;
import com.eldelio.realtime.view.sonview.home.MaplistActivity;
import com.eldelio.realtime.view.sonview.home.MessageActivity;
import com.eldelio.realtime.view.sonview.home.SelectaddressActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** My flags: listed, added at a place picked on the map, shown to a friend, removed. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GeocoderShadow.class)
public class FlagsTest {

    @Test
    public void flagAddedAtPickedPlaceReachesFriendThenIsRemoved() throws Exception {
        AppTestSupport.server();
        // befriend(friend, me, phone) has the friend ask me and me agree; me logs in last, so the
        // screens built next act as me.
        String friend = AppTestSupport.login("13710000802");
        String me = AppTestSupport.login("13710000801");
        FriendsSupport.befriend(friend, me, "13710000801");
        // The geocoder shadow knows one place at these coordinates; the map tap below lands 0.0002
        // degrees away from it, so the picker lists just that place, and its name ends the flag's
        // list row.
        GeocoderShadow.place("西湖", 30.2590, 120.1300);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FriendsSupport.more(main, R.id.maplist);
        // The flag list is built from the intent MainActivity started, so it carries whatever
        // extras the sheet item put in.
        MaplistActivity flags = Robolectric.buildActivity(MaplistActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        flags.findViewById(R.id.addflag).performClick();
        // With an empty title, add only shows a toast and starts nothing, so the next started
        // intent read below is the picker's.
        assertEquals("请输入红旗名称", ShadowToast.getTextOfLatestToast());

        ((EditText) flags.findViewById(R.id.flagtitle)).setText("集合点");
        flags.findViewById(R.id.addflag).performClick();
        Intent pick = shadowOf(flags).getNextStartedActivity();
        // The picker is built from the flag screen's intent, and its map click listener is invoked
        // directly with a point near the registered place.
        SelectaddressActivity select = Robolectric.buildActivity(SelectaddressActivity.class, pick).setup().get();
        ((MapView) select.findViewById(R.id.map)).getMap().getOnMapClickListener().onMapClick(new LatLng(30.2592, 120.1302));
        RecyclerView places = select.findViewById(R.id.rl);
        // Waits for the place search to fill the list; exactly one row is expected because only
        // one place was registered.
        AppTestSupport.waitUntil(() -> places.isShown() && places.getChildCount() == 1);
        places.getChildAt(0).performClick();
        assertTrue(select.isFinishing());
        // Robolectric does not route results between activities that were built separately, so the
        // picker's result is delivered to the flag screen by hand, with the original request
        // intent.
        shadowOf(flags).receiveResult(pick, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        AppTestSupport.waitUntil(() -> "插旗成功".equals(ShadowToast.getTextOfLatestToast()));
        ListView list = flags.findViewById(R.id.flaglist);
        AppTestSupport.waitUntil(() -> list.getCount() == 1);
        // The row text is the title, two spaces, and the picked place's name.
        assertEquals("集合点  西湖", list.getItemAtPosition(0));

        SharedUtil.putString("userID", friend);
        // Posts a location for the friend straight through the API, blocking on the first reply,
        // before the friend's main screen is built.
        ApiRetrofit.getInstance().getApiService().addLocation(friend, "120.2", "30.3", "家", "2024-01-01 08:00:00", "", "GPS", "").toBlocking().first();
        MainActivity friendMain = Robolectric.buildActivity(MainActivity.class).setup().get();
        AMap map = ((MapView) friendMain.findViewById(R.id.map)).getMap();
        // The marker is matched at the registered place's point 30.2590, 120.1300, not the tapped
        // 30.2592, 120.1302, so the flag keeps the picked place's coordinates.
        AppTestSupport.waitUntil(() -> map.getMapScreenMarkers().stream().anyMatch(m -> m.getPosition().equals(new LatLng(30.259, 120.13))));
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
        // The friend's message list must carry a notice naming the place and the flag's title.
        AppTestSupport.waitUntil(() -> AppTestSupport.texts(messages.findViewById(R.id.recyclerView)).contains("好友普通用户在西湖插了一面红旗: 集合点"));

        // Switches back to me before deleting, so the delete acts for the flag's owner.
        SharedUtil.putString("userID", me);
        flags.findViewById(R.id.delflag).performClick();
        // Removal must show both in the toast and in the list emptying.
        AppTestSupport.waitUntil(() -> "已移除".equals(ShadowToast.getTextOfLatestToast()) && list.getCount() == 0);
    }
}
