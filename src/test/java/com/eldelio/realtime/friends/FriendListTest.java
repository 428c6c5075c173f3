/*
 * Checks the friend list opened from the main screen and each item of a friend's row menu, for a
 * user whose friend has a head image. After a recreate, as after a rotation, only one HomeFragment
 * may exist, and a recycled row must drop the friend's image for the default one. The watch item
 * is refused until the user takes the trial, and then it toggles. Give-membership, place and track
 * open their screens with the friend's phone and, for LocationActivity, a type of 1 or 2; rename
 * and delete change the list and the server.
 */
package com.eldelio.realtime.friends;

import static com.eldelio.realtime.friends.FriendsSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.eldelio.realtime.AppTestSupport;
import com.eldelio.realtime.R;
import com.eldelio.realtime.view.main.activity.MainActivity;
import com.eldelio.realtime.view.main.fragment.HomeFragment;
import com.eldelio.realtime.view.sonview.home.LocationActivity;
import com.eldelio.realtime.view.sonview.my.MembersActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The friend list and each friend's menu: watch, gift, place, track, rename, delete. */
@RunWith(RobolectricTestRunner.class)
public class FriendListTest {
    /**
     * The friend's phone both finds its row and is the phone extra the menu items pass on.
     */
    private static final String FRIEND = "13700000012";

    @Test
    public void friendMenu() throws Exception {
        AppTestSupport.server();
        String friend = AppTestSupport.login(FRIEND);
        // me logs in last and asks the friend, who agrees, so the list opens as me with one
        // friend.
        String me = AppTestSupport.login("13700000011");
        befriend(me, friend, FRIEND);
        // The friend's head image is set to the first URL the server offers under data.putpong, so
        // the row has a remote image to load.
        JsonObject heads = new Gson().fromJson(api().getImage(friend, "head", "男").toBlocking().first(), JsonObject.class);
        api().setHeaderImg(friend, heads.getAsJsonObject("data").getAsJsonArray("putpong").get(0).getAsJsonObject().get("img_url").getAsString(), 0).toBlocking().first();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().recreate().get(); // as after a rotation
        RecyclerView rows = friendList(main, FRIEND);
        // The recreate must not leave a second HomeFragment behind.
        assertEquals(1, main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof HomeFragment).count());
        assertTrue(AppTestSupport.texts(rows).contains("体验账号"));
        // Position 1 is the friend's row; position 0 is the demo account's.
        RecyclerView.ViewHolder row = rows.findViewHolderForAdapterPosition(1);
        ImageView head = row.itemView.findViewById(R.id.headimg);
        // Waits for the image loader to fill the head view before rebinding.
        AppTestSupport.waitUntil(() -> head.getDrawable() != null);
        rows.getAdapter().onBindViewHolder(row, 0); // the friend's row recycled for the demo account's, which has no head image
        // Rebound as position 0, the view must show the default head resource and not the friend's
        // loaded image.
        assertEquals(R.drawable.icon_headimg, shadowOf(head.getDrawable()).getCreatedFromResId());
        // Binding position 1 back restores the friend's row, so more() can find it.
        rows.getAdapter().onBindViewHolder(row, 1);

        more(rows, FRIEND);
        click(R.id.switchtype);  // watching is for members only
        assertEquals("该功能为会员专属，开通会员后即可使用", text(R.id.content));
        click(R.id.cancel);

        // member takes the trial and waits for MainActivity to store the membership, after which
        // the same item takes effect.
        member(me);
        more(rows, FRIEND);
        click(R.id.switchtype);
        // the toast comes with the list's reload to the demo row only; the friend's row is back once its answer is in
        AppTestSupport.waitUntil(() -> "已添加到看ta".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))
                && rows.getAdapter().getItemCount() == 3);
        // The reopened menu shows the item flipped to its cancel label.
        more(rows, FRIEND);
        assertEquals("取消看ta", text(R.id.switchtypetext));

        click(R.id.gively);  // the friend is no member: a membership can be given
        click(R.id.yes);
        // started() consumes the next started intent, so each check reads only the activity just
        // launched.
        Intent gift = started(main);
        assertEquals(MembersActivity.class.getName(), gift.getComponent().getClassName());
        assertEquals(FRIEND, gift.getStringExtra("phone"));

        // Place and track both open LocationActivity, and the type extra tells them apart: 1 for
        // place, 2 for track.
        for (int item : new int[]{R.id.looklocation, R.id.lookguiji}) {
            more(rows, FRIEND);
            click(item);
            Intent look = started(main);
            assertEquals(LocationActivity.class.getName(), look.getComponent().getClassName());
            assertEquals(FRIEND, look.getStringExtra("phonenumber"));
            assertEquals(item == R.id.looklocation ? 1 : 2, look.getIntExtra("type", 0));
        }

        more(rows, FRIEND);
        click(R.id.tv_updateName);
        ((EditText) latest().findViewById(R.id.name)).setText("老王");
        click(R.id.yes);
        // The new name shows in the row once the list reloads.
        AppTestSupport.waitUntil(() -> AppTestSupport.texts(rows).contains("老王"));

        more(rows, FRIEND);
        click(R.id.tv_delete);
        click(R.id.yes);
        // The row is gone once no text in the list holds the friend's phone; the server is then
        // asked from the friend's side.
        AppTestSupport.waitUntil(() -> !AppTestSupport.texts(rows).contains(FRIEND));
        assertEquals(0, api().getFriendList(friend).toBlocking().first().getData().size());
    }

    /**
     * Reads the text of this view in the latest shown dialog; a dialog must be showing.
     */
    private static String text(int id) {
        return ((TextView) latest().findViewById(id)).getText().toString();
    }
}
