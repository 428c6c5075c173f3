/*
 * A screen for requesting a free membership trial. The trial button calls maketryOuts, which sends
 * the stored user token to the maketryOuts API and toasts the server message. On code 1 it then
 * calls MainActivity.getUserInfo with the joinType string resource, and the screen finishes only
 * when that call invokes onOk.
 */
package com.eldelio.realtime.view.sonview.home;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.eldelio.realtime.R;
import com.eldelio.realtime.api.ApiRetrofit;
import com.eldelio.realtime.entity.Codeentity;
import com.eldelio.realtime.utils.SharedUtil;
import com.eldelio.realtime.view.main.activity.BaseActivity;
import com.eldelio.realtime.view.main.activity.MainActivity;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 免费试用会员
 */
public class FreetrialActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_freetrial);
        ((TextView) findViewById(R.id.title)).setText("免费试用");
        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.trial).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                maketryOuts();
            }
        });
    }

    /**
     * Runs in two stages, the trial request and then getUserInfo. finish waits for the second
     * stage, so if onOk is never called the screen stays open.
     */
    private void maketryOuts() {
        ApiRetrofit.getInstance().getApiService().maketryOuts(SharedUtil.getString("userID"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Codeentity>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request shows only this toast; getUserInfo is not called.
                        Toast.makeText(FreetrialActivity.this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(Codeentity codeentity) {
                        Toast.makeText(FreetrialActivity.this, codeentity.getMsg(), Toast.LENGTH_SHORT).show();
                        // Any code other than 1 leaves the screen open after the toast, so the
                        // user can tap the trial button again.
                        if (codeentity.getCode() == 1) {
                            // getString is called on this activity, so the joinType value comes
                            // from this app's resources.
                            MainActivity.getUserInfo(getString(R.string.joinType), new MainActivity.OnClickListeners() {
                                @Override
                                public void onOk() {
                                    finish();
                                }
                            });
                        }
                    }
                });
    }
}
