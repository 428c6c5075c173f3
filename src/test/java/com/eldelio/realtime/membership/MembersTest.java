/*
 * Exercises the membership screen against the test server. The first test opens it from the My
 * page and checks the three plans and their prices. It then creates a WeChat order and an Alipay
 * order that both stay unpaid, and a gift order for a friend's phone. Only after the server marks
 * orders paid does it check due times and the My page text. The second test hands
 * WXPayEntryActivity a successful pay response the way the WeChat SDK delivers it. It checks that
 * the page reports success even though the user still has no due time.
 */
package com.eldelio.realtime.membership;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.eldelio.realtime.AppTestSupport;
import com.eldelio.realtime.R;
import com.eldelio.realtime.api.ApiRetrofit;
import com.eldelio.realtime.entity.UserInfoentity;
import com.eldelio.realtime.me.SignInTest;
import com.eldelio.realtime.view.main.activity.MainActivity;
import com.eldelio.realtime.view.sonview.my.MembersActivity;
import com.eldelio.realtime.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import standin.server.StandInServer;

/** Membership page: plans and prices, WeChat and Alipay orders (unpaid), a gift to a friend, the back dialog. */
@RunWith(RobolectricTestRunner.class)
public class MembersTest {

    @Test
    public void ordersStayUnpaidUntilMarkedPaidThenMyPageShowsMember() throws Exception {
        StandInServer server = AppTestSupport.server();
        String friend = AppTestSupport.login("13720000022");
        // The later login is the user the app runs as; both returned tokens are kept for direct
        // API checks.
        String me = AppTestSupport.login("13720000021");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.tab_my).performClick();
        View my = SignInTest.myPage(main.get());
        // Waits for the My page to load the signed-in user before tapping the membership button.
        AppTestSupport.waitUntil(() -> my.findViewById(R.id.nologin).getVisibility() == View.GONE);
        my.findViewById(R.id.openmemberbtn).performClick();
        main.pause();
        Intent open = shadowOf(main.get()).getNextStartedActivity();
        MembersActivity members = Robolectric.buildActivity(MembersActivity.class, open).setup().get();
        // Plans load asynchronously; an empty first price means they have not arrived yet.
        AppTestSupport.waitUntil(() -> text(members, R.id.pricetext1).length() > 0);
        assertEquals(Arrays.asList("198.00", "98.00", "30.00"),
                Arrays.asList(text(members, R.id.pricetext1), text(members, R.id.pricetext2), text(members, R.id.pricetext3)));
        assertEquals(Arrays.asList("永久", "年卡", "月卡"),
                Arrays.asList(text(members, R.id.texttime1), text(members, R.id.texttime2), text(members, R.id.texttime3)));
        // The third plan, the monthly card, is selected when the page opens.
        assertTrue(members.findViewById(R.id.purchase3).isSelected());

        // the lifetime plan, paid with WeChat: the order is made, WeChat is not installed
        members.findViewById(R.id.purchase1).performClick();
        assertTrue(members.findViewById(R.id.purchase1).isSelected());
        Dialog pay = choosePayment(members);
        // The dialog's title and both payment rows carry the selected plan's name and price, here
        // the lifetime plan at 198.00.
        assertEquals(Arrays.asList("开通永久", "微信支付 ¥198.00", "支付宝支付 ¥198.00", "取消"), AppTestSupport.texts(pay.getWindow().getDecorView()));
        pay.findViewById(R.id.choice1).performClick();
        // The order is created before WeChat is looked for, so an order id exists even though the
        // app then reports WeChat missing.
        AppTestSupport.waitUntil(() -> server.lastOrderId() != null);
        AppTestSupport.waitUntil(() -> "您还未安装微信客户端".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        String wechatOrder = server.lastOrderId();
        // then with Alipay: another order, Alipay answers unpaid
        choosePayment(members).findViewById(R.id.choice2).performClick();
        // A new order id shows Alipay made a second order; since neither is paid, the user still
        // has no due time.
        AppTestSupport.waitUntil(() -> !wechatOrder.equals(server.lastOrderId()));
        assertNull(userInfo(me).getDueTime());

        // a gift to a friend's phone (as the friend list opens this page): the order is the friend's
        MembersActivity gift = Robolectric.buildActivity(MembersActivity.class,
                new Intent(members, MembersActivity.class).putExtra("phone", "13720000022")).setup().get();
        // A page opened with a "phone" extra orders for that phone; once its plans load, the
        // latest order is still the Alipay one.
        AppTestSupport.waitUntil(() -> text(gift, R.id.pricetext3).length() > 0);
        // Saved so the next wait can tell the gift order from it.
        String alipayOrder = server.lastOrderId();
        choosePayment(gift).findViewById(R.id.choice1).performClick();
        AppTestSupport.waitUntil(() -> !alipayOrder.equals(server.lastOrderId()));
        // Paying the gift order gives the friend a due time and leaves the buyer without one.
        assertTrue(server.markPaid(server.lastOrderId()));
        assertNotNull(userInfo(friend).getDueTime());
        assertNull(userInfo(me).getDueTime());

        // back: first a dialog, which closes the page
        members.findViewById(R.id.imgclose).performClick();
        // The back button only opens a dialog; the page finishes once its close button is clicked.
        assertFalse(members.isFinishing());
        ShadowDialog.getLatestDialog().findViewById(R.id.close).performClick();
        assertTrue(members.isFinishing());

        // The lifetime WeChat order is paid after the page has closed, and resuming main lets the
        // My page show the renewal button and lifetime greeting.
        assertTrue(server.markPaid(wechatOrder));
        main.resume();
        AppTestSupport.waitUntil(() -> "续费会员".equals(((TextView) my.findViewById(R.id.openmemberbtn)).getText().toString()));
        assertEquals("尊敬的永久版会员，您好~", ((TextView) my.findViewById(R.id.membertext)).getText().toString());
    }

    @Test
    public void wechatsPayResultReachesTheMembershipPage() throws Exception {
        AppTestSupport.server();
        String me = AppTestSupport.login("13720000023");
        MembersActivity members = Robolectric.buildActivity(MembersActivity.class).setup().get();
        AppTestSupport.waitUntil(() -> text(members, R.id.pricetext1).length() > 0);
        // WeChat's part: it hands the app's WXPayEntryActivity a successful pay response
        PayResp paid = new PayResp();
        // ERR_OK marks the response as successful.
        paid.errCode = BaseResp.ErrCode.ERR_OK;
        // Args names the activity MMessageActV2.send should start: the app's pay entry activity in
        // the page's own package.
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = members.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.bundle = new Bundle();
        paid.toBundle(args.bundle);
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        assertTrue(MMessageActV2.send(members, args));
        // The entry activity finishes as soon as it has handled the response.
        assertTrue(Robolectric.buildActivity(WXPayEntryActivity.class, shadowOf(members).getNextStartedActivity()).setup().get().isFinishing());
        AppTestSupport.waitUntil(() -> "会员开通成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertTrue(members.isFinishing());
        // The page closed on the client's success report alone; no order was marked paid, so the
        // server still has no due time.
        assertNull(userInfo(me).getDueTime());
    }

    private static Dialog choosePayment(MembersActivity members) {
        // The openmember button shows the payment choice dialog, which is then the latest dialog.
        members.findViewById(R.id.openmember).performClick();
        return ShadowDialog.getLatestDialog();
    }

    private static UserInfoentity.InfoBean userInfo(String token) {
        // Blocking call through the app's own Retrofit service, with the token as the user ID and
        // "1" as the second argument.
        return ApiRetrofit.getInstance().getApiService().getUserInfo(token, "1").toBlocking().first().getInfo();
    }

    private static String text(MembersActivity members, int id) {
        return ((TextView) members.findViewById(id)).getText().toString();
    }
}
