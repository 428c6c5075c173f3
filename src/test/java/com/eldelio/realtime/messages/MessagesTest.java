/*
 * Builds one user's message list through direct API calls from four other users, then works
 * through it in the UI. The map popup on the main screen takes the first pending request, which is
 * refused there. The list then holds two requests, one friend's acceptance and that friend's flag
 * message. Each action is checked by its toast and by the list losing a row.
 */
package com.eldelio.realtime.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.eldelio.realtime.AppTestSupport;
import com.eldelio.realtime.friends.FriendsSupport;
import com.eldelio.realtime.R;
import com.eldelio.realtime.api.ApiRetrofit;
import com.eldelio.realtime.api.ApiService;
import com.eldelio.realtime.utils.SharedUtil;
import com.eldelio.realtime.view.main.activity.MainActivity;
import com.eldelio.realtime.view.sonview.home.MessageActivity;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The message list: friend requests agreed and refused, a message deleted, a flag message's "go to look". */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    @Test
    public void messagesAreAnsweredDeletedAndLeadToTheMap() throws Exception {
        AppTestSupport.server();
        ApiService api = ApiRetrofit.getInstance().getApiService();
        String b = AppTestSupport.login("13710000902");
        String c = AppTestSupport.login("13710000903");
        String d = AppTestSupport.login("13710000904");
        String e = AppTestSupport.login("13710000905");
        String me = AppTestSupport.login("13710000901");
        MessageActivity empty = Robolectric.buildActivity(MessageActivity.class).setup().get();
        // With no messages the empty view appears and shows "暂无消息".
        AppTestSupport.waitUntil(() -> empty.findViewById(R.id.tv_no_date).isShown());
        assertTrue(AppTestSupport.texts(empty.getWindow().getDecorView()).contains("暂无消息"));

        // d becomes a friend first, so an acceptance notice appears and d's flag reaches this
        // user.
        FriendsSupport.befriend(me, d, "13710000904");
        api.addfencing(d, "集合点", "西湖", "30.259", "120.13").toBlocking().first();
        api.requestFriend(b, "13710000901", "").toBlocking().first();
        api.requestFriend(c, "13710000901", "").toBlocking().first();
        api.requestFriend(e, "13710000901", "").toBlocking().first();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The main screen keeps the popup's content under "Content" while it shows, and clears it
        // once the popup is answered.
        AppTestSupport.waitUntil(() -> SharedUtil.getString("Content") != null);
        FriendsSupport.click(R.id.cancel); // the map's popup (the first request, b's) is refused there
        AppTestSupport.waitUntil(() -> SharedUtil.getString("Content") == null);
        main.findViewById(R.id.tab_my).performClick();
        // The map hidden means the My tab is on screen and its message row can be clicked.
        AppTestSupport.waitUntil(() -> !main.findViewById(R.id.map).isShown());
        main.findViewById(R.id.rl7).performClick();
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        SwipeRecyclerView list = messages.findViewById(R.id.recyclerView);
        // Four rows: e's and c's requests, newest first, then d's acceptance and d's flag message.
        AppTestSupport.waitUntil(() -> list.getChildCount() == 4);
        assertEquals(List.of("用户13710000905", "请求添加您为好友", "拒绝", "同意", "用户13710000903", "请求添加您为好友", "拒绝", "同意",
                "用户13710000904", "同意了您的添加好友请求", "用户13710000904", "好友普通用户在西湖插了一面红旗: 集合点", "去看看"),
                AppTestSupport.texts(list));

        list.getChildAt(0).findViewById(R.id.agree).performClick();
        // Agreeing asks for confirmation in a dialog with its own agree button.
        ShadowDialog.getLatestDialog().findViewById(R.id.agree).performClick();
        AppTestSupport.waitUntil(() -> "已同意".equals(ShadowToast.getTextOfLatestToast()) && list.getChildCount() == 3);
        list.getChildAt(0).findViewById(R.id.refuse).performClick();
        AppTestSupport.waitUntil(() -> "已拒绝".equals(ShadowToast.getTextOfLatestToast()) && list.getChildCount() == 2);
        // Refusing c leaves two rows, with the acceptance notice now first.
        assertEquals("同意了您的添加好友请求", AppTestSupport.texts(list).get(1));
        list.getChildAt(0).findViewById(R.id.deletemess).performClick();
        // Deleting the acceptance notice leaves only the flag message.
        AppTestSupport.waitUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()) && list.getChildCount() == 1);
        list.getChildAt(0).findViewById(R.id.gotolook).performClick();
        // "去看看" closes the list and brings the map back on the main screen.
        assertTrue(messages.isFinishing());
        AppTestSupport.waitUntil(() -> main.findViewById(R.id.map).isShown());
    }
}
