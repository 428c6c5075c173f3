/*
 * Drives the main map against a local server to check what it draws for the signed-in user. Each
 * test starts the server and signs in first. The FriendsSupport helpers make friends and
 * membership and set a device fix. The member test tells marker kinds apart by each marker's
 * period. The batch test runs the static upload against an in-memory table, and the last test
 * covers a non-member's tap.
 */
package com.eldelio.realtime.map;

import static com.eldelio.realtime.friends.FriendsSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.eldelio.realtime.AppTestSupport;
import com.eldelio.realtime.GeocoderShadow;
import com.eldelio.realtime.R;
import com.eldelio.realtime.entity.Friendlocationentity;
import com.eldelio.realtime.utils.SharedUtil;
import com.eldelio.realtime.view.main.activity.MainActivity;
import com.eldelio.realtime.view.main.fragment.HomeFragment;
import com.eldelio.realtime.view.main.fragment.LocationFragment;
import com.eldelio.realtime.view.sonview.home.LocationActivity;
import com.eldelio.realtime.view.sonview.my.MembersActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

/** My fix is uploaded and the map shows me, then (for a member) my friends and the flags; stored fixes go up in a batch. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GeocoderShadow.class)
public class MyPlaceTest {

    @Test
    public void memberSeesSelfFriendAndFlagAndOpensFriend() throws Exception {
        AppTestSupport.server();
        String friend = AppTestSupport.login("13700000002");
        // The upload takes its time as text in this pattern.
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        api().addLocation(friend, "113.95", "22.54", "南山", now, "x", "GPS", "").toBlocking().first();
        api().addfencing(friend, "家", "南山区", "22.53", "113.94").toBlocking().first();
        String me = AppTestSupport.login("13700000001");
        befriend(me, friend, "13700000002");
        member(me);
        // The geocoder shadow answers with this place name for these coordinates, and the map
        // uploads it as my place. The check after the map loads reads it back from the server.
        GeocoderShadow.place("深圳市福田区", 22.5431, 114.0579);
        fix(22.5431, 114.0579);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AMap map = ((MapView) main.findViewById(R.id.map)).getMap();
        // The map should show three markers: mine, the friend's and the flag. Waiting on the count
        // lets the asynchronous requests finish first.
        AppTestSupport.waitUntil(() -> map.getMapScreenMarkers().size() == 3);
        assertEquals("深圳市福田区", api().getMeLocation(me).toBlocking().first().getData().get(0).getPlaceName());
        // The loop sorts markers by period. Period 1 is my own marker and 20 is a flag. Any other
        // value is a friend, and that period is also the id handed to the friend page below.
        Marker mine = null, theirs = null, flag = null;
        for (Marker m : map.getMapScreenMarkers()) {
            if (m.getPeriod() == 1) mine = m;
            else if (m.getPeriod() == 20) flag = m;
            else theirs = m;
        }
        assertEquals(new LatLng(22.5431, 114.0579), mine.getPosition());
        // The friend was uploaded at 113.95 but is drawn 0.0001 further east, so the expected
        // longitude is 113.95 + 0.0001 = 113.9501, within 1e-9.
        assertEquals(113.9501, theirs.getPosition().longitude, 1e-9);
        assertEquals(new LatLng(22.53, 113.94), flag.getPosition());

        // Tapping the friend's marker starts the location page with the marker's period as the
        // friend id and the friend's number as an extra.
        map.getOnMarkerClickListener().onMarkerClick(theirs);
        Intent opened = started(main);
        assertEquals(LocationActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(String.valueOf(theirs.getPeriod()), opened.getStringExtra("friendid"));
        assertEquals("13700000002", opened.getStringExtra("phonenumber"));
        map.getOnMarkerClickListener().onMarkerClick(flag);
        assertNull(started(main)); // a flag opens no friend

        // a friend added between the map's place and status requests: the status list names a uid the place list lacks
        String second = AppTestSupport.login("13700000004");
        api().addLocation(second, "113.97", "22.56", "科技园", now, "x", "GPS", "").toBlocking().first();
        befriend(me, second, "13700000004");
        // Makes the stored user me again, since the fragment sends its request with this value.
        SharedUtil.putString("userID", me);
        // Only the second place entry is passed on, while the status request covers both friends.
        // One status therefore names a uid missing from the given places, and the map must still
        // add the new friend.
        List<Friendlocationentity.DataBean> places = api().friendListPlace(me).toBlocking().first().getData();
        ((LocationFragment) main.getSupportFragmentManager().findFragmentByTag("LocationFragment")).getFriendStatus(places.subList(1, 2));
        AppTestSupport.waitUntil(() -> map.getMapScreenMarkers().size() == 4);
        // The fourth marker is the new friend at 113.97, moved by the same 0.0001 east to
        // 113.9701.
        assertEquals(113.9701, map.getMapScreenMarkers().get(3).getPosition().longitude, 1e-9);
    }

    @Test
    public void batchUploadKeepsStoredFixesUnlessTaken() throws Exception {
        AppTestSupport.server();
        String me = AppTestSupport.login("13700000005");
        // An in-memory database holds one row and plays the app's fix store. The upload should
        // delete that row on success.
        SQLiteDatabase fixes = SQLiteDatabase.create(null);
        fixes.execSQL("create table location (locationlist text)");
        fixes.execSQL("insert into location values ('')");
        String batch = "[{\"longitude\":\"114.0579\",\"latitude\":\"22.5431\",\"placeName\":\"深圳市福田区\"}]";
        RxJavaHooks.setOnIOScheduler(io -> Schedulers.immediate()); // the answer is in once the upload returns
        // The scheduler hook is global to RxJava, so the finally block resets it for later tests.
        try {
            // The server refuses an unknown token, so the batch is rejected and the stored row
            // must survive: the count stays 1.
            SharedUtil.putString("userID", "expired");
            HomeFragment.putLocationlist(batch, fixes);
            // Runs whatever the answer posted to the main thread before the row count is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, DatabaseUtils.queryNumEntries(fixes, "location"));
            SharedUtil.putString("userID", me);
            // With a valid token the batch is accepted and the row is deleted, so the count drops
            // to 0.
            HomeFragment.putLocationlist(batch, fixes);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(0, DatabaseUtils.queryNumEntries(fixes, "location"));
        } finally {
            RxJavaHooks.reset();
        }
        // The batch's place name reached the server as my latest place.
        assertEquals("深圳市福田区", api().getMeLocation(me).toBlocking().first().getData().get(0).getPlaceName());
    }

    @Test
    public void nonMemberTappingIsAskedToJoin() throws Exception {
        AppTestSupport.server();
        AppTestSupport.login("13700000003");
        GeocoderShadow.place("深圳市福田区", 22.5431, 114.0579);
        fix(22.5431, 114.0579);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AMap map = ((MapView) main.findViewById(R.id.map)).getMap();
        // A non-member gets only their own marker, so the test waits for one marker.
        AppTestSupport.waitUntil(() -> map.getMapScreenMarkers().size() == 1);
        map.getOnMarkerClickListener().onMarkerClick(map.getMapScreenMarkers().get(0));
        // Confirming the offer dialog opens the membership page.
        click(R.id.yes);
        assertEquals(MembersActivity.class.getName(), started(main).getComponent().getClassName());
    }
}
