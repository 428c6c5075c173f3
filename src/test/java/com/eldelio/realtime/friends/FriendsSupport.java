package com.eldelio.realtime.friends;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.eldelio.realtime.AppTestSupport;
import com.eldelio.realtime.R;
import com.eldelio.realtime.api.ApiRetrofit;
import com.eldelio.realtime.api.ApiService;
import com.eldelio.realtime.view.main.activity.MainActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Setup for the map and friend tests (friends, the trial membership, the device's fix) and the friend list's screens. */
public final class FriendsSupport {

    /**
     * Every call goes through the one ApiRetrofit instance.
     */
    public static ApiService api() {
        return ApiRetrofit.getInstance().getApiService();
    }

    /** The first user asks the second (by phone) to be friends, and the second agrees. */
    public static void befriend(String token, String otherToken, String otherPhone) {
        api().requestFriend(token, otherPhone, "1").toBlocking().first();
        // Relies on the request just sent being the message that getMessageNum reports for the
        // other user.
        String id = api().getMessageNum(otherToken).toBlocking().first().getData().getMessageInfo().getMessageid();
        api().agreeApply(otherToken, id, "1", "2").toBlocking().first();
    }

    /** Takes the 1-day trial; MainActivity.getUserInfo then stores the membership, as the trial screen does. */
    public static void member(String token) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        api().maketryOuts(token).toBlocking().first();
        boolean[] done = {false};
        // getUserInfo stores the membership through its callback, so the wait ends only after that
        // runs.
        MainActivity.getUserInfo(app.getString(R.string.joinType), () -> done[0] = true);
        AppTestSupport.waitUntil(() -> done[0]);
    }

    /** Grants the location permission and gives the device a GPS fix. */
    public static void fix(double latitude, double longitude) {
        Application app = RuntimeEnvironment.getApplication();
        // The permission is granted before the fix is delivered.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        // Stamped with the current time, so this fix is the newest one known.
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    /** The dialog shown last (null if none). */
    public static Dialog latest() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // With no dialog shown this returns null, and click then throws a NullPointerException.
        return shown.isEmpty() ? null : shown.get(shown.size() - 1);
    }

    /** Clicks the view of this id in the dialog shown last, and returns that dialog. */
    public static Dialog click(int id) {
        Dialog dialog = latest();
        // Throws if this dialog has no view with this id.
        dialog.findViewById(id).performClick();
        return dialog;
    }

    /** Opens the friend list from the main screen's bar; returns its rows once the phone's row is there. */
    public static RecyclerView friendList(MainActivity main, String phone) throws Exception {
        main.findViewById(R.id.friendlist).performClick();
        // The friend list is a DialogFragment tagged "HomeFragment". It may not be added yet right
        // after the click.
        AppTestSupport.waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag("HomeFragment") != null);
        Dialog list = ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("HomeFragment")).getDialog();
        // The rows come from the server, so this waits until the phone appears anywhere in the
        // dialog's window.
        AppTestSupport.waitUntil(() -> AppTestSupport.texts(list.getWindow().getDecorView()).contains(phone));
        return list.findViewById(R.id.recycler);
    }

    /** Taps "more" on the row of this phone (its menu, or the demo account's place, opens). */
    public static void more(RecyclerView rows, String phone) throws Exception {
        // Only attached children are searched, so a row scrolled out of view ends in the
        // AssertionError.
        AppTestSupport.waitUntil(() -> AppTestSupport.texts(rows).contains(phone));
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (AppTestSupport.texts(row).contains(phone)) {
                row.findViewById(R.id.lookmore).performClick();
                return;
            }
        }
        throw new AssertionError("no row for " + phone);
    }

    /** The uid the server gave this phone. */
    public static String uid(String phone) {
        return api().getUid("", RuntimeEnvironment.getApplication().getString(R.string.joinType), phone).toBlocking().first().getUid();
    }

    /** Opens the map's "more" sheet on the main screen and clicks the item with this id. */
    public static void more(Activity main, int item) {
        main.findViewById(R.id.more).performClick();
        // The latest dialog is the sheet that the click just opened.
        ShadowDialog.getLatestDialog().findViewById(item).performClick();
    }

    /** The activity the app started last from this one. */
    public static Intent started(Activity activity) {
        // Each call takes the oldest started intent not yet taken, so a second call returns a
        // different intent or null.
        return shadowOf(activity).getNextStartedActivity();
    }
}
