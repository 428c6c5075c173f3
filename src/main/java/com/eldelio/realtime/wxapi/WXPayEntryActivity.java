/*
 * Reuses the parent's intent handling and swaps the response step: only a successful PayResp posts
 * a sticky FirstEvent, which a subscriber that registers later still receives; every response
 * closes the activity.
 */
package com.eldelio.realtime.wxapi;

import com.eldelio.realtime.entity.FirstEvent;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信支付回调（结果交给 MembersActivity.onMsgEvent），与 WXEntryActivity 同样处理微信的 intent
 */
public class WXPayEntryActivity extends WXEntryActivity {

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof PayResp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            EventBus.getDefault().postSticky(new FirstEvent("success"));
        }
        finish();
    }
}
