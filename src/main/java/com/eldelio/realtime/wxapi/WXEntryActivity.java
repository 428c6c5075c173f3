/*
 * Receives intents from the WeChat SDK, hands them to an IWXAPI built with the app ID, and closes
 * once a request or response comes back. Only sign-in responses carrying the expected state show a
 * toast for success, cancel or failure; any other response just finishes the activity.
 */
package com.eldelio.realtime.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信回调（登录授权、分享）
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    // 微信开放平台的 AppID（真实的值不在代码里）
    public static final String WX_APP_ID = "wx0000000000000000";

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
        // handleIntent returning false means the intent held nothing the SDK handles, so there is
        // nothing left to wait for.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest delivery; api comes from onCreate,
        // which has already run on any instance that receives a new intent.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        //MyFragment.wxLogin 发起的授权，返回后 MyFragment.onResume 刷新用户信息
        if (resp instanceof SendAuth.Resp && "diandi_wx_login".equals(((SendAuth.Resp) resp).state)) {
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    Toast.makeText(this, "授权成功", Toast.LENGTH_SHORT).show();
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    Toast.makeText(this, "已取消授权", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    Toast.makeText(this, "授权失败", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
        finish();
    }
}
