/*
 * Shows the signed-in user, and for members their friends and saved flag points, as custom markers
 * on a map. The map is set up in onCreateView and fed by a chain of server calls: own position,
 * then own status, which clears the map, draws the own marker and then fetches the friend list and
 * the flag points. Each marker view is filled on a background thread and added to the map on the
 * main thread. EventBus messages and a bottom menu trigger reloads, pending friend requests, the
 * map type and other screens. Most actions first check the stored user ID and send signed-out
 * users to the login screen.
 */
package com.eldelio.realtime.view.main.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestOptions;
import com.eldelio.realtime.R;
import com.eldelio.realtime.adapter.DialogAdapter;
import com.eldelio.realtime.api.ApiRetrofit;
import com.eldelio.realtime.entity.AllRedFlagentity;
import com.eldelio.realtime.entity.Codeentity;
import com.eldelio.realtime.entity.FirstEvent;
import com.eldelio.realtime.entity.FriendStatusentity;
import com.eldelio.realtime.entity.Friendlocationentity;
import com.eldelio.realtime.entity.LocationBean;
import com.eldelio.realtime.entity.MessageNumBean;
import com.eldelio.realtime.entity.MyStatusentity;
import com.eldelio.realtime.entity.RequestFriend;
import com.eldelio.realtime.entity.Vistorentity;
import com.eldelio.realtime.utils.SharedUtil;
import com.eldelio.realtime.utils.Showdiog;
import com.eldelio.realtime.view.main.activity.MainActivity;
import com.eldelio.realtime.view.sonview.guard.AddContactActivity;
import com.eldelio.realtime.view.sonview.guard.CompassActivity;
import com.eldelio.realtime.view.sonview.guard.SosActivity;
import com.eldelio.realtime.view.sonview.guard.WechatvoiceActivity;
import com.eldelio.realtime.view.sonview.home.DialogAddFriendsActivity;
import com.eldelio.realtime.view.sonview.home.LocationActivity;
import com.eldelio.realtime.view.sonview.home.MaplistActivity;
import com.eldelio.realtime.view.sonview.my.MembersActivity;
import com.eldelio.realtime.view.sonview.my.login.OneKeyLoginActivity;
import com.eldelio.realtime.weight.BlackWhiteTransformation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 地图界面
 */

public class LocationFragment extends Fragment implements AMap.OnMapClickListener {

    private MapView mMapView;
    private View mView;
    MyLocationStyle myLocationStyle;
    private AMap aMap;// 初始化地图
    /**
     * Map type to apply in initMap; onCreateView replaces it with the saved "maptype" once one
     * exists.
     */
    int type = AMap.MAP_TYPE_NORMAL;
    /**
     * Visitor list dialog, kept so its close and upgrade buttons can dismiss it.
     */
    private AlertDialog alertDialogs;
    private DialogAdapter adapter;
    private RecyclerView recycler;
    /**
     * Points that the camera bounds must contain: own position first, then each drawn friend.
     * Cleared and refilled on every friend status result.
     */
    private List<LatLng> latLngs = new ArrayList<>();
    /**
     * Last non-empty friend location list, kept so a later marker click can map a marker ID back
     * to a friend's details.
     */
    private List<Friendlocationentity.DataBean> friendlistdata;
    /**
     * Created with the fragment on the main thread, so posting to it moves marker work from the
     * image threads back to the main thread.
     */
    Handler handler = new Handler();
    /**
     * The five map type buttons in the more dialog, in the order the click switch pairs them with
     * normal, satellite, night, navigation and bus maps.
     */
    private int rids[] = {R.id.textbt1, R.id.textbt2, R.id.textbt3, R.id.textbt4, R.id.textbt5};
    private Dialog bottomDialog;
    /**
     * Own position from the last server fix; stays null until getmyData gets a usable result, and
     * the locate button does nothing until then.
     */
    private LatLng latLngmy;
    /**
     * Friend request dialog; showdiogMessage checks it so only one request dialog shows at a time.
     */
    private AlertDialog alertDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is built once and reused. Later calls only detach it from its old parent,
        // because a view that still has a parent cannot be returned again. The listener wiring and
        // data loading below still run on every call.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_location, container, false);
            // 获取地图控件引用
            mMapView = mView.findViewById(R.id.map);
            // 在activity执行onCreate时执行mMapView.onCreate(savedInstanceState)，创建地图
            mMapView.onCreate(savedInstanceState);
            // 初始化地图
            if (aMap == null) {
                aMap = mMapView.getMap();
            }
        } else {
            if (mView.getParent() != null)
                ((ViewGroup) mView.getParent()).removeView(mView);
        }
        // -1 is read as no saved type. The first run stores the normal type, and type keeps its
        // default.
        if (SharedUtil.getInt("maptype") == -1) {
            SharedUtil.putInt("maptype", AMap.MAP_TYPE_NORMAL);
        } else {
            type = SharedUtil.getInt("maptype");
        }
        mView.findViewById(R.id.ontrial).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Signed in: if the store name contains either of two set values, the trial is
                // started on the server. Otherwise the location screen opens with fixed demo
                // extras.
                if (SharedUtil.getString("userID") != null) {
                    if (SharedUtil.getString("appStore").contains("华为") || SharedUtil.getString("appStore").contains("vivo")) {
                        showontrialDialog();
                    } else {
                        Intent intent = new Intent(getContext(), LocationActivity.class);
                        intent.putExtra("friendid", "yanshi");
                        intent.putExtra("phonenumber", "138****8888");
                        intent.putExtra("name", "模拟");
                        intent.putExtra("heardurl", "yy");
                        startActivity(intent);
                    }

                } else {
                    startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                }
            }
        });
        //开启定位
        mView.findViewById(R.id.start_location).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SharedUtil.getString("userID") != null) {
                    // With location services off, a "permissions" event goes to other subscribers.
                    // With them on, the camera only recenters if an own position has already
                    // loaded.
                    boolean isOpen = MainActivity.isLocServiceEnable(getActivity());
                    if (!isOpen) {
                        EventBus.getDefault().post(new FirstEvent("permissions"));
                    } else {
                        if (latLngmy != null)
                            aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLngmy));
                    }
                } else {
                    startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                    Toast.makeText(getActivity(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                }

            }
        });
        // initMap needs aMap, so it must come after the map view is set up above.
        initMap();
        getmyData();
        getMessage();
        // onCreateView can run again for the same instance while mView is reused, and EventBus
        // throws if one subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        TextView textname = mView.findViewById(R.id.textname);
        // The same "showad" flag hides or shows both the name and the number text.
        if (SharedUtil.getBoolean("showad")) {
            textname.setVisibility(View.GONE);
        } else {
            textname.setVisibility(View.VISIBLE);
        }
        TextView textnumber = mView.findViewById(R.id.textnumber);
        if (SharedUtil.getBoolean("showad")) {
            textnumber.setVisibility(View.GONE);
        } else {
            textnumber.setVisibility(View.VISIBLE);
        }
        mView.findViewById(R.id.more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogmoer(getActivity());
            }
        });
        mView.findViewById(R.id.gotovip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SharedUtil.getString("userID") != null) {
                    startActivity(new Intent(getActivity(), MembersActivity.class));
                } else {
                    //未登录
                    startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                    Toast.makeText(getActivity(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                }
            }
        });
        return mView;

    }

    /**
     * Sets up the location dot style, the start zoom and the map type. The map's own location
     * layer stays off, so every marker here comes from server data.
     */
    private void initMap() {
        myLocationStyle = new MyLocationStyle();// 初始化定位蓝点样式类
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE);
        myLocationStyle.showMyLocation(true);
        myLocationStyle.strokeColor(Color.parseColor("#0572F8"));// 设置圆形的边框颜色
        // The fill is the stroke color with alpha 0x50 (80 of 255, about 31 % opacity).
        myLocationStyle.radiusFillColor(Color.parseColor("#500572F8")); // 设置圆形的填充颜色
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory
                .fromResource(R.drawable.icon_show1));// 设置小蓝点的图标
        aMap.setMyLocationStyle(myLocationStyle);
        // Zoom 17 is set once here. changeLatLng calls later only pan, so they keep this zoom
        // until bounds are applied for friends.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(17));
        aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.setMyLocationEnabled(false);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        aMap.setMapType(type);
        aMap.setOnMapClickListener(this);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onResume() {
        super.onResume();
        // 在activity执行onResume时执行mMapView.onResume ()，重新绘制加载地图
        mMapView.onResume();
        // Signed out: every marker is removed on resume, so the previous user's points are not
        // left on the map.
        if (SharedUtil.getString("userID") == null) {
            aMap.clear();//当没有用户登录时候清除地图标记点
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // 在activity执行onPause时执行mMapView.onPause ()，暂停地图的绘制
        mMapView.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 在activity执行onDestroy时执行mMapView.onDestroy()，销毁地图
        if (mMapView != null)
            mMapView.onDestroy();
        // Pairs with the guarded register in onCreateView.
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // 在activity执行onSaveInstanceState时执行mMapView.onSaveInstanceState (outState)，保存地图当前的状态
        mMapView.onSaveInstanceState(outState);

    }

    //事件处理方法
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FirstEvent event) {
        // "LocationFragment" reloads own data and pending messages. A friend request saved earlier
        // is shown again whether or not the reload runs, until agreeApply clears it.
        if (event.getMsg().equals("LocationFragment")) {
            if (SharedUtil.getString("userID") != null) {
                getmyData();
                getMessage();
            } else {
                Toast.makeText(getActivity(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
            }
            if (SharedUtil.getString("Messageid") != null) {
                showdiogMessage(SharedUtil.getString("Messageid"), SharedUtil.getString("Content"));//显示好友申请
            }
        }
        if (event.getMsg().equals("showfriendlist")) {
            // The friend list is shown as a dialog, and its add friend callback uses the same
            // login check as "showaddfriend".
            HomeFragment newFragment = new HomeFragment();
            newFragment.show(getFragmentManager(), "HomeFragment");
            newFragment.setoncicklistener(new HomeFragment.OnClickListeners() {
                @Override
                public void addfriend() {
                    if (SharedUtil.getString("userID") != null) {
                        DialogAddFriendsActivity fragment = new DialogAddFriendsActivity();
                        fragment.show(getFragmentManager(), "AddFriendActivity");
                    } else {
                        startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                        Toast.makeText(getActivity(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
        if (event.getMsg().equals("showaddfriend")) {
            if (SharedUtil.getString("userID") != null) {
                DialogAddFriendsActivity fragment = new DialogAddFriendsActivity();
                fragment.show(getFragmentManager(), "AddFriendActivity");
            } else {
                startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                Toast.makeText(getActivity(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
            }

        }
    }

    //事件处理方法
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMsgEvent(FirstEvent event) {
        // Every sticky FirstEvent is removed, matching or not, so it is not delivered again at the
        // next registration. Only messages containing "messagediologweb" reload the message count.
        EventBus.getDefault().removeStickyEvent(event);
        if (event.getMsg().contains("messagediologweb")) {
            getMessage();
        }
    }

    @Override
    public void onMapClick(LatLng latLng) {
    }


    /**
     * Fetches the user's stored positions and uses the last entry as the current position. The
     * coordinates arrive as strings and are parsed to doubles. Errors and a non-1 code or an empty
     * list leave latLngmy and the map as they were.
     */
    private void getmyData() {
        if (SharedUtil.getString("userID") != null) {
            ApiRetrofit.getInstance().getApiService().getMeLocation(SharedUtil.getString("userID"))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<LocationBean>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(LocationBean locationBeans) {
                            if (locationBeans.getCode() == 1) {
                                if (locationBeans.getData() != null && locationBeans.getData().size() > 0) {
                                    // Index size - 1 picks the last element; for a list of 3 fixes
                                    // that is index 2.
                                    LocationBean.DataBean locationBean = locationBeans.getData().get(locationBeans.getData().size() - 1);
                                    latLngmy = new LatLng(Double.parseDouble(locationBean.getLatitude()), Double.parseDouble(locationBean.getLongitude()));
                                    // The position, time and place are passed on because the
                                    // marker is drawn only after the status call returns.
                                    getMyStatus(latLngmy, locationBean.getAddTime(), locationBean.getPlaceName());
                                    Log.d("print", getClass().getSimpleName() + ">>>>---我的定位信息--------->" + locationBean);

                                }
                            }
                        }
                    });
        }
    }

    /**
     * 获取我的个人状态
     */

    public void getMyStatus(final LatLng latLng, final String addTime, final String address) {
        // Loads the user's status (head image, life image, sport state, speed, battery) and draws
        // the own marker with it at the given point. On code 1 the map is cleared first, which
        // removes friend and flag markers too; they are redrawn by the calls started at the end.
        ApiRetrofit.getInstance().getApiService().getMyStatus(SharedUtil.getString("userID"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<MyStatusentity>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(final MyStatusentity myStatusentity) {
                        Log.d("print", getClass().getSimpleName() + ">>>>-----我的个人状态-------->" + myStatusentity);
                        if (myStatusentity.getCode() == 1) {
                            aMap.clear();
                            // The own marker is always drawn as online and gets ID "1". The click
                            // handler later reads ID 1 as the user's own marker.
                            createMarker(getContext(), latLng, true, myStatusentity.getData().getHeadTmg(), "我自己", address, myStatusentity.getData().getLifestatus(), myStatusentity.getData().getSportstatus(), myStatusentity.getData().getSportnum(), myStatusentity.getData().getDianliang(), "1");
                            aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));//将我的位置移到地图中间
                            // Friends are loaded only for members, and flags for any signed-in
                            // user. Both add markers after the clear above.
                            if (SharedUtil.getBoolean("ismember")) {
                                getfriendlists();
                            }
                            getfencing();
                        }
                    }
                });
    }

    /**
     * Loads friends' last positions. A non-empty list is saved for marker clicks and passed to
     * getFriendStatus. An empty list or error leaves earlier data in place.
     */
    private void getfriendlists() {
        if (SharedUtil.getString("userID") != null) {
            ApiRetrofit.getInstance().getApiService().friendListPlace(SharedUtil.getString("userID"))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Friendlocationentity>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.d("print", getClass().getSimpleName() + ">>>>-----xx-------->" + e);
                        }

                        @Override
                        public void onNext(Friendlocationentity friendlocationentity) {
                            Log.d("print", getClass().getSimpleName() + ">>>>------好友列表------->" + friendlocationentity);
                            if (friendlocationentity.getCode() == 1) {
                                if (friendlocationentity.getData() != null && friendlocationentity.getData().size() != 0) {
                                    friendlistdata = friendlocationentity.getData();
                                    getFriendStatus(friendlocationentity.getData());
                                }
                            }

                        }
                    });

        }

    }


    /**
     * Loads each friend's status, joins it by uid with the location list passed in, draws one
     * marker per friend that has place data, then fits the camera around own position and all
     * drawn friends.
     */
    public void getFriendStatus(final List<Friendlocationentity.DataBean> dataBean) {
        ApiRetrofit.getInstance().getApiService().getFriendStatus(SharedUtil.getString("userID"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<FriendStatusentity>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d("print", getClass().getSimpleName() + ">>>>--Throwable----------->" + e);
                    }

                    @Override
                    public void onNext(FriendStatusentity friendStatusentity) {
                        if (friendStatusentity.getCode() == 1) {
                            Friendlocationentity.DataBean friendentity;
                            latLngs.clear();
                            // Seeding with own position keeps the user inside the bounds even when
                            // no friend is drawn.
                            if (latLngmy != null) {
                                latLngs.add(latLngmy);
                            }
                            Log.d("print", getClass().getSimpleName() + ">>>>----好友状态--------->" + friendStatusentity.toString());

                            for (FriendStatusentity.DataBean friendStatusentitys : friendStatusentity.getData()) {
                                friendentity = getfriendentity(dataBean, friendStatusentitys.getUid());
                                // A status whose uid has no entry in the location list gets no
                                // marker.
                                if (friendentity == null) {
                                    continue;
                                }
                                Log.d("print", getClass().getSimpleName() + ">>>>-----好友定位信息-好友状态------->" + friendentity.toString() + friendStatusentitys.toString());
                                if (friendentity.getPlaceInfo() != null) {
                                    // Adds 0.0001 degrees east to each friend's longitude (about
                                    // 11 m at the equator). The shifted point is both drawn and
                                    // used for the bounds.
                                    LatLng latLng = new LatLng(Double.parseDouble(friendentity.getPlaceInfo().getLatitude()), Double.parseDouble(friendentity.getPlaceInfo().getLongitude()) + 0.0001);
                                    latLngs.add(latLng);
                                    // A friend counts as online when the online field contains
                                    // "1". The friend uid becomes the marker ID used on click.
                                    createMarker(getContext(), latLng, friendentity.getIsOnline().contains("1"), friendentity.getHeadUrl(), friendentity.getNickname(), friendentity.getPlaceInfo().getPlaceName(), friendStatusentitys.getIsShowLife(), friendStatusentitys.getSportstatus(), friendStatusentitys.getSportnum(), friendStatusentitys.getDianliang(), friendentity.getBeinvitedUid());
                                }

                            }
                            // 200 px padding keeps edge markers from touching the screen border.
                            aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(LocationActivity.getBounds(latLngs), 200));
                        }

                    }
                });
    }


    /**
     * 用头像、名称、地址、运动和电量信息绘制标记点
     */
    private void createMarker(Context context, final LatLng latLng, final boolean isline, final String heardurl, final String nickname, final String address, final String iShowLife, String sportstatus, final String sportnum, final String dianliang, final String id) {
        //处理标记点
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent: the view is filled in off screen and then turned into a bitmap
        // icon.
        final View markerView = inflater.inflate(R.layout.info_window, null, false);
        final ImageView haardimage = markerView.findViewById(R.id.haardimage);

        TextView textname = markerView.findViewById(R.id.titletext);
        textname.setText(nickname);
        TextView addresstext = markerView.findViewById(R.id.addresstext);
        addresstext.setText(address);
        ImageView lifestatusimage = markerView.findViewById(R.id.lifestatusimage);

        ImageView speedimage = markerView.findViewById(R.id.speedimage);
        // A missing sport status counts as "1". Status "7" and any unknown value share the last
        // speed icon.
        if (sportstatus == null) {
            sportstatus = "1";
        }
        switch (sportstatus) {
            case "1":
                speedimage.setImageResource(R.drawable.icon_speed);
                break;
            case "2":
                speedimage.setImageResource(R.drawable.icon_speed1);
                break;
            case "3":
                speedimage.setImageResource(R.drawable.icon_speed2);
                break;
            case "4":
                speedimage.setImageResource(R.drawable.icon_speed3);
                break;
            case "5":
                speedimage.setImageResource(R.drawable.icon_speed4);
                break;
            case "6":
                speedimage.setImageResource(R.drawable.icon_speed5);
                break;
            case "7":
                speedimage.setImageResource(R.drawable.icon_speed6);
                break;
            default:
                speedimage.setImageResource(R.drawable.icon_speed6);
                break;

        }

        TextView speedtext = markerView.findViewById(R.id.speedtext);
        // A null speed shows a fixed default text.
        speedtext.setText(sportnum == null ? "0~1.32km/h" : sportnum);

        // A null battery shows as 50 %. Thresholds at 80, 40, 10 and 0 choose the background: 85 →
        // first branch, 50 → second, 5 → fourth. A negative value keeps the layout's background.
        String battery = "";
        if (dianliang != null) {
            battery = dianliang;
        } else {
            battery = "50";
        }
        TextView batterytext = markerView.findViewById(R.id.batterytext);
        batterytext.setText(battery + "%");
        if (Integer.parseInt(battery) >= 80) {
            batterytext.setBackgroundResource(R.drawable.icon_batterys4);
        } else if (Integer.parseInt(battery) >= 40) {
            batterytext.setBackgroundResource(R.drawable.icon_batterys3);
        } else if (Integer.parseInt(battery) >= 10) {
            batterytext.setBackgroundResource(R.drawable.icon_batterys2);
        } else if (Integer.parseInt(battery) >= 0) {
            batterytext.setBackgroundResource(R.drawable.icon_batterys1);
        }
        final TextView looklocation = markerView.findViewById(R.id.looklocation);
        looklocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                looklocation.setVisibility(View.GONE);
                Log.d("print", getClass().getSimpleName() + ">>>>------点击------->");
            }
        });
        markerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                looklocation.setVisibility(View.VISIBLE);
            }
        });
        // FutureTarget.get blocks, and Glide refuses to block on the main thread, so the images
        // load here and view and map changes go through the handler.
        new Thread() {
            public void run() {
                super.run();
                try {
                    RequestOptions options = new RequestOptions()
                            .transforms(new BlackWhiteTransformation());
                    // Online friends get the original head image, offline ones the black and white
                    // transform.
                    final FutureTarget<Bitmap> submit = isline ? Glide.with(getActivity())
                            .asBitmap()
                            // 获取原始图片
                            .load(heardurl)
                            .submit() : Glide.with(getActivity())
                            .asBitmap()
                            // 离线时加载黑白图片
                            .load(heardurl).apply(options)
                            .submit();
                    // A URL containing "icon_groupsendheard" is replaced by the built-in default
                    // head; the submitted request above is then not awaited.
                    final Bitmap bitmap = heardurl.contains("icon_groupsendheard") ? Glide.with(getActivity())
                            .asBitmap()
                            // 使用默认头像
                            .load(R.drawable.icon_headimg)
                            .submit().get() : submit.get();
                    // With no life image URL the bitmap is null, which clears the image view.
                    final Bitmap life = iShowLife == null ? null : Glide.with(getActivity()).asBitmap().load(iShowLife).submit().get();

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            haardimage.setImageBitmap(bitmap);
                            lifestatusimage.setImageBitmap(life);
                            //处理标记点
                            BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromView(markerView);
                            aMap.addMarker(new MarkerOptions()
                                    .position(latLng)
                                    .icon(bitmapDescriptor)
                                    .period(Integer.parseInt(id))
                            );
                            // One listener serves the whole map, so each new marker replaces it.
                            // The last listener set handles clicks on every marker.
                            aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
                                @Override
                                public boolean onMarkerClick(Marker marker) {
                                    Log.d("print", getClass().getSimpleName() + ">>>>-----点击-------->" + marker.getPeriod());
                                    // Non-members get the upgrade prompt. Members open the detail
                                    // screen with type 1 for themselves or type 2 for a friend.
                                    if (SharedUtil.getBoolean("ismember")) {
                                        Intent intent = new Intent(getContext(), LocationActivity.class);
                                        if (marker.getPeriod() == 1) {
                                            intent.putExtra("name", "本人");
                                            intent.putExtra("type", 1);
                                            intent.putExtra("phonenumber", SharedUtil.getString("phonenumber"));
                                            intent.putExtra("heardurl", SharedUtil.getString("headimgurl"));
                                            startActivity(intent);
                                        } else {
                                            // The period goes back to a string for the lookup,
                                            // e.g. 42 → "42". No match returns before anything
                                            // opens.
                                            Friendlocationentity.DataBean friendentity = getfriendentity(friendlistdata, marker.getPeriod() + "");
                                            if (friendentity == null) {
                                                return false;
                                            }
                                            intent.putExtra("friendid", marker.getPeriod() + "");
                                            intent.putExtra("name", friendentity.getNickname());
                                            intent.putExtra("phonenumber", friendentity.getBeinvitedPhone());
                                            intent.putExtra("heardurl", friendentity.getHeadUrl());
                                            intent.putExtra("startTiemLongs", friendentity.getTime());
                                            intent.putExtra("type", 2);
                                            startActivity(intent);
                                        }
                                    } else {
                                        new Showdiog().showopenvip(getContext());
                                    }
                                    // false means the click is not consumed, so the map's default
                                    // marker handling still runs.
                                    return false;
                                }

                            });

                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("print", getClass().getSimpleName() + ">>>>------------->" + e);
                }
            }
        }.start();

    }


    /**
     * 按uid查找好友的定位信息
     *
     * @param dataBean 好友定位列表
     * @param uid      好友uid
     */

    public Friendlocationentity.DataBean getfriendentity(List<Friendlocationentity.DataBean> dataBean, String uid) {
        // Linear search: the first entry whose invited uid equals uid, or null when none does.
        for (Friendlocationentity.DataBean friendentity : dataBean) {
            if (friendentity.getBeinvitedUid().equals(uid)) {
                return friendentity;
            }

        }
        return null;
    }

    /**
     * 获取电子栅栏
     */
    private void getfencing() {
        // Loads the saved flag points and draws one marker per entry. The map is not cleared here,
        // so these add to the markers from getMyStatus.
        if (SharedUtil.getString("userID") != null) {
            ApiRetrofit.getInstance().getApiService().getAllRedFlag(SharedUtil.getString("userID"))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<AllRedFlagentity>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(AllRedFlagentity allRedFlagentity) {
                            Log.d("print", getClass().getSimpleName() + ">>>>------查看插旗数据------->" + allRedFlagentity);
                            if (allRedFlagentity.getCode() == 1) {
                                if (allRedFlagentity.getData() != null) {
                                    for (AllRedFlagentity.DataBean dataBean : allRedFlagentity.getData()) {
                                        LatLng latLng = new LatLng(Double.parseDouble(dataBean.getLatitude()), Double.parseDouble(dataBean.getLongitude()));
                                        RedFlagMarker(getContext(), latLng, dataBean.getHeadTmg(), dataBean.getTitle(), dataBean.getAddress());
                                    }
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Builds a flag marker from a layout with title, address and head image. The image is
     * requested twice: once into the image view the usual way, and once as a bitmap that the
     * thread below waits for.
     */
    private void RedFlagMarker(Context context, final LatLng latLng, String headurl, String title, String address) {
        View view = LayoutInflater.from(context).inflate(R.layout.info_redflagwindow, null, false);
        TextView titletext = view.findViewById(R.id.titletext);
        TextView addresstext = view.findViewById(R.id.addresstext);
        addresstext.setText(address);
        titletext.setText(title);
        final ImageView haardimage = view.findViewById(R.id.haardimage);
        Glide.with(context).load(headurl).into(haardimage);
        final FutureTarget futureTarget = Glide
                .with(getActivity())
                .asBitmap()
                // 获取原始图片
                .load(headurl)
                .submit();

        new Thread() {
            public void run() {
                super.run();
                try {

                    // Waiting for the bitmap ensures the image is on the view before it becomes
                    // the icon. If the load fails the flag is not drawn.
                    final Bitmap bitmap = (Bitmap) futureTarget.get();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            haardimage.setImageBitmap(bitmap);
                            //处理标记点
                            BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromView(view);
                            aMap.addMarker(new MarkerOptions()
                                    .position(latLng)
                                    .icon(bitmapDescriptor));
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }.start();


    }

    /**
     * 查访客
     */
    private void getVistor() {
        // Loads the visitor list and, on code 1 with data, opens the visitor dialog.
        if (SharedUtil.getString("userID") != null) {
            ApiRetrofit.getInstance().getApiService().getVistor(SharedUtil.getString("userID"))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Vistorentity>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(Vistorentity vistorentity) {
                            Log.d("print", getClass().getSimpleName() + ">>>>------------->" + vistorentity);
                            if (vistorentity.getCode() == 1) {
                                if (vistorentity.getData() != null) {
                                    showdialogvisitorlist(vistorentity.getData());

                                }
                            }
                        }
                    });
        }

    }

    /**
     * Builds a new visitor dialog on every call and keeps it in alertDialogs so the buttons can
     * close it.
     */
    public void showdialogvisitorlist(List<Vistorentity.DataBean> dataBean) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_visitorlist, null);
        recycler = view.findViewById(R.id.recycler);
        TextView gotoopenvip = view.findViewById(R.id.gotoopenvip);
        gotoopenvip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialogs.dismiss();
                startActivity(new Intent(getActivity(), MembersActivity.class));
            }
        });
        // INVISIBLE, not GONE: members do not see the upgrade button, but its space stays in the
        // layout.
        if (SharedUtil.getBoolean("ismember")) {
            gotoopenvip.setVisibility(View.INVISIBLE);
        }

        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new DialogAdapter(getContext());
        recycler.setAdapter(adapter);
        adapter.setDatas(dataBean);
        ImageView close = view.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialogs.dismiss();

            }
        });
        alertDialogs = new AlertDialog.Builder(getContext(), R.style.TransparentDialog).setView(view).create();
        alertDialogs.show();
    }


    private void showontrialDialog() {
        // Only delegates; no dialog is shown.
        trialnew();

    }

    /**
     * 开通体验版
     */

    public void trialnew() {
        // Asks the server to start the trial, then reloads user info whatever code comes back.
        // When that reload finishes, location upload is switched on, the last saved location is
        // sent if present, and the server message is shown.
        Log.d("print", getClass().getSimpleName() + ">>>>---xx---------->" + SharedUtil.getString("userID"));
        ApiRetrofit.getInstance().getApiService().maketryOuts(SharedUtil.getString("userID"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Codeentity>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(final Codeentity rsms) {
                        Log.d("print", getClass().getSimpleName() + ">>>>---xx---------->" + rsms);

                        MainActivity.getUserInfo(getString(R.string.joinType), new MainActivity.OnClickListeners() {
                            @Override
                            public void onOk() {
                                SharedUtil.putBoolean("isaddlocation", true); //自动上传位置
                                if (SharedUtil.getString("latitude") != null && SharedUtil.getString("longitude") != null && SharedUtil.getString("userID") != null) {
                                    Double latitude = Double.parseDouble(SharedUtil.getString("latitude"));
                                    Double longitude = Double.parseDouble(SharedUtil.getString("longitude"));

                                    // A latitude of exactly 0 is treated as no real fix and is not
                                    // sent.
                                    if (latitude != 0) {
                                        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                                        HomeFragment.putLocation(SharedUtil.getString("longitude"), SharedUtil.getString("latitude"), SharedUtil.getString("address"), time, SharedUtil.getString("positionway"));
                                    }
                                }
                                // Runs even when no saved location was sent above.
                                HomeFragment.updatelocation(getActivity());
                                Toast.makeText(getContext(), rsms.getMsg(), Toast.LENGTH_SHORT).show();

                            }
                        });

                    }
                });
    }

    /**
     * 设置地图类型
     */

    public void settype(View view, int viewid) {
        // Selects exactly the button matching viewid and clears the other four; an ID not in rids
        // clears all five.
        for (int rid : rids) {
            view.findViewById(rid).setSelected(viewid == rid);
        }
    }

    /**
     * Builds the bottom menu each time it opens. Each item needs a signed-in user. The five type
     * buttons switch the map, store the choice and move the selection.
     */
    public void showDialogmoer(Context context) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.diolog_more, null);
        view.findViewById(R.id.lookvisitor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SharedUtil.getString("userID") != null) {
                    getVistor();
                } else {
                    startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                    Toast.makeText(getActivity(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                }
            }
        });
        view.findViewById(R.id.maplist).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SharedUtil.getString("userID") != null) {
                    startActivity(new Intent(getActivity(), MaplistActivity.class));
                } else {
                    //未登录
                    startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                    Toast.makeText(getActivity(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                }
            }
        });
        view.findViewById(R.id.seekhelp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SharedUtil.getString("userID") != null) {
                    startActivity(new Intent(getActivity(), AddContactActivity.class));

                } else {
                    startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                    Toast.makeText(getActivity(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                }
            }
        });
        view.findViewById(R.id.police).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SharedUtil.getString("userID") != null) {
                    startActivity(new Intent(getActivity(), SosActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                    Toast.makeText(getActivity(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                }
            }
        });
        view.findViewById(R.id.compass).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SharedUtil.getString("userID") != null) {
                    startActivity(new Intent(getActivity(), CompassActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                    Toast.makeText(getActivity(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                }
            }
        });
        view.findViewById(R.id.wechatvoice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SharedUtil.getString("userID") != null) {
                    startActivity(new Intent(getActivity(), WechatvoiceActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                    Toast.makeText(getActivity(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // One shared listener per button; the switch on the clicked ID picks the type, so applying
        // and saving stay together.
        for (int rid : rids) {
            view.findViewById(rid).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.textbt1:
                            settype(view, R.id.textbt1);
                            aMap.setMapType(AMap.MAP_TYPE_NORMAL);
                            SharedUtil.putInt("maptype", AMap.MAP_TYPE_NORMAL);
                            break;
                        case R.id.textbt2:
                            settype(view, R.id.textbt2);
                            aMap.setMapType(AMap.MAP_TYPE_SATELLITE);
                            SharedUtil.putInt("maptype", AMap.MAP_TYPE_SATELLITE);
                            break;
                        case R.id.textbt3:

                            settype(view, R.id.textbt3);
                            aMap.setMapType(AMap.MAP_TYPE_NIGHT);
                            SharedUtil.putInt("maptype", AMap.MAP_TYPE_NIGHT);
                            break;
                        case R.id.textbt4:
                            settype(view, R.id.textbt4);
                            aMap.setMapType(AMap.MAP_TYPE_NAVI);
                            SharedUtil.putInt("maptype", AMap.MAP_TYPE_NAVI);
                            break;
                        case R.id.textbt5:
                            settype(view, R.id.textbt5);
                            aMap.setMapType(AMap.MAP_TYPE_BUS);
                            SharedUtil.putInt("maptype", AMap.MAP_TYPE_BUS);
                            break;

                    }
                }
            });

        }
        // Marks the saved type when the menu opens. A value outside the five types, such as -1,
        // leaves nothing selected.
        switch (SharedUtil.getInt("maptype")) {
            case AMap.MAP_TYPE_NORMAL:
                settype(view, R.id.textbt1);
                break;
            case AMap.MAP_TYPE_SATELLITE:
                settype(view, R.id.textbt2);

                break;
            case AMap.MAP_TYPE_NIGHT:
                settype(view, R.id.textbt3);

                break;
            case AMap.MAP_TYPE_NAVI:
                settype(view, R.id.textbt4);

                break;
            case AMap.MAP_TYPE_BUS:
                settype(view, R.id.textbt5);

                break;

            default:
        }
        bottomDialog = new Dialog(context, R.style.BottomDialog);
        // setContentView must come first: the view gets its layout params only when added, and
        // they are then widened to the full screen width.
        bottomDialog.setContentView(view);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = context.getResources().getDisplayMetrics().widthPixels;
        view.setLayoutParams(layoutParams);
        bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
        bottomDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        bottomDialog.show();

    }

    /**
     * Asks for the count of unread requests. When it is above zero, the first request's ID and
     * content are saved to preferences and shown. The saved copy lets a later "LocationFragment"
     * event show the request again.
     */
    private void getMessage() {
        if (SharedUtil.getString("userID") != null) {
            ApiRetrofit.getInstance().getApiService().getMessageNum(SharedUtil.getString("userID"))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<MessageNumBean>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(MessageNumBean messageNumBean) {
                            Log.d("MessageNumBean", messageNumBean.toString());
                            if (messageNumBean.getCode() == 1) {
                                if (messageNumBean.getData().getNum() > 0) {
                                    SharedUtil.putString("Messageid", messageNumBean.getData().getMessageInfo().getMessageid());
                                    SharedUtil.putString("Content", messageNumBean.getData().getMessageInfo().getContent());
                                    showdiogMessage(messageNumBean.getData().getMessageInfo().getMessageid(), messageNumBean.getData().getMessageInfo().getContent());
                                }
                            }
                        }
                    });
        }
    }

    public void showdiogMessage(final String id, final String content) {
        // Returns early while a request dialog is open, so repeated loads or events do not stack
        // dialogs.
        if (alertDialog != null && alertDialog.isShowing()) {
            return;
        }
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_friend_toast, null);
        TextView textcont = view.findViewById(R.id.textcont);
        textcont.setText(content);
        view.findViewById(R.id.agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                // "1" agrees to the request and "2" ignores it; each button closes the dialog
                // before the call.
                agreeApply(id, "1");
            }
        });
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                agreeApply(id, "2");
            }
        });
        alertDialog = new AlertDialog.Builder(getContext(), R.style.TransparentDialog).setView(view).create();
        alertDialog.show();
    }

    /**
     * 请求列表 同意或者忽略加好友请求
     *
     * @param messageId
     * @param type
     */
    private void agreeApply(String messageId, final String type) {
        // Sends the answer with a fixed fourth argument "2". Any success response clears the saved
        // request; errors keep it so it can be shown again.
        ApiRetrofit.getInstance().getApiService().agreeApply(SharedUtil.getString("userID"), messageId, type, "2")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<RequestFriend>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(RequestFriend requestFriend) {
                        if (type.contains("1")) {
                            // Reads the first 11 characters of the saved content, so it must run
                            // before the clears below. A shorter content makes substring throw.
                            HomeFragment.getuid(SharedUtil.getString("Content").substring(0, 11), getContext(), "shuaxin");//搜索好友
                        }
                        SharedUtil.putString("Messageid", null);
                        SharedUtil.putString("Content", null);
                        if (type.contains("1")) {
                            // Posting "LocationFragment" reaches this fragment's own handler,
                            // which reloads the map.
                            EventBus.getDefault().post(new FirstEvent("LocationFragment"));
                        }
                    }
                });
    }
}
