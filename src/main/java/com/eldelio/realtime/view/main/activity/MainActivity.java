/*
 * Hosts a map page and a "my" page in one container, switching by hide and show rather than
 * replace, so both fragments keep their state. Tab and shortcut clicks go through showFragment;
 * the shortcuts also post a FirstEvent that asks the map page to open a panel. EventBus handlers
 * request location permissions, turn the first upload notice into a single map refresh, and
 * consume a sticky jump to the map page. Static helpers check location providers and refresh
 * membership fields in SharedUtil.
 */
package com.eldelio.realtime.view.main.activity;

import android.Manifest;
import android.content.Context;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.eldelio.realtime.R;
import com.eldelio.realtime.api.ApiRetrofit;
import com.eldelio.realtime.entity.FirstEvent;
import com.eldelio.realtime.entity.FirstsEvent;
import com.eldelio.realtime.entity.UserInfoentity;
import com.eldelio.realtime.utils.SharedUtil;
import com.eldelio.realtime.view.main.fragment.HomeFragment;
import com.eldelio.realtime.view.main.fragment.LocationFragment;
import com.eldelio.realtime.view.main.fragment.MyFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 主界面：地图和我的两个页面
 */
public class MainActivity extends BaseActivity {
    /**
     * Created fresh on first launch, or recovered by tag after recreation; the tags must match
     * those used in add.
     */
    private LocationFragment locationFragment;
    private MyFragment myFragment;
    /**
     * Instance state only: it resets when the activity is recreated, so a new instance refreshes
     * again on its first notice.
     */
    private boolean located;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        if (savedInstanceState == null) {
            locationFragment = new LocationFragment();
            myFragment = new MyFragment();
            // commitNow attaches both fragments before onCreate returns, so an early tab click
            // already finds them added.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.main_content, locationFragment, "LocationFragment")
                    .add(R.id.main_content, myFragment, "MyFragment")
                    .hide(myFragment)
                    .commitNow();
        } else {
            // The fragment manager restores both fragments after recreation; adding new instances
            // here would duplicate them, so they are looked up instead.
            locationFragment = (LocationFragment) getSupportFragmentManager().findFragmentByTag("LocationFragment");
            myFragment = (MyFragment) getSupportFragmentManager().findFragmentByTag("MyFragment");
        }
        findViewById(R.id.tab_map).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFragment(locationFragment);
            }
        });
        findViewById(R.id.tab_my).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFragment(myFragment);
            }
        });
        findViewById(R.id.friendlist).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The map page is shown first, then asked through the event to open its friend
                // list.
                showFragment(locationFragment);
                EventBus.getDefault().post(new FirstEvent("showfriendlist"));
            }
        });
        findViewById(R.id.addfriend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFragment(locationFragment);
                EventBus.getDefault().post(new FirstEvent("showaddfriend"));
            }
        });
        // The sticky subscriber means a FirstsEvent posted before this activity existed is
        // delivered as soon as it registers.
        EventBus.getDefault().register(this);
        // Location upload starts only when a userID is stored.
        if (SharedUtil.getString("userID") != null) {
            HomeFragment.updatelocation(this);
        }
    }

    private void showFragment(Fragment fragment) {
        // Hides whichever of the two is not the target. The commit is asynchronous, while the tab
        // selection state below updates immediately.
        getSupportFragmentManager().beginTransaction()
                .hide(fragment == locationFragment ? myFragment : locationFragment)
                .show(fragment)
                .commit();
        findViewById(R.id.tab_map).setSelected(fragment == locationFragment);
        findViewById(R.id.tab_my).setSelected(fragment == myFragment);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FirstEvent event) {
        if (event.getMsg().equals("permissions")) {
            // Request code 1 is used for both location permissions.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
        } else if (event.getMsg().equals("HomeFragment") && !located) {
            // 打开应用后第一次上传位置成功：刷新地图
            located = true;
            // The "LocationFragment" message matches neither branch here, so posting it cannot
            // loop back into this handler.
            EventBus.getDefault().post(new FirstEvent("LocationFragment"));
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMsgEvent(FirstsEvent event) {
        // Removing the sticky event makes it act once; otherwise a later registration would replay
        // it.
        EventBus.getDefault().removeStickyEvent(event);
        if (event.getMsg().equals("gotolook")) {
            showFragment(locationFragment);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate, so EventBus drops its reference to this destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 定位服务是否开启
     */
    public static boolean isLocServiceEnable(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // True if either the GPS or the network provider is enabled.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * 刷新个人信息和会员状态
     */
    public static void getUserInfo(String joinType, OnClickListeners onClickListeners) {
        // Sends whatever userID is stored, which is null when none is saved.
        ApiRetrofit.getInstance().getApiService().getUserInfo(SharedUtil.getString("userID"), joinType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UserInfoentity>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(UserInfoentity infoentity) {
                        // Fields are stored only when code is 1; other codes store nothing, but
                        // onOk still runs.
                        if (infoentity.getCode() == 1) {
                            SharedUtil.putInt("memberstate", infoentity.getInfo().getVtype());
                            // An empty due time leaves the stored due time and the ismember flag
                            // as they were.
                            if (!TextUtils.isEmpty(infoentity.getInfo().getDueTime())) {
                                SharedUtil.putString("membershipduetime", infoentity.getInfo().getDueTime());
                                try {
                                    // Holds the remaining milliseconds, parsed in the device time
                                    // zone: a due time one hour ahead gives 3600000, so ismember
                                    // is true, while a past time gives a negative value and false.
                                    long now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(infoentity.getInfo().getDueTime()).getTime() - new Date().getTime();
                                    SharedUtil.putBoolean("ismember", now > 0);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        onClickListeners.onOk();
                    }
                });
    }

    /**
     * Callback for getUserInfo; onOk runs on the main thread after each successful response.
     */
    public interface OnClickListeners {
        void onOk();
    }
}
