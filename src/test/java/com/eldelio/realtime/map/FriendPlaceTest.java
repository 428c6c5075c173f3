/*
 * Tests LocationActivity as opened from a friend's row menu and from the demo account's row. The
 * friend posts two points today; a member viewing the friend's place must see one marker at the
 * later point, one circle, and one visit recorded for the friend. The track search takes start and
 * end times from the calendar dialog: yesterday has no records and draws nothing, while today
 * lists both addresses and draws a two-point line. The demo account's track is drawn without a
 * search, and searching leads to the free-trial screen.
 */
package com.eldelio.realtime.map;

import static com.eldelio.realtime.friends.FriendsSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.eldelio.realtime.AppTestSupport;
import com.eldelio.realtime.R;
import com.eldelio.realtime.view.main.activity.MainActivity;
import com.eldelio.realtime.view.sonview.home.FreetrialActivity;
import com.eldelio.realtime.view.sonview.home.LocationActivity;
import com.ycuwq.datepicker.date.DatePicker;
import com.ycuwq.datepicker.time.HourAndMinutePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/** A friend's place and track (LocationActivity) as the friend list opens it, and the demo account's track. */
@RunWith(RobolectricTestRunner.class)
public class FriendPlaceTest {

    @Test
    public void friendPlaceTrackAndVisit() throws Exception {
        AppTestSupport.server();
        String friend = AppTestSupport.login("13700000032");
        // Both points are stamped today, so the search for today below finds them; the second has
        // the later time.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        api().addLocation(friend, "113.95", "22.54", "南山", today + " 00:00:01", "x", "GPS", "").toBlocking().first();
        api().addLocation(friend, "113.96", "22.55", "科技园", today + " 00:00:02", "x", "GPS", "").toBlocking().first();
        String me = AppTestSupport.login("13700000031");
        befriend(me, friend, "13700000032");
        member(me);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        more(friendList(main, "13700000032"), "13700000032");
        click(R.id.looklocation);
        LocationActivity place = Robolectric.buildActivity(LocationActivity.class, started(main)).setup().get();
        AMap map = ((MapView) place.findViewById(R.id.map)).getMap();
        AppTestSupport.waitUntil(() -> map.getCircles().size() == 1);
        // The marker sits on the later point, 22.55, 113.96.
        assertEquals(new LatLng(22.55, 113.96), map.getMapScreenMarkers().get(0).getPosition());
        // The circle's center is 0.00025 north of the marker, 22.55025 against 22.55, checked to
        // within 1e-9.
        assertEquals(22.55025, map.getCircles().get(0).getOptions().getCenter().latitude, 1e-9);
        // Opening the place records one visit on the friend's side.
        AppTestSupport.waitUntil(() -> api().getVistor(friend).toBlocking().first().getData().size() == 1);

        // Start and end are set on yesterday, 00:00 to 23:59, a day with no points.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, -1);
        pick(place, R.id.starttimely, day, 0, 0);
        pick(place, R.id.endtimely, day, 23, 59);
        place.findViewById(R.id.guiji).performClick();
        AppTestSupport.waitUntil(() -> "该时间段暂无位置记录".equals(ShadowToast.getTextOfLatestToast()));
        // An empty range draws no line.
        assertTrue(map.getPolylines().isEmpty());

        // Moving to today, the end is picked before the start, so the start never lies after the
        // end: start at yesterday 00:00 stays before today 23:59.
        day.add(Calendar.DATE, 1);
        pick(place, R.id.endtimely, day, 23, 59);
        pick(place, R.id.starttimely, day, 0, 0);
        place.findViewById(R.id.guiji).performClick();
        // The address list comes in a dialog that holds R.id.ry.
        AppTestSupport.waitUntil(() -> latest().findViewById(R.id.ry) != null);
        RecyclerView addresses = latest().findViewById(R.id.ry);
        AppTestSupport.waitUntil(() -> addresses.getChildCount() == 2);
        // Each address row holds the time and the place name on two lines.
        assertTrue(AppTestSupport.texts(addresses).contains(today + " 00:00:02\n科技园"));
        // The second polyline carries the search's two points.
        assertEquals(2, map.getPolylines().get(1).getPoints().size());
    }

    @Test
    public void demoAccountTrack() throws Exception {
        AppTestSupport.server();
        AppTestSupport.login("13700000033");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // more on the demo row opens its place directly, with no menu.
        more(friendList(main, "100****0000"), "100****0000");
        LocationActivity place = Robolectric.buildActivity(LocationActivity.class, started(main)).setup().get();
        AMap map = ((MapView) place.findViewById(R.id.map)).getMap();
        AppTestSupport.waitUntil(() -> map.getPolylines().size() == 2);
        // The demo track's line must have at least 25 points.
        assertTrue(map.getPolylines().get(1).getPoints().size() >= 25);
        place.findViewById(R.id.guiji).performClick();
        // For this user, who has not taken the trial, the search button starts FreetrialActivity
        // instead of searching.
        assertEquals(FreetrialActivity.class.getName(), started(place).getComponent().getClassName());
    }

    /** Opens the calendar of the start or end time and picks this day and time. */
    private static void pick(LocationActivity place, int field, Calendar day, int hour, int minute) {
        // Opens the calendar dialog for the start or end field.
        place.findViewById(field).performClick();
        ((DatePicker) latest().findViewById(R.id.datePicker))
                .setDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH));
        ((HourAndMinutePicker) latest().findViewById(R.id.hourAndMinutePicker)).setTime(hour, minute);
        // DatePicker takes a 1-based month, hence the +1 on Calendar's 0-based month; for March, 2
        // becomes 3. sure2 then confirms the pick.
        click(R.id.sure2);
    }
}
