/*
 * Collects written feedback with an optional picture and sends it to the server. The text box
 * toggles the submit button's selected look, while the image button asks for storage permissions
 * and opens a single-image Matisse picker. The chosen image is rotation-corrected and uploaded on
 * a background thread, and the returned URL is kept in photoPath. Submitting checks the text,
 * consults a stored "feedback" value and calls putfeedback, which on success zeroes that value so
 * later submissions only show a dialog. The permission check and onRequestPermissionsResult share
 * request code 111, and the picker and onActivityResult share request code 1.
 */
package com.eldelio.realtime.view.sonview.my;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.eldelio.realtime.R;
import com.eldelio.realtime.api.ApiRetrofit;
import com.eldelio.realtime.entity.Codeentity;
import com.eldelio.realtime.utils.MyGlideEngine;
import com.eldelio.realtime.utils.PhotoBitmapUtils;
import com.eldelio.realtime.utils.PutObjectSamples;
import com.eldelio.realtime.utils.SDCardUtil;
import com.eldelio.realtime.utils.SharedUtil;
import com.eldelio.realtime.utils.Showbuffer;
import com.eldelio.realtime.utils.Showdiog;
import com.eldelio.realtime.view.main.activity.BaseActivity;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.File;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FeedbackActivity extends BaseActivity {
    private EditText feeaback;
    private ImageView idjust, close1;//关闭删除按钮
    /**
     * Holds the uploaded image URL, or "x" when no image is attached; the value is sent as it
     * stands with the feedback, and the close button resets it to "x".
     */
    private String photoPath = "x";
    /**
     * Storage permissions the picker needs; checkDangerousPermissions checks and requests this
     * array.
     */
    String[] mPermissionList = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        //设置沉开转换栏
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

        TextView tv_sign_in = findViewById(R.id.tv_sign_in);
        Button submission = findViewById(R.id.submission);
        idjust = findViewById(R.id.idjust);
        idjust.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When permissions are not yet granted, the request is started and the picker
                // opens later from onRequestPermissionsResult instead of here.
                if (checkDangerousPermissions(mPermissionList)) {
                    callGallery();
                }
            }
        });
        close1 = findViewById(R.id.close1);
        close1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing the attachment hides this button, restores the add-image icon and
                // returns photoPath to "x", so the next submission goes without an image.
                close1.setVisibility(View.GONE);
                idjust.setImageResource(R.drawable.icon_imageadd);
                photoPath = "x";
            }
        });
        feeaback = findViewById(R.id.feeaback);
        feeaback.requestFocus(); //获取焦点
        feeaback.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The selected state only changes the button's look; the click handler repeats its
                // own empty check, so an unselected button still responds to taps.
                if (s.length() == 0) {
                    submission.setSelected(false);
                } else {
                    submission.setSelected(true);
                }
            }
        });


        submission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String feeaback1 = feeaback.getText().toString();
                // An empty stored phone number falls back to "x".
                String phone = SharedUtil.getString("phonenumber");
                if (!TextUtils.isEmpty(feeaback1)) {
                    if (TextUtils.isEmpty(phone)) {
                        phone = "x";
                    }
                    //限制字符长度不小于5个
                    if (feeaback1.length() < 5) {
                        Toast.makeText(FeedbackActivity.this, "反馈中最少输入5个字", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Submission goes ahead only while the stored "feedback" value is above zero;
                    // putfeedback sets it to 0 after a success, so every later tap shows the
                    // already-received dialog, whose cancel closes the screen.
                    if (SharedUtil.getInt("feedback") > 0) {
                        putfeedback(feeaback1, phone, photoPath);
                    } else {
                        new Showdiog().showfeedback(FeedbackActivity.this, "我们已经收到您的反馈，请勿重复提交，谢谢。", new Showdiog.OnClickListeners() {
                            @Override
                            public void onCancel() {
                                finish();
                            }

                            @Override
                            public void determine() {

                            }
                        });
                    }

                } else {
                    Toast.makeText(FeedbackActivity.this, "请填写宝贵意见", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // An optional "title" extra turns the same screen into a complaint form by replacing the
        // header text and the button label; without it the layout defaults stay.
        String title = getIntent().getStringExtra("title");
        if (title != null) {
            tv_sign_in.setText(title);
            submission.setText("我要投诉");
        }
    }

    /**
     * A null stored userID is replaced by a fixed guest label before sending. The server message
     * is toasted for every response, but the counter reset and thank-you dialog happen only when
     * the code is 1; network errors just toast and leave the stored value unchanged.
     */
    private void putfeedback(String feeaback1, String phone, String photoPath) {
        ApiRetrofit.getInstance()
                .getApiService()
                .addSuggestions(SharedUtil.getString("userID") == null ? "游客" : SharedUtil.getString("userID"), feeaback1, photoPath)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Codeentity>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        System.out.println(e);
                        Toast.makeText(FeedbackActivity.this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(Codeentity codeentity) {
                        System.out.println(codeentity);
                        Toast.makeText(FeedbackActivity.this, codeentity.getMsg(), Toast.LENGTH_SHORT).show();
                        if (codeentity.getCode() == 1) {
                            SharedUtil.putInt("feedback", 0);
                            new Showdiog().showfeedback(FeedbackActivity.this, "我们已经收到您的反馈，感谢您的支持与反馈。", new Showdiog.OnClickListeners() {
                                @Override
                                public void onCancel() {
                                    finish();
                                }

                                @Override
                                public void determine() {

                                }
                            });
                        }
                    }
                });
    }

    /**
     * Opens the picker for exactly one JPEG, PNG or GIF with request code 1, which
     * onActivityResult matches. The capture strategy uses the package name plus ".provider" as
     * FileProvider authority, the same authority shareTxtFile builds.
     */
    private void callGallery() {
        Matisse.from(FeedbackActivity.this)
                .choose(MimeType.of(MimeType.JPEG, MimeType.PNG, MimeType.GIF))
                .countable(true)
                .maxSelectable(1)
                .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.85f)
                .theme(R.style.Matisse_Zhihu)
                .imageEngine(new MyGlideEngine())
                .captureStrategy(new CaptureStrategy(true, getApplicationContext().getPackageName() + ".provider"))
                .forResult(1);
    }


    //调用系统相册后返回并执行方法
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelling the picker or a null intent leaves the current attachment untouched.
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == 1) {
                // With maxSelectable(1) only the first Uri matters; it is turned into a file path
                // that is previewed, rotated and uploaded.
                List<Uri> mImageUris = Matisse.obtainResult(data);
                Log.d("printm", getClass().getSimpleName() + ">>>>------------->" + mImageUris.get(0));
                String photoPaths = SDCardUtil.getphonepath(this, mImageUris.get(0));//获取图片的路径
                Log.d("printm", getClass().getSimpleName() + ">>>>----x--------->" + photoPaths);
                Glide.with(this).load(photoPaths).into(idjust);
                close1.setVisibility(View.VISIBLE);//显示取消图标
                // The buffering dialog stays up until the upload callback closes it, on both
                // success and failure.
                Showbuffer showbuffer = new Showbuffer().showdialog(FeedbackActivity.this);
                //修正图片方向并上传
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Rotation fixing and the upload run off the main thread; photoPath keeps
                        // its previous value until onSuccess stores the returned URL, so a
                        // submission made before then sends the earlier value.
                        PhotoBitmapUtils.amendRotatePhoto(photoPaths, FeedbackActivity.this);
                        PutObjectSamples putObjectSamples = new PutObjectSamples(FeedbackActivity.this, "weituyun",
                                "feedbackimage/", photoPaths, new PutObjectSamples.Putimage() {
                            @Override
                            public void onSuccess(String url) {//上传成功后返回
                                photoPath = url;
                                showbuffer.closedialog();
                            }

                            @Override
                            public void onFailure() {
                                Toast.makeText(FeedbackActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
                                showbuffer.closedialog();
                            }
                        });
                        putObjectSamples.asyncPutObjectFromLocalFile();
                    }
                }).start();

            }
        }
    }


    //分享txt文本文件
    public void shareTxtFile(Context context, String filePath) {

        //判断文件是否存在
        File filefx = new File(filePath);
        // A file that does not exist stops here with a toast, and no share is started.
        if (!filefx.exists()) {
            Toast.makeText(FeedbackActivity.this, "日志未生成", Toast.LENGTH_SHORT).show();
            return;
        }
        // The share intent is limited to one fixed target package with plain-text type, and the
        // file travels as EXTRA_STREAM.
        Intent wechatShareIntent = new Intent(Intent.ACTION_SEND);
        wechatShareIntent.setPackage("com.tencent.mm");
        wechatShareIntent.setType("text/plain");
        Uri uri;
        // From Android 7.0 a plain file Uri cannot be handed to other apps, so a FileProvider
        // content Uri with the package-name-plus-".provider" authority is used; earlier versions
        // pass the file Uri directly.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            //从7.0 之后 通过provider获取uri
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", new File(filePath));
        } else {
            //7.0 之前
            uri = Uri.fromFile(new File(filePath));
        }
        wechatShareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        context.startActivity(wechatShareIntent);

    }


    /**
     * 检测权限列表的权限，有未授权的则发起申请
     *
     * @return 全部允许： true  有一个或以上拒绝：false
     */
    public boolean checkDangerousPermissions(String[] permissions) {

        //android 6.0以下不需要动态申请权限，只需要在AndroidManifest中申请即可
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Below Marshmallow permissions are granted at install time, so the picker may open at
            // once.
            return true;
        }

        // Each entry of mPermissionList is checked; the first one not granted triggers one request
        // for the whole list with code 111 and returns false, so the caller waits for
        // onRequestPermissionsResult.
        for (String permission : mPermissionList) {
            int result = ContextCompat.checkSelfPermission(this, permission);
            if (result != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, mPermissionList, 111);
                return false;

            }

        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 111) {
            // Only the first result, read storage, decides whether the picker opens.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                callGallery();
            } else {
                //被拒绝且不再弹出系统弹窗时，提示用户去设置界面授权
                boolean showRequestPermission = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE);

                if (!showRequestPermission) {
                    Toast.makeText(this, "请前往设置界面打开读取存储权限,需要授权才能访问相册", Toast.LENGTH_SHORT).show();
                }
            }
        }

    }

}
