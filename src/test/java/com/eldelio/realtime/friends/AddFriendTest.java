/*
 * Checks the friend request flow. From the main screen's add dialog, a ten-digit phone is refused
 * and a valid one is sent, and the friend list's bottom row reopens the add dialog as a fragment.
 * A third user sends a request through AddFriendActivity, reached from the demo account's place.
 * Opening the main screen as the invited user then shows a prompt for each request; the first is
 * agreed and the second ignored. The server must end with no unread messages and exactly one
 * friendship, seen from both sides.
 */
package com.eldelio.realtime.friends;

import static com.eldelio.realtime.friends.FriendsSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.eldelio.realtime.AppTestSupport;
import com.eldelio.realtime.R;
import com.eldelio.realtime.entity.FriendBean;
import com.eldelio.realtime.view.main.activity.MainActivity;
import com.eldelio.realtime.view.sonview.home.AddFriendActivity;
import com.eldelio.realtime.view.sonview.home.LocationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Friend requests by phone from the main screen and from a place's screen; the other user agrees or ignores. */
@RunWith(RobolectricTestRunner.class)
public class AddFriendTest {

    @Test
    public void requestIsAgreedOrIgnored() throws Exception {
        // The invited phone is registered first; me logs in last, so the main screen opens as me.
        AppTestSupport.server();
        AppTestSupport.login("13700000022");
        String me = AppTestSupport.login("13700000021");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.addfriend).performClick();
        AppTestSupport.waitUntil(() -> latest() != null);
        EditText phone = latest().findViewById(R.id.phone);
        phone.setText("1370000002");  // ten digits
        // click returns the dialog it clicked in, so the same dialog can later be checked for
        // closing.
        Dialog dialog = click(R.id.addfriend);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        phone.setText("13700000022");
        click(R.id.addfriend);
        AppTestSupport.waitUntil(() -> !dialog.isShowing());
        assertEquals("请求已发送", ShadowToast.getTextOfLatestToast());
        // The demo account's row shows even for a user with no friends, so waiting on its masked
        // number marks the list as loaded.
        RecyclerView rows = friendList(main, "100****0000"); // the list's bottom button opens the same dialog
        rows.getChildAt(rows.getChildCount() - 1).findViewById(R.id.addbtn).performClick();
        // The reopened add dialog is a fragment found by its tag, not a plain dialog from the
        // shown list.
        AppTestSupport.waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag("AddFriendActivity") != null);
        main.finish();

        AppTestSupport.login("13700000023");  // from the demo account's place: AddFriendActivity
        MainActivity demo = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The trial button opens the demo account's place, and its add-friend button starts
        // AddFriendActivity.
        demo.findViewById(R.id.ontrial).performClick();
        LocationActivity place = Robolectric.buildActivity(LocationActivity.class, started(demo)).setup().get();
        place.findViewById(R.id.addfriend).performClick();
        AddFriendActivity add = Robolectric.buildActivity(AddFriendActivity.class, started(place)).setup().get();
        ((EditText) add.findViewById(R.id.phone)).setText("13700000022");
        add.findViewById(R.id.addfriend).performClick();
        // The screen finishing is the sign that the request went through.
        AppTestSupport.waitUntil(add::isFinishing);

        // Opening the main screen as the invited user shows one prompt for each pending request;
        // text() reads its message, which starts with the requester's phone, so the first
        // requester comes before the third user.
        String other = AppTestSupport.login("13700000022");
        Robolectric.buildActivity(MainActivity.class).setup();
        AppTestSupport.waitUntil(() -> latest().isShowing() && text().startsWith("13700000021"));
        click(R.id.agree);
        AppTestSupport.waitUntil(() -> latest().isShowing() && text().startsWith("13700000023"));
        click(R.id.cancel);
        // Ignoring must still clear the message, so the unread count is polled until it reaches
        // zero.
        AppTestSupport.waitUntil(() -> api().getMessageNum(other).toBlocking().first().getData().getNum() == 0);
        // Only the agreed request becomes a friendship, listed on both sides; the ignored one
        // leaves none.
        assertEquals(List.of("13700000021"), phones(other));
        assertEquals(List.of("13700000022"), phones(me));
    }

    /**
     * Reads the message text of the latest dialog; callers check that a dialog is showing before
     * calling it.
     */
    private static String text() {
        return ((TextView) latest().findViewById(R.id.textcont)).getText().toString();
    }

    /**
     * Collects the invited phone of each friend the server returns for this token, in the server's
     * order.
     */
    private static List<String> phones(String token) {
        List<String> phones = new ArrayList<>();
        for (FriendBean.DataBean f : api().getFriendList(token).toBlocking().first().getData()) {
            phones.add(f.getBeinvitedPhone());
        }
        return phones;
    }
}
