/*
 * One-tap login through a quick-login SDK. onCreate wires the buttons and starts prefetch.
 * prefetch sends a config request and then a number prefetch chosen by the SIM's carrier. On
 * success it stores the SDK's JSON, with the app key added, in prefetched, shows the mobile number
 * and enables login; on failure it shows a message pointing to code login. login sends the
 * prefetched token with device details to quickLogin. On code 1 it also reports the login to the
 * SDK before the shared LoginSubscriber handling runs.
 */
package com.eldelio.realtime.view.sonview.my.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.eldelio.realtime.R;
import com.eldelio.realtime.api.ApiRetrofit;
import com.eldelio.realtime.entity.Loginentity;
import com.eldelio.realtime.utils.SharedUtil;
import com.eldelio.realtime.view.main.activity.BaseActivity;
import com.eldelio.realtime.view.main.activity.WelcomeActivity;

import cc.quicklogin.http.RequestCallback2;
import cc.quicklogin.http.RequestQueue;
import cc.quicklogin.sdk.core.ErrorFactory;
import cc.quicklogin.sdk.core.RequestException;
import cc.quicklogin.sdk.privacy.PrivacyDialog;
import cc.quicklogin.sdk.request.LoginReportRequest;
import cc.quicklogin.sdk.request.MobilePhoneScripRequest;
import cc.quicklogin.sdk.request.PhoneNumberPrecheck;
import cc.quicklogin.sdk.request.PrecheckConfigRequest;
import cc.quicklogin.sdk.request.TelecomPrefetchRequest;
import cc.quicklogin.sdk.util.NetworkUtil;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 一键登录：SDK 取配置、按运营商预取本机号码，登录后上报
 */
public class OneKeyLoginActivity extends BaseActivity {
    private TextView status;
    private TextView number;
    private View login;
    /**
     * Set only by the prefetch success callback, which also enables the login button. Both login()
     * and the login report read it.
     */
    private JSONObject prefetched;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onekeylogin);
        ((TextView) findViewById(R.id.title)).setText("登录");
        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.codelogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(OneKeyLoginActivity.this, LoginActivity.class));
                // Finishing here means backing out of LoginActivity does not return to this
                // screen.
                finish();
            }
        });
        status = findViewById(R.id.status);
        number = findViewById(R.id.phonenumber);
        login = findViewById(R.id.login);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        findViewById(R.id.terms).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the SDK's privacy dialog with the userPolicy string resource as its text.
                new PrivacyDialog(OneKeyLoginActivity.this, getString(R.string.userPolicy), Color.WHITE, "", null, Color.BLACK).show();
            }
        });
        prefetch();
    }

    /** 先取 SDK 配置，再用 SIM 卡运营商的接口预取号 */
    private void prefetch() {
        // The SDK queue and requests receive the application context, which outlives this
        // activity.
        final Context app = getApplicationContext();
        final RequestQueue queue = RequestQueue.getInstance(app);
        // One callback is shared by all three carrier requests, by the config failure and by the
        // unknown-carrier case, so every path ends in one of these two methods.
        final RequestCallback2 result = new RequestCallback2() {
            @Override
            public void onSuccess(final String json) {
                // View updates are posted with runOnUiThread, so they run on the main thread
                // whatever thread the SDK calls back on.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The app key is added to the prefetch JSON because LoginReportRequest
                        // later receives this object. If the JSON cannot be parsed, the result is
                        // an empty object, so the number shows as empty and the token becomes "".
                        prefetched = withKey(json);
                        number.setText(prefetched.optString("mobile"));
                        status.setText("");
                        login.setEnabled(true);
                    }
                });
            }

            @Override
            public void onError(final RequestException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The login button is left unchanged here, and the message directs the
                        // user to the code-login link.
                        status.setText(e.getErrorMessage() + "，请使用验证码登录");
                    }
                });
            }
        };
        // The config request is sent with a JSON object that holds only the app key.
        queue.add(new PrecheckConfigRequest(app, withKey("{}"), new RequestCallback2() {
            @Override
            public void onSuccess(String config) {
                // The config reply is not used; only the SIM carrier decides which prefetch
                // request is queued.
                switch (NetworkUtil.getCarrier(app)) {
                    case MOBILE:
                        queue.add(new MobilePhoneScripRequest(app, new JSONObject(), result));
                        break;
                    case UNICOM:
                        queue.add(new PhoneNumberPrecheck(app, new JSONObject(), false, result));
                        break;
                    case TELECOM:
                        queue.add(new TelecomPrefetchRequest(app, new JSONObject(), result));
                        break;
                    default:
                        // An unknown or undetected carrier goes straight to the error path with a
                        // message, and no prefetch request is sent.
                        result.onError(ErrorFactory.PREFETCH_FAILED.withMessage("未识别到手机卡的运营商"));
                }
            }

            @Override
            public void onError(RequestException e) {
                // A config failure is forwarded to the same error handler, so the user sees the
                // same fallback message.
                result.onError(e);
            }
        }));
    }

    private void login() {
        // optString returns "" when "token" is missing from the prefetched JSON. Device details
        // are gathered with the same helpers that LoginActivity uses.
        ApiRetrofit.getInstance().getApiService().quickLogin(prefetched.optString("token"), SharedUtil.getString("appStore"),
                LoginActivity.getPesudoUniqueID(), getString(R.string.joinType), "Android " + Build.VERSION.RELEASE,
                LoginActivity.getNetworkingWay(this), LoginActivity.getResolutionRatio(this),
                WelcomeActivity.getPackageInfo(this).versionName, "Android", Build.MODEL, SharedUtil.getString("appStore"),
                "", Build.SERIAL, "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LoginActivity.LoginSubscriber(this) {
                    // Overrides onNext only to add the SDK report; the toast, token storage and
                    // finish still come from the superclass.
                    @Override
                    public void onNext(Loginentity loginentity) {
                        if (loginentity.getCode() == 1) {
                            // The report gets the prefetched JSON, which holds the key, and a null
                            // callback, so its outcome is not observed.
                            RequestQueue.getInstance(getApplicationContext())
                                    .add(new LoginReportRequest(getApplicationContext(), prefetched, null));
                        }
                        // This call stores the token and finishes the screen, so the override
                        // depends on it.
                        super.onNext(loginentity);
                    }
                });
    }

    /** json 加上应用 key（SDK 的签名与上报都从 "key" 读取） */
    private JSONObject withKey(String json) {
        try {
            // put returns the same JSONObject, so the parsed object is returned with "key" added,
            // or replaced if it was already present.
            return new JSONObject(json).put("key", getString(R.string.quickLoginKey));
        } catch (JSONException e) {
            // When parsing fails, the returned object has no "key" entry.
            return new JSONObject();
        }
    }
}
