/*
 * Drives the account settings screen: the status bar is made transparent, three rows open policy
 * pages in WebViewActivity, one row opens the system app details page, and two actions end the
 * session. Sign-out and account cancellation both show a non-cancelable dialog held in
 * alertDialog. Sign-out clears the stored user keys locally and disconnects the default websocket.
 * Cancellation first asks the server and clears the same keys, plus "Fencingid", only when it
 * answers with code 1. Being logged in is judged by "userID" in SharedUtil being non-null.
 */
package com.eldelio.realtime.view.sonview.my;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.eldelio.realtime.R;
import com.eldelio.realtime.api.ApiRetrofit;
import com.eldelio.realtime.entity.Codeentity;
import com.eldelio.realtime.utils.SharedUtil;
import com.eldelio.realtime.view.main.activity.WebViewActivity;
import com.eldelio.realtime.view.sonview.my.login.OneKeyLoginActivity;
import com.zhangke.websocket.WebSocketHandler;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SetcentreActivity extends AppCompatActivity {


    /**
     * Shared by showdiogsignout and showcancellation; each assigns a fresh dialog just before
     * showing it, so the button handlers always dismiss the one currently on screen.
     */
    private AlertDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setcentre);
        Window window = getWindow();
        // On 5.0 and above the translucent flag is cleared, content is laid out under the status
        // bar and the bar is painted transparent; on 4.4 the translucent flag is used instead;
        // below 4.4 the window is left as is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {                    //5.0及以上
            View decorView = window.getDecorView();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(option);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {         //4.4到5.0
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // rl1, rl2 and rl3 differ only in the title and the URL string resource passed to the same
        // web page screen.
        findViewById(R.id.rl1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SetcentreActivity.this,WebViewActivity.class);
                intent.putExtra("title","服务条款");
                intent.putExtra("url",getString(R.string.userPolicy));
                startActivity(intent);
            }
        });

        findViewById(R.id.rl2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SetcentreActivity.this,WebViewActivity.class);
                intent.putExtra("title","隐私政策");
                intent.putExtra("url",getString(R.string.privacyPolicy));
                startActivity(intent);
            }
        });

        findViewById(R.id.rl3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SetcentreActivity.this,WebViewActivity.class);
                intent.putExtra("title","会员服务协议");
                intent.putExtra("url",getString(R.string.vipPolicy));
                startActivity(intent);
            }
        });

        findViewById(R.id.rl4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null "userID" means nobody is logged in, so the user is sent to the login
                // screen instead of seeing the cancellation dialog.
                if (SharedUtil.getString("userID") != null){
                    showcancellation();
                }else {
                    startActivity(new Intent(SetcentreActivity.this, OneKeyLoginActivity.class));
                    Toast.makeText(SetcentreActivity.this,"请登录后在进行操作",Toast.LENGTH_SHORT).show();

                }
            }
        });

        findViewById(R.id.rl5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent();
                // NEW_TASK lets the settings page run in its own task rather than on top of this
                // one.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                // GINGERBREAD is API 9 and FROYO is API 8, so the two branches cover every level:
                // the standard app details action with a "package:" URI, or the old
                // InstalledAppDetails component with the package name as an extra.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    intent.setData(Uri.fromParts("package", getPackageName(), null));
                } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                    intent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
                }
                startActivity(intent);
            }
        });

        TextView signout = findViewById(R.id.signout);
        signout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showdiogsignout();
            }
        });
    }

    public void showdiogsignout(){
        //设置布局
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_out_login,null);
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // alertDialog was assigned before show, so it is non-null by the time a button can
                // be tapped.
                alertDialog.dismiss();
            }
        });
        view.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                // Wipes the stored profile by writing null strings and false membership flags,
                // then records that a sign-out happened.
                SharedUtil.putString("userID",null);
                SharedUtil.putString("headimgurl",null);
                SharedUtil.putString("username",null);
                SharedUtil.putBoolean("ismember",false);
                SharedUtil.putString("phonenumber", null);
                SharedUtil.putBoolean("Discount", false);
                SharedUtil.putString("membershipduetime", null);
                SharedUtil.putString("memberstate", null);
                SharedUtil.putBoolean("signout",true);
                // getDefault can be null when no socket was set up, so disconnect is only called
                // on an existing handler.
                if (WebSocketHandler.getDefault() != null){
                    WebSocketHandler.getDefault().disConnect();
                }
                finish();
            }
        });

        alertDialog = new AlertDialog.Builder(this, R.style.TransparentDialog).setView(view).create();
        // Back presses and outside taps do not close the dialog; only its two buttons do.
        alertDialog.setCancelable(false);
        alertDialog.show();
    }


    private void showcancellation() {

        //设置布局
        View view = View.inflate(this, R.layout.dialog_cancellation, null);
        TextView textcontent = view.findViewById(R.id.textcontent);
        String phonenumber = SharedUtil.getString("phonenumber");
        // Keeps the first three and the last four of eleven digits, e.g. "13812345678" becomes
        // "138****5678"; substring(7, 11) requires at least 11 characters, and a null number shows
        // empty parentheses.
        String phonesimp = phonenumber == null ? "" : phonenumber.substring(0,3) + "****" + phonenumber.substring(7, 11);
        textcontent.setText("您是否确认注销账户(" + phonesimp + ")，注销后需要您重新注册才可使用，若您已购买会员服务注销后将清除您的会员服务权益。");
        view.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The request is only started here; the dialog closes at once, and the outcome
                // arrives later in the subscriber below.
                dingweiCancellation();
                alertDialog.dismiss();
            }
        });

        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        alertDialog = new AlertDialog.Builder(this, R.style.TransparentDialog).setView(view).create();
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    public void dingweiCancellation() {

        // Sends the stored userID on an io thread and delivers the result on the main thread,
        // where the toasts and finish are called.
        ApiRetrofit.getInstance().getApiService().dingweiCancellation(
                SharedUtil.getString("userID"))
                .subscribeOn(Schedulers.io())  //请求在新的线程中执行
                .observeOn(AndroidSchedulers.mainThread()) //请求完成后在主线程中更新UI
                .subscribe(new Subscriber<Codeentity>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any failure, network or parsing, only shows a toast; no local data is
                        // cleared.
                        Toast.makeText(SetcentreActivity.this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(Codeentity codeentity) {
                        // A code other than 1 shows the server's message and leaves the user
                        // logged in.
                        if (codeentity.getCode() != 1) {
                            Toast.makeText(SetcentreActivity.this, codeentity.getMsg(), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The same keys as sign-out are cleared, plus "Fencingid", which sign-out
                        // leaves in place.
                        SharedUtil.putString("userID", null);
                        SharedUtil.putString("headimgurl", null);
                        SharedUtil.putString("username", null);
                        SharedUtil.putBoolean("ismember", false);
                        SharedUtil.putString("phonenumber", null);
                        SharedUtil.putBoolean("Discount", false);
                        SharedUtil.putString("membershipduetime", null);
                        SharedUtil.putString("memberstate", null);
                        SharedUtil.putString("Fencingid", null);
                        if (WebSocketHandler.getDefault() != null){
                            WebSocketHandler.getDefault().disConnect();
                        }
                        SharedUtil.putBoolean("signout",true);
                        finish();
                        Toast.makeText(SetcentreActivity.this, "注销成功", Toast.LENGTH_SHORT).show();

                    }
                });
    }
}
