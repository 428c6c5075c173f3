package com.eldelio.realtime;

import android.app.Activity;

import com.eldelio.realtime.api.ApiRetrofit;
import com.eldelio.realtime.api.ApiService;
import com.eldelio.realtime.entity.MessageBean;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Friendships made through the server's request/agree endpoints, and the map's "more" sheet. */
public final class FriendsSetup {

    /** The user with token {@code from} asks the one with {@code toPhone}, who agrees with token {@code to}. */
    public static void befriend(String from, String toPhone, String to) {
        ApiService api = ApiRetrofit.getInstance().getApiService();
        api.requestFriend(from, toPhone, "").toBlocking().first();
        for (MessageBean.DataBean m : api.getMessageList(to).toBlocking().first().getData()) {
            if ("3".equals(m.getState())) {
                api.agreeApply(to, m.getMessageid(), "1", "2").toBlocking().first();
                return;
            }
        }
    }

    /** The uid the server gave this phone. */
    public static String uid(String phone) {
        return ApiRetrofit.getInstance().getApiService()
                .getUid("", RuntimeEnvironment.getApplication().getString(R.string.joinType), phone).toBlocking().first().getUid();
    }

    /** Opens the map's "more" sheet on the main screen and clicks the item with this id. */
    public static void more(Activity main, int item) {
        main.findViewById(R.id.more).performClick();
        ShadowDialog.getLatestDialog().findViewById(item).performClick();
    }
}
