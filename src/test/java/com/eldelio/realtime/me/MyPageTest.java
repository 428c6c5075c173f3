/*
 * Checks my page before and after membership, and with an unknown token. The page first shows the
 * version name and the open button. A friend request and a trial are then made on the server and a
 * refresh is fired through pull(). After that the message dot, renew button, member text and
 * expiry date appear. Setting an unknown token and pulling again must sign me out.
 */
package com.eldelio.realtime.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.eldelio.realtime.AppTestSupport;
import com.eldelio.realtime.R;
import com.eldelio.realtime.api.ApiService;
import com.eldelio.realtime.api.ApiRetrofit;
import com.eldelio.realtime.utils.SharedUtil;
import com.eldelio.realtime.view.main.activity.MainActivity;
import com.eldelio.realtime.view.sonview.my.login.OneKeyLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;

/** The "my" page: pull to refresh shows membership, expiry date and the new-message dot; an unknown token logs out. */
@RunWith(RobolectricTestRunner.class)
public class MyPageTest {

    @Test
    public void pullToRefreshShowsMembershipAndMessagesAndUnknownTokenLogsOut() throws Exception {
        AppTestSupport.server();
        ApiService api = ApiRetrofit.getInstance().getApiService();
        String friend = AppTestSupport.login("13720000012");
        MainActivity main = MyTab.open("13720000011");
        String me = SharedUtil.getString("userID");
        View my = SignInTest.myPage(main);
        // Before any membership, the page offers to open one.
        assertEquals("oss1.0", text(my, R.id.versionnametext));
        assertEquals("立即开通", text(my, R.id.openmemberbtn));

        // A friend request to my number gives me an unread message, shown as the dot.
        api.requestFriend(friend, "13720000011", "").toBlocking().first();
        api.maketryOuts(me).toBlocking().first();
        pull(my.findViewById(R.id.srl));
        AppTestSupport.waitUntil(() -> my.findViewById(R.id.showMessage).isShown());
        AppTestSupport.waitUntil(() -> "续费会员".equals(text(my, R.id.openmemberbtn)));
        assertEquals("全部功能无限制使用", text(my, R.id.membertext));
        // The trial is expected to end one day later: now plus 86400000 ms (24 × 60 × 60 × 1000),
        // formatted as a date.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 86400000L)),
                text(my, R.id.memberdatenumber));

        // A token the server does not know makes the refresh clear the stored user and open the
        // login page.
        SharedUtil.putString("userID", "unknown");
        pull(my.findViewById(R.id.srl));
        AppTestSupport.waitUntil(() -> SharedUtil.getString("userID") == null);
        assertEquals(OneKeyLoginActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(ShadowLog.getLogsForTag("ApiRetrofit").isEmpty()); // no debuggable build: tokens and replies stay out of the log
    }

    /**
     * Returns the text of the TextView with this id on the page.
     */
    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** The page is pulled down: SwipeRefreshLayout calls its listener when its spinner's animation ends. */
    private static void pull(View view) throws Exception {
        // The listener field is private, so it is read by reflection and called directly.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(view)).onRefresh();
    }
}
