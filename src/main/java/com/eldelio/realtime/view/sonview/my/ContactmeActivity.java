package com.eldelio.realtime.view.sonview.my;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.eldelio.realtime.R;
import com.eldelio.realtime.api.ApiRetrofit;
import com.eldelio.realtime.entity.Contactentity;
import com.eldelio.realtime.view.main.activity.BaseActivity;
import com.eldelio.realtime.view.main.activity.WebViewActivity;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ContactmeActivity extends BaseActivity {
    private ImageView imageView;
    String[] mPermissionList = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contactme);

        // On Lollipop and later the translucent flag is cleared and the window draws its own bar
        // background in a transparent colour, while layout-fullscreen lets content extend under
        // the bar; older versions fall back to the translucent status flag.
        Window mWindow = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWindow.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            mWindow.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            mWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            mWindow.setStatusBarColor(Color.TRANSPARENT);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        //离开当前界面
        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Both link labels are built from app_name wrapped in corner brackets, so renaming the app
        // changes the text without touching the layout.
        TextView policy = findViewById(R.id.policy);
        policy.setText("《" + getString(R.string.app_name) + "隐私政策》");
        policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // WebViewActivity receives the page title under "title" and the address under
                // "url"; the second link below uses the same two keys with the userPolicy
                // resource.
                Intent intent = new Intent(ContactmeActivity.this, WebViewActivity.class);
                intent.putExtra("title", getString(R.string.app_name) + "隐私政策");
                intent.putExtra("url", getString(R.string.privacyPolicy));
                startActivity(intent);
            }
        });

        TextView privacyPolicy = findViewById(R.id.privacyPolicy);
        privacyPolicy.setText("《" + getString(R.string.app_name) + "服务条款》");
        privacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ContactmeActivity.this, WebViewActivity.class);
                intent.putExtra("title", getString(R.string.app_name) + "服务条款");
                intent.putExtra("url", getString(R.string.userPolicy));
                startActivity(intent);
            }
        });

        TextView privacys = findViewById(R.id.privacys);
        privacys.setText("CopyRight ©2021" + " " + getString(R.string.app_name) + "版权所有");

        // imageView must be assigned before getContactCode runs, because the onNext callback
        // writes into it.
        imageView = findViewById(R.id.image);
        getContactCode();
    }

    //复制道剪切板
    public static void copyToClipboard(Context context, String message) {
        // The ClipData label is the fixed string "text"; only the message is what gets pasted.
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData mClipData = ClipData.newPlainText("text", message);
        cm.setPrimaryClip(mClipData);
    }

    /**
     * Requests the image by passing the joinType string resource; an error only prints and shows a
     * short network toast, leaving the image empty.
     */
    private void getContactCode() {
        ApiRetrofit.getInstance()
                .getApiService()
                .getCode(getString(R.string.joinType))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Contactentity>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        System.out.println(e);
                        Toast.makeText(ContactmeActivity.this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(Contactentity contactentity) {
                        System.out.println(contactentity);//打印结果
                        Log.d("print", getClass().getSimpleName() + ">>>>---xx---------->" + contactentity);
                        // The image is loaded only when the server code is 1, and isDestroyed
                        // guards against the response arriving after the activity closed, since
                        // Glide refuses to start a load for a destroyed activity.
                        if (contactentity.getCode() == 1 && !isDestroyed()) {
                            Glide.with(ContactmeActivity.this).load(contactentity.getInfo().getWxcodeUrl()).into(imageView);
                        }
                    }


                });
    }

}
