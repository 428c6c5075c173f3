/*
 * A one-tap alarm screen on the shared guard layout. The action button sends the stored user token
 * to the sendSOS API. The request runs on an IO thread and its callbacks run on the main thread: a
 * reply has its server message toasted, and a failure toasts a generic retry notice.
 */
package com.eldelio.realtime.view.sonview.guard;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.eldelio.realtime.R;
import com.eldelio.realtime.api.ApiRetrofit;
import com.eldelio.realtime.entity.RequestFriend;
import com.eldelio.realtime.utils.SharedUtil;
import com.eldelio.realtime.view.main.activity.BaseActivity;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 一键报警：向好友发送求救信息
 */
public class SosActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guard);
        ((TextView) findViewById(R.id.title)).setText("一键报警");
        ((TextView) findViewById(R.id.content)).setText("遇到危险时，向您的所有好友发送求救信息");
        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView action = findViewById(R.id.action);
        action.setText("发送求救");
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "userID" value read here is the token that LoginActivity.LoginSubscriber
                // stores after a successful login. Each tap builds and subscribes a new request.
                ApiRetrofit.getInstance().getApiService().sendSOS(SharedUtil.getString("userID"))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<RequestFriend>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                Toast.makeText(SosActivity.this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onNext(RequestFriend requestFriend) {
                                // The reply's code is not checked, so any reply the server sends
                                // is shown as its message and this screen takes no further action.
                                Toast.makeText(SosActivity.this, requestFriend.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        });
            }
        });
    }
}
