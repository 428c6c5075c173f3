/*
 * Drives the avatar screen: it lists member and regular avatars fetched from the server for the
 * selected sex tab, and lets the user pick one, upload a cropped photo or restore the default. The
 * two tab ids in rids are marked by settype, and onClick reloads both grids through getImage with
 * "男" or "女". Every chosen avatar goes through setHeaderImg, which posts the URL with a type: 1
 * for member avatars and uploads, 2 for regular ones. myhead changes only when the server answers
 * code 1. Uploads also call editUserName, which resends the name with the new image and posts
 * FirstEvent("MyFragment") on EventBus.
 */
package com.eldelio.realtime.view.sonview.my;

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

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.eldelio.realtime.R;
import com.eldelio.realtime.adapter.HeardptAdapter;
import com.eldelio.realtime.adapter.HeardvipAdapter;
import com.eldelio.realtime.api.ApiRetrofit;
import com.eldelio.realtime.entity.Codeentity;
import com.eldelio.realtime.entity.FirstEvent;
import com.eldelio.realtime.entity.Heardurlentity;
import com.eldelio.realtime.utils.AvatarStudio;
import com.eldelio.realtime.utils.PutObjectSamples;
import com.eldelio.realtime.utils.SharedUtil;
import com.eldelio.realtime.utils.Showbuffer;
import com.eldelio.realtime.utils.Showdiog;
import com.eldelio.realtime.view.sonview.my.login.OneKeyLoginActivity;
import com.eldelio.realtime.weight.CountdownView;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SetheadimageActivity extends AppCompatActivity  implements View.OnClickListener{
    /**
     * Tab button ids; both click registration and settype loop over this array, so a new tab only
     * needs its id added here and a case in onClick.
     */
    private int[] rids = { R.id.textbt1, R.id.textbt2};
    private HeardvipAdapter adapter;
    private HeardptAdapter adapters;
    private ImageView myhead;
    private CountdownView countdownView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setheadimage);
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {                    //5.0及以上
            View decorView = window.getDecorView();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            int option =  View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(option);
            // On 6.0 and above this call replaces the previous flags with the same fullscreen flag
            // plus LIGHT_STATUS_BAR, so status bar icons are drawn dark on the transparent bar.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        for (int i = 0; i < rids.length; i++) {
            findViewById(rids[i]).setOnClickListener(this);
        }
        // The first tab starts selected to match the initial getImage("head","男") call at the end
        // of onCreate.
        settype(R.id.textbt1);

        findViewById(R.id.recovery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View recovery) {

                // The picker crops to a 100:99 aspect ratio, outputs 200x200, and returns the
                // local image uri as a string in callback.
                new AvatarStudio.Builder(SetheadimageActivity.this)
                        .needCrop(true)
                        .setTextColor(getResources().getColor(R.color.colorapptheme)) // 设置文字颜色
                        .dimEnabled(true)//包裹dialog的透明度
                        .setAspect(100, 99) //宽高比
                        .setOutput(200, 200) //最终output的图片大小
                        .setText(getString(R.string.opencamera), getString(R.string.Selectalbum), getString(R.string.cancel))
                        .show(new AvatarStudio.CallBack(){
                            @Override
                            public void callback(String uri) {
                                //图片的Uri
                                final Showbuffer showbuffer = new Showbuffer().showdialog(SetheadimageActivity.this);
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Uploads the local file with these two name strings; on
                                        // success the returned url is saved as a type 1 avatar and
                                        // also sent along with the user name.
                                        new PutObjectSamples( SetheadimageActivity.this,"weituyun","feedbackimage/",uri, new PutObjectSamples.Putimage(){

                                            @Override
                                            public void onSuccess(String url) {
                                                showbuffer.closedialog();
                                                setHeaderImg(url,1);
                                                editUserName(url);
                                            }

                                            @Override
                                            public void onFailure() {
                                                showbuffer.closedialog();
                                            }
                                        }).asyncPutObjectFromLocalFile();
                                    }
                                }).start();
                            }
                        });
            }
        });
        findViewById(R.id.defaulthead).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recovery();
            }
        });
        myhead = findViewById(R.id.myhead);
        // The initial avatar comes from the stored "headimgurl"; setHeaderImg only redraws this
        // view and does not update that key.
        Glide.with(this)
                .load(SharedUtil.getString("headimgurl"))
                .into(myhead);

        countdownView = this.findViewById(R.id.datetimeid);
        // The countdown length is taken from MembersActivity.gettimelongs().
        countdownView.setlongtime(MembersActivity.gettimelongs());

        TextView openvip = findViewById(R.id.openvip);
        openvip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SharedUtil.getString("userID") != null) {
                    startActivity(new Intent(SetheadimageActivity.this, MembersActivity.class));
                }else {
                    startActivity(new Intent(SetheadimageActivity.this, OneKeyLoginActivity.class));
                    Toast.makeText(SetheadimageActivity.this,"请登录后在进行操作",Toast.LENGTH_SHORT).show();

                }
            }
        });
        // The label is chosen once in onCreate from "ismember" ("立即续费" for members, "立即开通"
        // otherwise), so it does not change while this screen stays open.
        if (SharedUtil.getBoolean("ismember")){
            openvip.setText("立即续费");
        }else {
            openvip.setText("立即开通");
        }
        RecyclerView rlvip = findViewById(R.id.rlvipheard);
        rlvip.setLayoutManager(new GridLayoutManager(this,3)); //网格布局
        adapter = new HeardvipAdapter(this);
        adapter.setOnItemClickListener(new HeardvipAdapter.OnItemClickListener() {
            @Override
            public void onClick(Heardurlentity.DataBean.HuiyuanBean huiyuanBean) {
               // Members get a confirm dialog that sets the picked avatar as type 1; non-members
               // get a membership prompt whose confirm opens MembersActivity if logged in, or the
               // login screen with a toast otherwise.
               if (SharedUtil.getBoolean("ismember")){
                   new Showdiog().showsethead(SetheadimageActivity.this, huiyuanBean.getImg_url(), new Showdiog.OnClickListeners() {
                       @Override
                       public void determine() {
                           setHeaderImg(huiyuanBean.getImg_url(),1);
                       }

                       @Override
                       public void onCancel() {

                       }
                   });
               }else {


                   new Showdiog().showsetheadvip(SetheadimageActivity.this, huiyuanBean.getImg_url(), new Showdiog.OnClickListeners() {
                       @Override
                       public void determine() {
                           if (SharedUtil.getString("userID") != null) {
                               startActivity(new Intent(SetheadimageActivity.this, MembersActivity.class));
                           }else {
                               startActivity(new Intent(SetheadimageActivity.this, OneKeyLoginActivity.class));
                               Toast.makeText(SetheadimageActivity.this,"请登录后在进行操作",Toast.LENGTH_SHORT).show();

                           }
                       }

                       @Override
                       public void onCancel() {
                       }
                   });
               }
            }
        });
        rlvip.setAdapter(adapter);

        RecyclerView rlpt = findViewById(R.id.rlptheard);
        rlpt.setLayoutManager(new GridLayoutManager(this,3)); //网格布局
        adapters = new HeardptAdapter(this);
        adapters.setOnItemClickListener(new HeardptAdapter.OnItemClickListener() {
            @Override
            public void onClick(Heardurlentity.DataBean.PutpongBean putpongBean) {
                // Regular avatars are open to every user and are saved as type 2 after
                // confirmation.
                new Showdiog().showsethead(SetheadimageActivity.this, putpongBean.getImg_url(), new Showdiog.OnClickListeners() {
                    @Override
                    public void determine() {
                        setHeaderImg(putpongBean.getImg_url(),2);

                    }

                    @Override
                    public void onCancel() {

                    }
                });

            }
        });
        rlpt.setAdapter(adapters);
        getImage("head","男");
    }

    @Override
    public void onClick(View v) {
        // Switching tabs reselects the button and refetches both grids for that sex.
        switch (v.getId()) {
            case R.id.textbt1:
                settype(R.id.textbt1);
                getImage("head","男");
                break;
            case R.id.textbt2:
                settype(R.id.textbt2);
                getImage("head","女");
                break;
            default:
                break;
        }
    }
    /**
     * Exactly one button ends up selected: the one whose id equals id; all others are deselected.
     */
    public void settype(int id) {
        for (int i = 0; i < rids.length; i++) {
            findViewById(rids[i]).setSelected(id == rids[i]);
        }
    }

    public void recovery(){
        // The server's message is shown whatever the code; only code 1 swaps myhead to the bundled
        // default drawable, and failures are only printed.
        ApiRetrofit.getInstance().getApiService().recoverImg(SharedUtil.getString("userID"))
                .subscribeOn(Schedulers.io())  //请求在新的线程中执行
                .observeOn(AndroidSchedulers.mainThread()) //请求完成后在主线程中更新UI
                .subscribe(new Subscriber<Codeentity>() {
                    @Override
                    public void onCompleted() {
                    }
                    @Override
                    public void onError(Throwable e) {
                        System.out.println(e);
                    }
                    @Override
                    public void onNext(Codeentity codeentity) {
                        System.out.println(codeentity.toString());
                        Toast.makeText(SetheadimageActivity.this,codeentity.getMsg(),Toast.LENGTH_SHORT).show();
                        Log.d("print", getClass().getSimpleName() + ">>>>-----" + "恢复头像" + "-------->" + codeentity.toString());
                        if (codeentity.getCode() == 1) {
                            Glide.with(SetheadimageActivity.this).load(R.drawable.icon_headimg).into(myhead);
                        }
                    }
                });
    }

    /**
     * me is the avatar type the server receives: callers pass 1 for member avatars and uploads, 2
     * for regular ones.
     */
    public void setHeaderImg(String url,int me) {
        ApiRetrofit.getInstance().getApiService().setHeaderImg(SharedUtil.getString("userID"), url,me)
                .subscribeOn(Schedulers.io())  //请求在新的线程中执行
                .observeOn(AndroidSchedulers.mainThread()) //请求完成后在主线程中更新UI
                .subscribe(new Subscriber<Codeentity>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        System.out.println(e);
                        Toast.makeText(SetheadimageActivity.this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(Codeentity codeentity) {
                        System.out.println(codeentity.toString());
                        Log.d("print", getClass().getSimpleName() + ">>>>-----" + "设置头像" + "-------->" + codeentity.toString());
                        // Any code other than 1 shows the server message and leaves myhead
                        // unchanged.
                        if (codeentity.getCode() != 1) {
                            Toast.makeText(SetheadimageActivity.this, codeentity.getMsg(), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // url is the value captured from the call, so the view shows exactly what
                        // was sent.
                        Glide.with(SetheadimageActivity.this)
                                .load(url)
                                .into(myhead);
                    }
                });
    }

    public void getImage(String type,String sex){
        // The response is read as a raw string and parsed with Gson here rather than by the API
        // layer.
        ApiRetrofit.getInstance().getApiService().getImage(SharedUtil.getString("userID"),type,sex)
                .subscribeOn(Schedulers.io())  //请求在新的线程中执行
                .observeOn(AndroidSchedulers.mainThread()) //请求完成后在主线程中更新UI
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                    }
                    @Override
                    public void onError(Throwable e) {
                        System.out.println(e);
                    }
                    @Override
                    public void onNext(String json) {
                        System.out.println(json.toString());
                        Log.d("print", getClass().getSimpleName() + ">>>>-----" + "获取头像" + "-------->" + json.toString());
                        Heardurlentity heardurlentity = new Gson().fromJson(json, Heardurlentity.class);
                        // A code other than 1 is ignored silently, and a null list keeps the
                        // adapter's previous items instead of clearing them, so each grid can
                        // still show the other tab's avatars.
                        if (heardurlentity.getCode()==1){
                            if (heardurlentity.getData().getHuiyuan()!=null){
                                adapter.setDatas(heardurlentity.getData().getHuiyuan());
                            }
                            if (heardurlentity.getData().getPutpong()!=null) {
                                adapters.setDatas(heardurlentity.getData().getPutpong());
                            }
                        }
                    }
                });
    }

    /**
     * Static, so it depends only on SharedUtil and the API and holds no reference to this screen.
     */
    public static void editUserName(String image){
        String usernams = SharedUtil.getString("username");
        // A stored name containing "绑定微信" is replaced with "普通用户" before being sent; otherwise the
        // stored name is sent unchanged.
        if (SharedUtil.getString("username").contains("绑定微信")){
            usernams= "普通用户";
        }
        ApiRetrofit.getInstance().getApiService().editUserName(SharedUtil.getString("userID"),usernams,image)
                .subscribeOn(Schedulers.io())  //请求在新的线程中执行
                .observeOn(AndroidSchedulers.mainThread()) //请求完成后在主线程中更新UI
                .subscribe(new Subscriber<Codeentity>() {
                    @Override
                    public void onCompleted() {
                        System.out.println("xx");
                    }
                    @Override
                    public void onError(Throwable e) {
                        System.out.println(e);
                    }
                    @Override
                    public void onNext(Codeentity codeentity) {
                        System.out.println(codeentity.toString());
                        // The event is posted on every response, whatever its code, so listeners
                        // are notified even when the server rejects the edit.
                        EventBus.getDefault().post(new FirstEvent("MyFragment"));
                    }
                });
    }

}
