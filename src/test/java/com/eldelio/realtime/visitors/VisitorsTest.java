/*
 * Checks the visitor list in the map's "more" sheet. Logged out, the entry sends the user to
 * one-key login with a toast. Another user then opens the location page for the first user, which
 * records a visit that getVistor returns. The list, opened again as the first user, shows one row.
 */
package com.eldelio.realtime.visitors;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.eldelio.realtime.AppTestSupport;
import com.eldelio.realtime.friends.FriendsSupport;
import com.eldelio.realtime.R;
import com.eldelio.realtime.api.ApiRetrofit;
import com.eldelio.realtime.api.ApiService;
import com.eldelio.realtime.utils.SharedUtil;
import com.eldelio.realtime.view.main.activity.MainActivity;
import com.eldelio.realtime.view.sonview.home.LocationActivity;
import com.eldelio.realtime.view.sonview.my.login.OneKeyLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A friend who looked at my place is in the visitor list of the map's "more" sheet. */
@RunWith(RobolectricTestRunner.class)
public class VisitorsTest {

    @Test
    public void visitorListShowsWhoLookedAtMyPlace() throws Exception {
        AppTestSupport.server();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FriendsSupport.more(main, R.id.lookvisitor);
        assertEquals(OneKeyLoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The toast tells the logged-out user to log in first.
        assertEquals("请登录后在进行操作", ShadowToast.getTextOfLatestToast());

        String me = AppTestSupport.login("13710000601");
        // The location page takes the visited user's id looked up by phone, while the API calls
        // below take the login token.
        String visited = FriendsSupport.uid("13710000601");
        // This login makes the second phone the current user, so the page below is opened by the
        // visitor.
        AppTestSupport.login("13710000602");
        Intent look = new Intent(RuntimeEnvironment.getApplication(), LocationActivity.class)
                .putExtra("friendid", visited).putExtra("name", "好友").putExtra("phonenumber", "13710000601").putExtra("type", 2);
        Robolectric.buildActivity(LocationActivity.class, look).setup();
        ApiService api = ApiRetrofit.getInstance().getApiService();
        // The visit is recorded asynchronously, so the test polls the visited user's visitor list
        // until it is not empty.
        AppTestSupport.waitUntil(() -> !api.getVistor(me).toBlocking().first().getData().isEmpty());

        // Storing the first token again makes the app act as the visited user without a fresh
        // login.
        SharedUtil.putString("userID", me);
        FriendsSupport.more(main, R.id.lookvisitor);
        // The sheet's list shows up in a dialog, so the test waits until the latest dialog
        // contains the recycler.
        AppTestSupport.waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.recycler) != null);
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.recycler);
        AppTestSupport.waitUntil(() -> list.getChildCount() == 1);
        // The single row's first text is the visitor's display name.
        assertEquals("普通用户", AppTestSupport.texts(list).get(0));
    }
}
