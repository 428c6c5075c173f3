/*
 * Login with a phone number and an SMS code. getcode checks that the number has 11 characters and
 * asks the API to send a code. login checks the number and the code, then sends them with device
 * details (a derived device id, OS version, network type, screen size, app version, model and
 * serial) to the login API. LoginSubscriber, also used by OneKeyLoginActivity, handles the reply.
 * On code 1 it stores the token under "userID", calls HomeFragment.updatelocation, posts two
 * FirstEvent events and finishes the activity. The static network, resolution and id helpers are
 * shared with OneKeyLoginActivity.
 */
package com.eldelio.realtime.view.sonview.my.login;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.eldelio.realtime.R;
import com.eldelio.realtime.api.ApiRetrofit;
import com.eldelio.realtime.entity.Codeentity;
import com.eldelio.realtime.entity.FirstEvent;
import com.eldelio.realtime.entity.Loginentity;
import com.eldelio.realtime.utils.SharedUtil;
import com.eldelio.realtime.view.main.activity.BaseActivity;
import com.eldelio.realtime.view.main.activity.WelcomeActivity;
import com.eldelio.realtime.view.main.fragment.HomeFragment;

import org.greenrobot.eventbus.EventBus;

import java.util.UUID;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 手机号验证码登录
 */
public class LoginActivity extends BaseActivity {
    private EditText phone;
    private EditText code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ((TextView) findViewById(R.id.title)).setText("验证码登录");
        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        phone = findViewById(R.id.phone);
        code = findViewById(R.id.code);
        findViewById(R.id.getcode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getcode();
            }
        });
        findViewById(R.id.login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    /**
     * Only the length is checked; 10 or 12 characters stop before any request is made.
     */
    private void getcode() {
        if (phone.getText().length() != 11) {
            Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        ApiRetrofit.getInstance().getApiService().getcode(getString(R.string.joinType), phone.getText().toString(), "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Codeentity>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(LoginActivity.this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(Codeentity codeentity) {
                        // The server message is toasted whatever the code is. Each tap on the
                        // button sends another request.
                        Toast.makeText(LoginActivity.this, codeentity.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void login() {
        // Both inputs are checked together, and either failure shows the same combined message.
        if (phone.getText().length() != 11 || code.getText().length() == 0) {
            Toast.makeText(this, "请输入手机号和验证码", Toast.LENGTH_SHORT).show();
            return;
        }
        // Every argument is a String, so the order must match the login API's parameters exactly;
        // a swapped pair would still compile. The "appStore" value is passed in two positions.
        ApiRetrofit.getInstance().getApiService().login(phone.getText().toString(), code.getText().toString(),
                SharedUtil.getString("appStore"), getPesudoUniqueID(), getString(R.string.joinType),
                "Android " + Build.VERSION.RELEASE, getNetworkingWay(this), getResolutionRatio(this),
                WelcomeActivity.getPackageInfo(this).versionName, "Android", Build.MODEL,
                SharedUtil.getString("appStore"), "", Build.SERIAL, "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LoginSubscriber(this));
    }

    /**
     * 登录结果：保存用户凭证并返回
     */
    static class LoginSubscriber extends Subscriber<Loginentity> {
        /**
         * Typed as BaseActivity so that both login screens can use this subscriber and it can
         * finish whichever screen created it.
         */
        private final BaseActivity activity;

        LoginSubscriber(BaseActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {
            // A failed request leaves the screen open, so the user can try again.
            Toast.makeText(activity, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onNext(Loginentity loginentity) {
            Toast.makeText(activity, loginentity.getMsg(), Toast.LENGTH_SHORT).show();
            // The token is stored first, so any code run by updatelocation or by the event
            // receivers that reads "userID" gets the new value. Any code other than 1 leaves the
            // screen open after the toast.
            if (loginentity.getCode() == 1) {
                SharedUtil.putString("userID", loginentity.getInfo().getUserToken());
                HomeFragment.updatelocation(activity.getApplicationContext());
                // Two FirstEvent events are posted on the default EventBus, tagged "MyFragment"
                // and "LocationFragment".
                EventBus.getDefault().post(new FirstEvent("MyFragment"));
                EventBus.getDefault().post(new FirstEvent("LocationFragment"));
                activity.finish();
            }
        }
    }

    /**
     * Returns the active network's type name, such as "WIFI" or "MOBILE", or an empty string when
     * getActiveNetworkInfo returns null because no network is active.
     */
    static String getNetworkingWay(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info == null ? "" : info.getTypeName();
    }

    static String getResolutionRatio(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // A 1080 by 2340 display gives "1080*2340". The pixel counts follow the current
        // orientation, so in landscape the two numbers swap.
        return metrics.widthPixels + "*" + metrics.heightPixels;
    }

    /**
     * 设备标识：由设备信息生成，不需要权限
     */
    public static String getPesudoUniqueID() {
        // Builds "35" followed by six digits, each one the length of a Build string mod 10. For
        // example, a BOARD of 13 characters contributes 3, so the result is always 8 characters
        // long.
        String devIDShort = "35" + Build.BOARD.length() % 10 + Build.BRAND.length() % 10
                + Build.DEVICE.length() % 10 + Build.MANUFACTURER.length() % 10
                + Build.MODEL.length() % 10 + Build.PRODUCT.length() % 10;
        // The hash of that short string becomes the UUID's high 64 bits and the fingerprint hash
        // becomes the low 64 bits, each int sign-extended to a long. The same build values always
        // give the same id, including on other devices that share them.
        return new UUID(devIDShort.hashCode(), Build.FINGERPRINT.hashCode()).toString();
    }
}
