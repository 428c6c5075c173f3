/*
 * Renders the signed-in user's profile tab and routes each row tap, gating nearly every action on
 * a non-null "userID" string in SharedUtil. onResume and pull-to-refresh call getUserInfo, which
 * also starts getImage and getMessage. Those three server replies refresh the header, the
 * membership panel, the launcher-icon choices and the unread-message badge. getUserInfo writes
 * profile and membership values (username, phonenumber, ismember, Discount and others) back into
 * SharedUtil, and the click handlers read them later. Tapping an icon choice switches which
 * launcher component is enabled after a 2-second delay. EventBus registration spans onResume to
 * onPause, so a "MyFragment" event reloads the data only while the tab is resumed.
 */
package com.eldelio.realtime.view.main.fragment;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.eldelio.realtime.AppContext;
import com.eldelio.realtime.R;
import com.eldelio.realtime.api.ApiRetrofit;
import com.eldelio.realtime.entity.FirstEvent;
import com.eldelio.realtime.entity.Logoentity;
import com.eldelio.realtime.entity.MessageNumBean;
import com.eldelio.realtime.entity.UserInfoentity;
import com.eldelio.realtime.utils.Getmtdate;
import com.eldelio.realtime.utils.NetWorkUtils;
import com.eldelio.realtime.utils.OnMultiClickListener;
import com.eldelio.realtime.utils.ShareArticle;
import com.eldelio.realtime.utils.SharedUtil;
import com.eldelio.realtime.utils.Showbuffer;
import com.eldelio.realtime.utils.Showdiog;
import com.eldelio.realtime.view.main.activity.WelcomeActivity;
import com.eldelio.realtime.view.sonview.home.MessageActivity;
import com.eldelio.realtime.view.sonview.my.ContactmeActivity;
import com.eldelio.realtime.view.sonview.my.FeedbackActivity;
import com.eldelio.realtime.view.sonview.my.LifestateActivity;
import com.eldelio.realtime.view.sonview.my.MembersActivity;
import com.eldelio.realtime.view.sonview.my.SetcentreActivity;
import com.eldelio.realtime.view.sonview.my.SetheadimageActivity;
import com.eldelio.realtime.view.sonview.my.login.OneKeyLoginActivity;
import com.eldelio.realtime.wxapi.WXEntryActivity;
import com.google.gson.Gson;
import com.sdk.base.framework.utils.app.AppUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MyFragment extends Fragment {
    private View mView;
    private ImageView imagemyheard,showMessagegoto;
    private TextView mynametext,mynumber,myphone,signoutid,membertext,memberdatenumber,openmemberbtn;
    /**
     * nologin is the logged-out panel. Its visibility also acts as the login test for avatar taps:
     * onResume shows it when "userID" is null, and a code-1 user-info reply hides it.
     */
    private LinearLayout nologin,memberdatenumberly,myphonely;
    /**
     * Loading dialog that wxLogin opens after sending the auth request. onResume closes it once
     * "userID" is set, so it can stay up until the fragment resumes in a logged-in state.
     */
    private  Showbuffer showbuffer;
    /**
     * Rebuilt and re-registered on every wxLogin call rather than once per fragment.
     */
    private IWXAPI api;
    private ImageView logo1,logo2,logo3,logo4;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * constructs the fragment. The icon-switch runnables run there after their 2000 ms delay.
     */
    Handler handler = new Handler();
    /**
     * Null until the first getImage reply arrives; the logo2–logo4 handlers do nothing while it is
     * null. List entries 0, 1, 2 and 3 correspond to logo1, logo2, logo3 and logo4.
     */
    private Logoentity logoentity;
    private AlertDialog alertDialog;
    /**
     * showMessage and showMessagegoto are toggled as a pair by getMessage: a positive unread count
     * shows showMessage and hides showMessagegoto, and zero does the reverse.
     */
    private View showMessage;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RelativeLayout openmemberbtnly;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the Fragment framework adds the returned view to the
        // container itself; attaching here as well would add it twice.
        mView = inflater.inflate(R.layout.fragment_my, container, false);
        memberdatenumberly = mView.findViewById(R.id.memberdatenumberly);
        memberdatenumber = mView.findViewById(R.id.memberdatenumber);
        membertext = mView.findViewById(R.id.membertext);
        openmemberbtn = mView.findViewById(R.id.openmemberbtn);
        // Both the membership button and its surrounding layout behave the same way. A logged-in
        // user opens MembersActivity; anyone else is sent to the login screen with a short "log in
        // first" toast.
        openmemberbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-null "userID" counts as logged in throughout this class. The code -1
                // branch in getUserInfo sets it back to null.
                if(SharedUtil.getString("userID")!=null){
                    startActivity(new Intent(getActivity(), MembersActivity.class));
                }else{
                    startActivity(new Intent(getActivity(),OneKeyLoginActivity.class));
                    Toast.makeText(getActivity(),"请登录后在进行操作",Toast.LENGTH_SHORT).show();

                }
            }
        });
        openmemberbtnly = mView.findViewById(R.id.openmemberbtnly);
        openmemberbtnly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(SharedUtil.getString("userID")!=null){
                    startActivity(new Intent(getActivity(), MembersActivity.class));
                }else{
                    startActivity(new Intent(getActivity(),OneKeyLoginActivity.class));
                    Toast.makeText(getActivity(),"请登录后在进行操作",Toast.LENGTH_SHORT).show();

                }
            }
        });
        mynumber = mView.findViewById(R.id.mynumber);
        // Fills the header from values cached by an earlier getUserInfo, so it shows something
        // before this visit's request returns. A key that was never stored leaves the layout's
        // default text.
        if(SharedUtil.getString("artifact")!=null){
            mynumber.setText("账号："+SharedUtil.getString("artifact"));
        }
        mynametext = mView.findViewById(R.id.mynametext);
        if (SharedUtil.getString("username")!=null){
            // "绑定微信" is the marker getUserInfo stores when the server nickname contains its
            // ordinary-user marker. In that case the header shows the marker itself instead of a
            // name, and an avatar tap starts wxLogin.
            if (SharedUtil.getString("username").contains("绑定微信")){
                mynametext.setText("绑定微信");
            }else{
                mynametext.setText(SharedUtil.getString("username"));
            }
        }
        myphone = mView.findViewById(R.id.myphone);
        if(SharedUtil.getString("phonenumber")!=null){
            myphone.setText("账号："+SharedUtil.getString("phonenumber"));
        }
        nologin = mView.findViewById(R.id.nologin);
         /*
            用户登录状态和界面处理UI
         */
        myphonely = mView.findViewById(R.id.myphonely);

        mView.findViewById(R.id.userheard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the logged-out state (nologin visible) reacts here. Once getUserInfo has
                // hidden nologin, a tap on this area does nothing.
                if (nologin.getVisibility()==View.VISIBLE){
                    startActivity(new Intent(getActivity(),OneKeyLoginActivity.class));
                }
            }
        });
        imagemyheard= mView.findViewById(R.id.imagemyheard);
        imagemyheard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While logged in, an avatar tap starts wxLogin only if the cached username holds
                // the bind marker. For any other name, or a null name, the tap has no effect.
                if (nologin.getVisibility()==View.VISIBLE){
                    startActivity(new Intent(getActivity(),OneKeyLoginActivity.class));
                }else{
                    if (SharedUtil.getString("username")!=null){
                        if (SharedUtil.getString("username").contains("绑定微信")){
                            //绑定微信
                            wxLogin();
                        }
                    }
                }
            }
        });
        /*
        下拉刷新
         */
        swipeRefreshLayout = mView.findViewById(R.id.srl);
        // White spinner background with the theme colour as the arrow. The spinner starts at 50 px
        // and settles at 150 px from the top, with no scaling.
        swipeRefreshLayout.setProgressBackgroundColorSchemeColor(Color.WHITE);
        swipeRefreshLayout.setProgressViewOffset(false,50,150);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.themeColor));
        // Refreshing only calls getUserInfo. The spinner is stopped by whichever of the user-info
        // or message requests finishes first, because both set refreshing to false in their
        // completion and error callbacks.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getUserInfo();

            }
        });
        mView.findViewById(R.id.setheard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(SharedUtil.getString("userID")!=null){
                    startActivity(new Intent(getActivity(), SetheadimageActivity.class));
                }else{
                    startActivity(new Intent(getActivity(),OneKeyLoginActivity.class));
                    Toast.makeText(getActivity(),"请登录后在进行操作",Toast.LENGTH_SHORT).show();

                }

            }
        });
        mView.findViewById(R.id.state).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(SharedUtil.getString("userID")!=null){
                    startActivity(new Intent(getActivity(), LifestateActivity.class));
                }else{
                    startActivity(new Intent(getActivity(),OneKeyLoginActivity.class));
                    Toast.makeText(getActivity(),"请登录后在进行操作",Toast.LENGTH_SHORT).show();

                }

            }
        });
        mView.findViewById(R.id.rl1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(SharedUtil.getString("userID")!=null){
                    // The share row opens ShareArticle's dialog directly instead of starting an
                    // activity; it still needs a logged-in user.
                    ShareArticle sharelist = new ShareArticle();
                    sharelist.showDialog(getActivity());
                }else{
                    startActivity(new Intent(getActivity(),OneKeyLoginActivity.class));
                    Toast.makeText(getActivity(),"请登录后在进行操作",Toast.LENGTH_SHORT).show();
                }
            }
        });
        mView.findViewById(R.id.rl2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(SharedUtil.getString("userID")!=null){
                    startActivity(new Intent(getActivity(), FeedbackActivity.class));
                }else{
                    startActivity(new Intent(getActivity(),OneKeyLoginActivity.class));
                    Toast.makeText(getActivity(),"请登录后在进行操作",Toast.LENGTH_SHORT).show();

                }
            }
        });
        mView.findViewById(R.id.rl4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(SharedUtil.getString("userID")!=null){
                    // Contact also needs network access: without it the user stays here with a
                    // "check the network" toast and no login redirect.
                    if(NetWorkUtils.isNetworkAvailable(getContext())){
                        startActivity(new Intent(getContext(), ContactmeActivity.class));
                    }else{
                        Toast.makeText(getContext(),"请检查网络",Toast.LENGTH_SHORT).show();
                    }
                }else{
                    startActivity(new Intent(getActivity(),OneKeyLoginActivity.class));
                    Toast.makeText(getActivity(),"请登录后在进行操作",Toast.LENGTH_SHORT).show();

                }

            }
        });
        showMessage = mView.findViewById(R.id.showMessage);
        showMessagegoto = mView.findViewById(R.id.showMessagegoto);
        //消息中心
        mView.findViewById(R.id.rl7).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SharedUtil.getString("userID")!=null){
                    // The message row branches on the cached "ismember" flag from getUserInfo.
                    // When the flag is true, a Showdiog dialog opens in place of MessageActivity;
                    // otherwise MessageActivity opens. If getUserInfo has never set the flag,
                    // getBoolean's default decides.
                    if (SharedUtil.getBoolean("ismember")){
                        Showdiog showdiog = new Showdiog();
                        showdiog.showagreeApplyDialog(getContext());
                    }else {
                        Intent intent = new Intent(getActivity(), MessageActivity.class);
                        startActivity(intent);
                    }

                }else {
                    Toast.makeText(getContext(),"请先登录后再试用",Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(getContext(),OneKeyLoginActivity.class);
                    startActivity(intent);
                }

            }
        });
        mView.findViewById(R.id.rl5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The version row always shows the "already the latest version" toast; it makes no
                // network call.
                Toast.makeText(getActivity(),"已经是最新版本",Toast.LENGTH_SHORT).show();
            }
        });
        mView.findViewById(R.id.rl8).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(SharedUtil.getString("userID")!=null){
                    startActivity(new Intent(getContext(),SetcentreActivity.class));
                }else{
                    startActivity(new Intent(getActivity(),OneKeyLoginActivity.class));
                    Toast.makeText(getActivity(),"请登录后在进行操作",Toast.LENGTH_SHORT).show();

                }
            }
        });
        signoutid = mView.findViewById(R.id.signoutid);
        signoutid.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                if(SharedUtil.getString("userID")!=null){
                }else{
                    startActivity(new Intent(getActivity(),OneKeyLoginActivity.class));
                }
            }
        });
        TextView versionnametext=  mView.findViewById(R.id.versionnametext);
        // The version label gets a short prefix chosen by the cached "appStore" string, followed
        // by the package versionName. For example, "OSS" with versionName "2.1" shows "oss2.1". A
        // value that matches no case leaves the layout's default text.
        switch (SharedUtil.getString("appStore")){
            case "OSS":
                versionnametext.setText("oss"+WelcomeActivity.getPackageInfo(getActivity()).versionName);
                break;
            case "小米":
                versionnametext.setText("x"+WelcomeActivity.getPackageInfo(getActivity()).versionName);
                break;
            case "百度":
                versionnametext.setText("b"+WelcomeActivity.getPackageInfo(getActivity()).versionName);
                break;
            case "vivo":
                versionnametext.setText("v"+WelcomeActivity.getPackageInfo(getActivity()).versionName);
                break;
            case "oppo":
                versionnametext.setText("o"+WelcomeActivity.getPackageInfo(getActivity()).versionName);
                break;
            case "华为":
                versionnametext.setText("h"+WelcomeActivity.getPackageInfo(getActivity()).versionName);
                break;
            case "酷派":
                versionnametext.setText("kou"+WelcomeActivity.getPackageInfo(getActivity()).versionName);
                break;
            case "联想":
                versionnametext.setText("lx"+WelcomeActivity.getPackageInfo(getActivity()).versionName);
                break;
            case "魅族":
                versionnametext.setText("mei"+WelcomeActivity.getPackageInfo(getActivity()).versionName);
                break;
            case "荣耀":
                versionnametext.setText("rong"+WelcomeActivity.getPackageInfo(getActivity()).versionName);
                break;
            case "MKT-BAIDU":
                versionnametext.setText("MKT"+WelcomeActivity.getPackageInfo(getActivity()).versionName);
                break;
            case "豌豆荚":
                versionnametext.setText("w"+WelcomeActivity.getPackageInfo(getActivity()).versionName);
                break;
            case "三星":
                versionnametext.setText("s"+WelcomeActivity.getPackageInfo(getActivity()).versionName);
                break;
            case "应用宝":
                versionnametext.setText("y"+WelcomeActivity.getPackageInfo(getActivity()).versionName);
                break;
        }
        logo1 = mView.findViewById(R.id.logo1);
        // logo1 restores the default launcher entry. It needs only a login and does not check
        // logoentity, so it works even before getImage has answered.
        logo1.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                if(SharedUtil.getString("userID")!=null){
                    setActivity();
                }else {
                    startActivity(new Intent(getActivity(),OneKeyLoginActivity.class));
                    Toast.makeText(getActivity(),"请登录后在进行操作",Toast.LENGTH_SHORT).show();
                }
            }
        });
        logo2 = mView.findViewById(R.id.logo2);
        logo2.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                if(SharedUtil.getString("userID")!=null){
                    if(logoentity!=null){
                        // logo2 reads list entry 1, so the list must hold at least two entries. If
                        // canUse is false, showsetlogo receives the entry's friend count and the
                        // string "5"; logo3 and logo4 pass "10" and "20" for entries 2 and 3.
                        if(logoentity.getData().get(1).isCanUse()){
                            setAlias1();
                        }else{
                            Showdiog showdiog = new Showdiog();
                            showdiog.showsetlogo(getActivity(),logoentity.getData().get(1).getFriendCount(),"5");

                        }
                    }
                }else {
                    startActivity(new Intent(getActivity(),OneKeyLoginActivity.class));
                    Toast.makeText(getActivity(),"请登录后在进行操作",Toast.LENGTH_SHORT).show();
                }

            }
        });
        logo3 = mView.findViewById(R.id.logo3);
        logo3.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                if(SharedUtil.getString("userID")!=null){
                    if(logoentity!=null){
                        // Same flow as logo2, using entry 2 of the list and setAlias2.
                        if(logoentity.getData().get(2).isCanUse()){
                            setAlias2();
                        }else{
                            Showdiog showdiog = new Showdiog();
                            showdiog.showsetlogo(getActivity(),logoentity.getData().get(2).getFriendCount(),"10");

                        }
                    }
                }else {
                    startActivity(new Intent(getActivity(),OneKeyLoginActivity.class));
                    Toast.makeText(getActivity(),"请登录后在进行操作",Toast.LENGTH_SHORT).show();
                }

            }
        });
        logo4 = mView.findViewById(R.id.logo4);
        logo4.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {

                if(SharedUtil.getString("userID")!=null){
                    if(logoentity!=null){
                        // Same flow as logo2, using entry 3 of the list and setAlias3; the list
                        // must hold at least four entries.
                        if(logoentity.getData().get(3).isCanUse()){
                            setAlias3();
                        }else{
                            Showdiog showdiog = new Showdiog();
                            showdiog.showsetlogo(getActivity(),logoentity.getData().get(3).getFriendCount(),"20");
                        }
                    }
                }else {
                    startActivity(new Intent(getActivity(),OneKeyLoginActivity.class));
                    Toast.makeText(getActivity(),"请登录后在进行操作",Toast.LENGTH_SHORT).show();
                }

            }
        });


        return mView;
    }

    //切换桌面图标：启用默认入口，停用其他别名
    public void  setActivity(){
        // Shows the success dialog first, then changes components 2000 ms later on the handler.
        // The posted work uses AppContext's context rather than the fragment's, so it does not
        // need the fragment to still be attached when it runs.
        Showdiog showdiog = new Showdiog();
        showdiog.showsetlogosuccess(getContext());
        handler.postDelayed(new Runnable() {
            @SuppressLint("NewApi")
            @Override
            public void run() {
                PackageManager packageManager = AppContext.getContext().getPackageManager();
                // Component names are the package name from AppUtils plus a suffix; a package "p"
                // gives "p.NewActivity1". Each must name a component declared for this package, or
                // setComponentEnabledSetting throws.
                packageManager.setComponentEnabledSetting(new ComponentName(AppContext.getContext(),AppUtils.getPackageName()+ ".NewActivity1"),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                packageManager.setComponentEnabledSetting(new ComponentName(AppContext.getContext(),AppUtils.getPackageName()+ ".NewActivity2"),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                packageManager.setComponentEnabledSetting(new ComponentName(AppContext.getContext(),AppUtils.getPackageName()+ ".NewActivity3"),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                // After setActivity, only WelcomeActivity is enabled among the four components.
                // DONT_KILL_APP lets the process keep running while the state changes.
                packageManager.setComponentEnabledSetting(new ComponentName(AppContext.getContext(),AppUtils.getPackageName()+ ".view.main.activity.WelcomeActivity"),
                        PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            }
        },2000);
    }


    public void setAlias1(){
        Showdiog showdiog = new Showdiog();
        showdiog.showsetlogosuccess(getContext());
        // Same delayed pattern as setActivity. Afterwards NewActivity1 is the only enabled
        // component of the four, and WelcomeActivity is disabled.
        handler.postDelayed(new Runnable() {
            @SuppressLint("NewApi")
            @Override
            public void run() {
                PackageManager packageManager = AppContext.getContext().getPackageManager();
                // Each of the four setters writes all four components. That way the previous
                // choice is switched off no matter which one it was, and exactly one entry stays
                // enabled.
                packageManager.setComponentEnabledSetting(new ComponentName(AppContext.getContext(),AppUtils.getPackageName()+ ".NewActivity1"),
                        PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                packageManager.setComponentEnabledSetting(new ComponentName(AppContext.getContext(),AppUtils.getPackageName()+ ".NewActivity2"),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                packageManager.setComponentEnabledSetting(new ComponentName(AppContext.getContext(),AppUtils.getPackageName()+ ".NewActivity3"),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                packageManager.setComponentEnabledSetting(new ComponentName(AppContext.getContext(),AppUtils.getPackageName()+ ".view.main.activity.WelcomeActivity"),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            }
        },2000);
    }
    public void setAlias2(){
        Showdiog showdiog = new Showdiog();
        showdiog.showsetlogosuccess(getContext());
        // Leaves NewActivity2 as the only enabled component of the four, 2000 ms after the success
        // dialog.
        handler.postDelayed(new Runnable() {
            @SuppressLint("NewApi")
            @Override
            public void run() {
                PackageManager packageManager = AppContext.getContext().getPackageManager();
                packageManager.setComponentEnabledSetting(new ComponentName(AppContext.getContext(),AppUtils.getPackageName()+ ".NewActivity1"),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                packageManager.setComponentEnabledSetting(new ComponentName(AppContext.getContext(),AppUtils.getPackageName()+ ".NewActivity2"),
                        PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                packageManager.setComponentEnabledSetting(new ComponentName(AppContext.getContext(),AppUtils.getPackageName()+ ".NewActivity3"),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                packageManager.setComponentEnabledSetting(new ComponentName(AppContext.getContext(),AppUtils.getPackageName()+ ".view.main.activity.WelcomeActivity"),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            }
        },2000);
    }
    public void setAlias3(){
        Showdiog showdiog = new Showdiog();
        showdiog.showsetlogosuccess(getContext());
        // Leaves NewActivity3 as the only enabled component of the four, 2000 ms after the success
        // dialog.
        handler.postDelayed(new Runnable() {
            @SuppressLint("NewApi")
            @Override
            public void run() {
                PackageManager packageManager = AppContext.getContext().getPackageManager();
                packageManager.setComponentEnabledSetting(new ComponentName(AppContext.getContext(),AppUtils.getPackageName()+ ".NewActivity1"),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                packageManager.setComponentEnabledSetting(new ComponentName(AppContext.getContext(),AppUtils.getPackageName()+ ".NewActivity2"),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                packageManager.setComponentEnabledSetting(new ComponentName(AppContext.getContext(),AppUtils.getPackageName()+ ".NewActivity3"),
                        PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                packageManager.setComponentEnabledSetting(new ComponentName(AppContext.getContext(),AppUtils.getPackageName()+ ".view.main.activity.WelcomeActivity"),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            }
        },2000);
    }

    public void wxLogin(){
        // The third argument turns on the SDK's signature check. The app id must be registered
        // before sendReq, so registerApp runs right after creation.
        api = WXAPIFactory.createWXAPI(getContext(), WXEntryActivity.WX_APP_ID ,true);
        api.registerApp(WXEntryActivity.WX_APP_ID );
        // The request is sent only when the client app is installed; otherwise a toast reports it
        // and no loading dialog appears.
        if (api!=null&&api.isWXAppInstalled()) {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            // state is a fixed tag sent with the auth request. The reply, which comes back outside
            // this class, can carry it so the request can be matched.
            req.state = "diandi_wx_login";
            api.sendReq(req);


            // The loading dialog stays open until a later onResume finds "userID" set and closes
            // it.
            showbuffer = new Showbuffer().showdialog(getContext());
        }else {
            Toast.makeText(getContext(),"用户未安装微信",Toast.LENGTH_SHORT).show();
        }

    }
    @Override
    public void onResume() {
        super.onResume();
        // Logged in: close any dialog left by wxLogin, then reload everything. Logged out: reset
        // the header and membership panel to their defaults and show the login button, without any
        // network call.
        if(SharedUtil.getString("userID")!=null){
            if(showbuffer!=null){
                showbuffer.closedialog();
            }
            getUserInfo();

        }else{
            // Loads the bundled default head image so a picture from a previous login does not
            // remain after logout.
            Glide.with(getContext()).load(R.drawable.icon_headimg).into(imagemyheard);
            myphonely.setVisibility(View.GONE);
            nologin.setVisibility(View.VISIBLE);
            memberdatenumberly.setVisibility(View.GONE);
            membertext.setText("更多好玩权限等你来");
            openmemberbtn.setText("立即开通");
            signoutid.setText("立即登录");
            signoutid.setVisibility(View.VISIBLE);

        }
        // Registering in onResume and unregistering in onPause keeps the two calls paired.
        // EventBus throws if the same subscriber is registered twice, so this pairing must be
        // kept.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FirstEvent event){
            // MAIN mode delivers on the main thread, so getUserInfo can touch views here. Only the
            // message "MyFragment" triggers a reload; any other message is ignored.
            if(event.getMsg().equals("MyFragment")){
                getUserInfo();
            }
    }


    /**
     * getImage and getMessage are fired first as separate requests, and their replies can arrive
     * in any order relative to user info. getString needs the fragment attached, so this must run
     * while it is.
     */
    public void getUserInfo(){
        getImage();
        getMessage();
        Log.d("print",getClass().getSimpleName()+">>>>------------->");
        // The request runs on the IO scheduler and its callbacks on the main thread. The user id
        // and the joinType string resource are its two arguments.
        ApiRetrofit.getInstance().getApiService().getUserInfo(SharedUtil.getString("userID"),getString(R.string.joinType)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UserInfoentity>() {
                    @Override
                    public void onCompleted() {

                        // Completion and error both stop the refresh spinner, so a failed request
                        // does not leave it spinning.
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        System.out.println(e);
                        swipeRefreshLayout.setRefreshing(false);

                    }

                    @Override
                    public void onNext(UserInfoentity infoentity) {
                        System.out.println(infoentity.toString());
                        Log.d("printw",getClass().getSimpleName()+">>>>---个人信息---我的页面--查询余额----->"+infoentity.toString());
                            // Code 1 means the session is valid: show the phone row, hide the
                            // logged-out panel and the login button, then copy each non-empty
                            // field into SharedUtil and the views.
                            if(infoentity.getCode()==1){
                            myphonely.setVisibility(View.VISIBLE);
                            nologin.setVisibility(View.GONE);
                            signoutid.setText("退出登录");
                            signoutid.setVisibility(View.GONE);
                            //昵称
                                if(!TextUtils.isEmpty(infoentity.getInfo().getNickname())){
                                    // A nickname containing the ordinary-user marker is replaced
                                    // in storage by the bind marker, and the header asks the user
                                    // to tap the avatar. That is the value the avatar click
                                    // handler checks before calling wxLogin. An empty nickname
                                    // leaves the cache and the header unchanged.
                                    if (!infoentity.getInfo().getNickname().contains("普通用户")){
                                        SharedUtil.putString("username",infoentity.getInfo().getNickname());
                                        mynametext.setText(infoentity.getInfo().getNickname());
                                    }else{
                                        SharedUtil.putString("username","绑定微信");
                                        mynametext.setText("点击头像绑定微信");
                                    }

                                }
                                if(!TextUtils.isEmpty(infoentity.getInfo().getHeadTmg())){
                                    SharedUtil.putString("headimgurl",infoentity.getInfo().getHeadTmg());
                                    // The URL is always cached, but it is loaded only if it does
                                    // not contain "icon_groupsendheard". Otherwise the image
                                    // already in the view stays.
                                    if(!infoentity.getInfo().getHeadTmg().contains("icon_groupsendheard")){
                                        Glide.with(getContext()).load(infoentity.getInfo().getHeadTmg()).into(imagemyheard);
                                    }
                                 }
                                if(!TextUtils.isEmpty(infoentity.getInfo().getTesting())){
                                    // Any testing value containing "1" ("1", "10" and so on) sets
                                    // the "test" flag. An empty value or one without "1" clears
                                    // it.
                                    if(infoentity.getInfo().getTesting().contains("1")){
                                        SharedUtil.putBoolean("test",true);
                                    }else {
                                        SharedUtil.putBoolean("test",false);

                                    }

                                }else {
                                    SharedUtil.putBoolean("test",false);

                                }
                                //账号
                                if(!TextUtils.isEmpty(infoentity.getInfo().getAccount())){
                                    SharedUtil.putString("artifact",infoentity.getInfo().getAccount());
                                    mynumber.setText("账号："+infoentity.getInfo().getAccount());
                                }
                                //ID
                                    if(!TextUtils.isEmpty(infoentity.getInfo().getId())){
                                        SharedUtil.putString("userIDS",infoentity.getInfo().getId());
                                    }

                                   //手机号码
                                   if(!TextUtils.isEmpty(infoentity.getInfo().getPhone())){
                                       // The phone number arrives Base64-encoded. It is decoded to
                                       // bytes and turned into a String with the platform default
                                       // charset before being cached and shown.
                                       String jiema= new String(Base64.decode(infoentity.getInfo().getPhone().getBytes(), Base64.DEFAULT));
                                       SharedUtil.putString("phonenumber",jiema);
                                       myphone.setText("账号："+jiema);
                                   }
                                //是否开通会员
                                SharedUtil.putInt("memberstate",infoentity.getInfo().getVtype());

                                if(!TextUtils.isEmpty(infoentity.getInfo().getDueTime())){
                                    SharedUtil.putString("membershipduetime",infoentity.getInfo().getDueTime());
                                    try {
                                        // The due time is parsed as "yyyy-MM-dd HH:mm:ss" in the
                                        // device's default time zone, and the current time is
                                        // subtracted. A positive remainder sets "ismember". A
                                        // missing or unparsable due time leaves the previous
                                        // "ismember" value as it was.
                                        long now =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(SharedUtil.getString("membershipduetime")).getTime()-new Date().getTime();
                                        if (now>0){
                                            //未过期
                                            SharedUtil.putBoolean("ismember",true);
                                        }else{
                                            SharedUtil.putBoolean("ismember",false);
                                        }
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                }
                                //注册后24小时内
                                if(!TextUtils.isEmpty(infoentity.getInfo().getRegTime())){
                                    SharedUtil.putString("registertime",infoentity.getInfo().getRegTime());
                                    try {
                                        // 86400000 ms is 24 hours, so "Discount" is true only
                                        // within a day of registration. Example: registered
                                        // yesterday at 10:00 and checked today at 09:00 gives a
                                        // remainder of +1 h, so the flag is true.
                                        long now =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(SharedUtil.getString("registertime")).getTime()+86400000-new Date().getTime();
                                        if (now>0){
                                            SharedUtil.putBoolean("Discount",true);
                                        }else{
                                            SharedUtil.putBoolean("Discount",false);

                                        }
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                }
                                if(!TextUtils.isEmpty(infoentity.getInfo().getDueTime())){
                                    SharedUtil.putString("membershipduetime",infoentity.getInfo().getDueTime());
                                    try {
                                        // This second pass over the due time drives the membership
                                        // panel, while the pass above only sets "ismember". The
                                        // variable named now holds the milliseconds left, not the
                                        // current time.
                                        long now =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(SharedUtil.getString("membershipduetime")).getTime()-new Date().getTime();
                                        if (now>0){
                                            // Whole days left, rounded down; 3 days and 5 hours
                                            // left gives 3.
                                            int day = (int) (now/1000/60/60/24);
                                            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                                            Date date1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(SharedUtil.getString("membershipduetime"));
                                            // The panel shows only the date part of the due time
                                            // in yyyy-MM-dd form; the time of day is dropped.
                                            String date =  formatter.format(date1.getTime());
                                            memberdatenumber.setText(date);
                                            openmemberbtn.setText("续费会员");
                                            memberdatenumberly.setVisibility(View.VISIBLE);
                                            // More than 712 whole days left selects the
                                            // permanent-member greeting. Anything from 0 to 712
                                            // shows the unlimited-features text instead.
                                            if (day>712){
                                                membertext.setText("尊敬的永久版会员，您好~");
                                            }else{
                                                membertext.setText("全部功能无限制使用");
                                            }

                                        }else{
                                            // An expired membership resets the panel to the "open
                                            // membership" defaults that onResume uses when logged
                                            // out.
                                            memberdatenumberly.setVisibility(View.GONE);
                                            membertext.setText("更多好玩权限等你来");
                                            openmemberbtn.setText("立即开通");
                                        }
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                }else{
                                    // Same defaults when the reply carries no due time at all.
                                    memberdatenumberly.setVisibility(View.GONE);
                                    membertext.setText("更多好玩权限等你来");
                                    openmemberbtn.setText("立即开通");

                                }


                        }else if(infoentity.getCode()==-1){
                                //数据缓存清空
                                SharedUtil.putString("userID",null);
                                // Code -1 clears userID (just above) and these cached fields, then
                                // opens the login screen. From then on every "userID" check routes
                                // to login. Keys such as artifact, ismember and
                                // phonenumber-derived views are not reset here. Any other code
                                // leaves the screen and cache untouched.
                                SharedUtil.putString("headimgurl",null);
                                SharedUtil.putString("username",null);
                                SharedUtil.putString("phonenumber",null);
                                startActivity(new Intent(getActivity(),OneKeyLoginActivity.class));
                            }

                    }
                });
    }
    public void getImage(){
        // Fetches the icon choices for the current user as a raw JSON string. Gson turns it into a
        // Logoentity, which replaces the field read by the logo click handlers.
        ApiRetrofit.getInstance().getApiService().getLogoImg(SharedUtil.getString("userID")).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        System.out.println(e);
                    }

                    @Override
                    public void onNext(String body) {
                        System.out.println(body.toString());
                        Log.d("print",getClass().getSimpleName()+">>>>-----获取头像-------->"+ body.toString());
                        logoentity = new Gson().fromJson(body,Logoentity.class);
                        // Only list positions 0 to 3 have views; any further entries are ignored.
                        // An entry whose canUse is false leaves that view's layout image in place.
                        for(int i=0;i<logoentity.getData().size();i++){
                            if(i==0){
                                if(logoentity.getData().get(i).isCanUse()){
                                    // Entry 0 shows the app's own launcher icon rather than its
                                    // img_url, matching logo1's default-entry role.
                                    Glide.with(getContext()).load(R.mipmap.ic_launcher).into(logo1);
                                }
                            }
                            if(i==1){
                                if(logoentity.getData().get(i).isCanUse()){
                                    Glide.with(getContext()).load(logoentity.getData().get(i).getImg_url()).into(logo2);
                                }
                            }if(i==2){
                                if(logoentity.getData().get(i).isCanUse()){
                                    Glide.with(getContext()).load(logoentity.getData().get(i).getImg_url()).into(logo3);
                                }
                            }if(i==3){
                                if(logoentity.getData().get(i).isCanUse()){
                                    Glide.with(getContext()).load(logoentity.getData().get(i).getImg_url()).into(logo4);
                                }
                            }
                        }


                    }
                });
    }
    /**
     * 获取消息
     */
    private void getMessage() {
        // Runs only when logged in. The user id is sent as "userToken" inside a JSON body to the
        // message-count path through Getmtdate.
        if (SharedUtil.getString("userID")!=null){
            JSONObject params = new JSONObject();
            params.put("userToken", SharedUtil.getString("userID"));
            Getmtdate.getmktdate("/Newtool/Positioning/getMessageNumContent",params.toString(), new Getmtdate.OndateListener() {
                @Override
                public void onCompleted() {
                    // This request stops the refresh spinner too, so the spinner can disappear
                    // while the user-info request is still running.
                    swipeRefreshLayout.setRefreshing(false);

                }

                @Override
                public void onError(Throwable e) {
                    swipeRefreshLayout.setRefreshing(false);

                }

                @Override
                public void onNext(String s) {
                    MessageNumBean messageNumBean = new Gson().fromJson(s, MessageNumBean.class);
                    // Only a code-1 reply changes the badge; any other code leaves both views as
                    // they were. A count above zero shows showMessage, and zero shows
                    // showMessagegoto.
                    if (messageNumBean.getCode()==1){
                        if (messageNumBean.getData().getNum()>0){
                            showMessage.setVisibility(View.VISIBLE);
                            showMessagegoto.setVisibility(View.GONE);
                        }else {
                            showMessage.setVisibility(View.GONE);
                            showMessagegoto.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        }
    }


}
