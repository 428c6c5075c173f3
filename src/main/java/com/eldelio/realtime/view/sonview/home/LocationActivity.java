/*
 * Shows one person's location history on an AMap map: either the latest point with a shaded circle
 * around it, or a full track between a chosen start and end time. onCreate reads the person's
 * phone, name, avatar and friendid from the Intent, sets the range to today 00:00:00 through
 * 23:59:59, and then calls initData. initData posts the range to the server and filters the
 * returned records into the shared point lists. initSelected then uses the type field to pick
 * drawlocation or drawLine. The time pickers in showtime change startTiemLong and endTiemLong, and
 * those values are used by the next request.
 */
package com.eldelio.realtime.view.sonview.home;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.utils.SpatialRelationUtil;
import com.amap.api.maps.utils.overlay.SmoothMoveMarker;
import com.bumptech.glide.Glide;
import com.eldelio.realtime.R;
import com.eldelio.realtime.adapter.AddressAdapter;
import com.eldelio.realtime.api.ApiRetrofit;
import com.eldelio.realtime.entity.Codeentity;
import com.eldelio.realtime.entity.LocationBean;
import com.eldelio.realtime.utils.NetWorkUtils;
import com.eldelio.realtime.utils.SharedUtil;
import com.eldelio.realtime.utils.Showdiog;
import com.eldelio.realtime.utils.sin.SignForInster;
import com.eldelio.realtime.view.main.activity.BaseActivity;
import com.eldelio.realtime.view.sonview.my.MembersActivity;
import com.eldelio.realtime.view.sonview.my.login.OneKeyLoginActivity;
import com.ycuwq.datepicker.date.DatePicker;
import com.ycuwq.datepicker.time.HourAndMinutePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.TreeMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LocationActivity extends BaseActivity {
    private MapView mMapView;
    private AMap aMap;
    //    开始时间，结束时间，电话号码，名字
    private TextView startTime, endTime, phonenumber, name;
    private TextView guiji, looklocation;
    //全部的点 以前的点 今天的点
    private List<LatLng> latLngs = new ArrayList<>();
    /**
     * latLng1 holds in-range points from before today's midnight, plus copies of today's first
     * point once both lists have points; latLng2 holds points from midnight on. drawLine draws
     * each list as its own polyline.
     */
    private List<LatLng> latLng1 = new ArrayList<>();
    private List<LatLng> latLng2 = new ArrayList<>();
    //位置范围圆圈
    Circle circle;
    //全部位置信息
    private List<LocationBean.DataBean> locationbean;
    /**
     * Records whose addTime falls inside the current range, in server order; rebuilt on each
     * successful response and listed by showaddress.
     */
    private List<LocationBean.DataBean> data = new ArrayList<>();
    /**
     * 1 draws the latest position (drawlocation), 2 draws the track (drawLine); it starts from the
     * "type" extra and the two buttons overwrite it before each request.
     */
    private int type = 1;
    private String phonenumberstr;
    /**
     * Null when the screen shows the user's own data; replaced by the literal "yanshi" when the
     * phone extra matches the fixed number checked in onCreate.
     */
    private String friendid;
    private String namestr;
    /**
     * Scratch calendar for the pickers; showtime reloads it from the start or end value before
     * reading it.
     */
    private Calendar cal;
    private DatePicker datePicker;
    private HourAndMinutePicker hourAndMinutePicker;
    /**
     * Holds whichever dialog was created last, either the picker or the address list, so each
     * close handler dismisses the dialog currently stored here.
     */
    private AlertDialog alertDialog;
    /**
     * Inclusive range bounds in epoch milliseconds; both are sent in the request and reused to
     * filter the response on the device.
     */
    private long startTiemLong;
    private long endTiemLong;
    private String searchtimes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);
        Window window = getWindow();
        // On Lollipop and later the status bar turns transparent and the layout draws behind it;
        // on M and later the light-status-bar flag is added so the icons turn dark. Older versions
        // fall back to the translucent-status flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//设置字体图标颜色
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);

        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        }

        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView signIn = findViewById(R.id.tv_sign_in);
        LinearLayout startTimely = findViewById(R.id.starttimely);
        startTimely.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picking a start time needs the stored "ismember" flag; non-members are sent to
                // MembersActivity if the network is up, otherwise they only get the network toast.
                if (!SharedUtil.getBoolean("ismember")) {
                    if (NetWorkUtils.isNetworkAvailable(LocationActivity.this)) {
                        Intent intent = new Intent(LocationActivity.this, MembersActivity.class);
                        startActivity(intent);
                        Toast.makeText(LocationActivity.this, "开通vip会员可查看轨迹", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(LocationActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();

                    }
                } else {
                    showtime(1);
                }
            }
        });
        LinearLayout endtimely = findViewById(R.id.endtimely);
        endtimely.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same membership gate as the start-time row, but it opens the picker for the end
                // time.
                if (!SharedUtil.getBoolean("ismember")) {
                    if (NetWorkUtils.isNetworkAvailable(LocationActivity.this)) {
                        Intent intent = new Intent(LocationActivity.this, MembersActivity.class);
                        startActivity(intent);
                        Toast.makeText(LocationActivity.this, "开通vip会员可查看轨迹", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(LocationActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();

                    }
                } else {
                    showtime(2);
                }
            }
        });
        startTime = findViewById(R.id.starttime);
        endTime = findViewById(R.id.endtime);
        // df parses full timestamps and df1 yields only the day; appending " 23:59:59" to df1's
        // output builds the last second of a day.
        final SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        final SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd");
        startTime.setText(df1.format(new Date()));
        endTime.setText(df1.format(new Date()));
        // If today's local day is D, start becomes D 00:00:00.000 and end becomes D 23:59:59.000,
        // so a default query covers today only.
        try {
            startTiemLong = df1.parse(df1.format(new Date())).getTime();
            endTiemLong = df.parse(df1.format(new Date()) + " 23:59:59").getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        //获取地图控件引用
        mMapView = findViewById(R.id.map);
        //在activity执行onCreate时执行mMapView.onCreate(savedInstanceState)，创建地图
        mMapView.onCreate(savedInstanceState);
        //初始化地图
        initMap();
        Intent intent = getIntent();
        phonenumber = findViewById(R.id.phonenumber);
        // The phone extra is shown in brackets; it is also tested below and decides whether this
        // screen uses the "yanshi" path.
        phonenumberstr = intent.getStringExtra("phonenumber");
        phonenumber.setText("(" + phonenumberstr + ")");
        final String heardurl = intent.getStringExtra("heardurl");
        friendid = intent.getStringExtra("friendid");
        name = findViewById(R.id.name);
        namestr = intent.getStringExtra("name");
        name.setText(namestr);
        //        用户的名称
        signIn.setText(namestr);
        ImageView heard = findViewById(R.id.headimg);
        // A non-null friendid means another person's data; the fixed number shown below switches
        // to the bundled avatar and the "yanshi" id, and no visitor record is sent.
        if (friendid != null) {
            if (phonenumberstr.contains("187****4230")) {
                heard.setImageResource(R.drawable.icon_headimg);
                friendid = "yanshi";
            } else {
                // A remote avatar is loaded only when a URL was passed that does not contain
                // "icon_groupsendheard"; otherwise the bundled head icon is used.
                if (heardurl != null && !heardurl.contains("icon_groupsendheard")) {
                    Glide
                            .with(LocationActivity.this)
                            .load(heardurl)
                            .into(heard);
                } else {
                    Glide
                            .with(LocationActivity.this)
                            .load(R.drawable.icon_headimg)
                            .into(heard);
                }
                // Records the visit on the server, only for a real friend id and only once per
                // onCreate.
                addVistor(friendid);
            }
        } else {
            if (heardurl != null && !heardurl.contains("icon_groupsendheard")) {
                Glide
                        .with(LocationActivity.this)
                        .load(heardurl)
                        .into(heard);
            } else {
                Glide
                        .with(LocationActivity.this)
                        .load(R.drawable.icon_headimg)
                        .into(heard);
            }
        }
        // The initial load (initData(false) below) draws according to this value, which defaults
        // to 1.
        type = intent.getIntExtra("type", 1);
        guiji = findViewById(R.id.guiji);
        looklocation = findViewById(R.id.looklocation);
        guiji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // type is set before the range check, so a rejected click still leaves type at 2
                // for later refreshes.
                type = 2;
                String startf = df1.format(startTiemLong);
                String endf = df1.format(endTiemLong);
                // Both strings are yyyy-MM-dd of equal length, so contains means equal: start on
                // day D and end on day D pass, but end on D+1 is rejected even if under 24 hours
                // later.
                if (!startf.contains(endf)) {
                    Toast.makeText(LocationActivity.this, " 每次查询不能超过24小时，请修改筛选时间", Toast.LENGTH_SHORT).show();
                    return;
                }
                // For the "yanshi" id the track button opens FreetrialActivity instead of
                // requesting data.
                if (friendid != null && friendid.contains("yanshi")) {
                    Intent intent = new Intent(LocationActivity.this, FreetrialActivity.class);
                    startActivity(intent);
                } else {
                    initData(true);
                }
            }
        });
        looklocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 1;
                String startf = df1.format(startTiemLong);
                String endf = df1.format(endTiemLong);
                // Same same-day check as the track button; this path has no "yanshi" branch and
                // always requests.
                if (!startf.contains(endf)) {
                    Toast.makeText(LocationActivity.this, " 每次查询不能超过24小时，请修改筛选时间", Toast.LENGTH_SHORT).show();
                    return;
                }
                initData(true);
            }
        });
//获取接口数据
        searchtimes = intent.getStringExtra("startTiemLongs");
        if (searchtimes != null) {
//是当天的记录直接加载，否则弹框询问
            if (isdate(searchtimes)) {
                initData(false);
            } else {
                new Showdiog().showlookDialog(this, searchtimes, new Showdiog.OnClickListeners() {
                    @Override
                    public void onCancel() {
                        // onCancel narrows the range to the whole day of the given timestamp
                        // before loading; a parse failure skips the load entirely.
                        try {
                            Date date = df.parse(searchtimes);
                            startTime.setText(df1.format(date));
                            endTime.setText(df1.format(date));
                            startTiemLong = df1.parse(df1.format(date)).getTime();
                            endTiemLong = df.parse(df1.format(date) + " 23:59:59").getTime();
                            initData(false);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void determine() {
                        // determine keeps today's default range and loads it.
                        initData(false);
                    }
                });
            }
        } else {
            initData(false);
        }
        // The added minute and zeroed seconds are overwritten by showtime, which always sets cal
        // from a stored bound before use.
        cal = Calendar.getInstance();
        cal.add(Calendar.MINUTE, 1);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        LinearLayout add = findViewById(R.id.addfriend);
        // The add-friend entry is hidden only when a real friend is shown to a member; it stays
        // for own data, the "yanshi" id and non-members.
        if (friendid != null && !friendid.contains("yanshi") && SharedUtil.getBoolean("ismember")) {
            add.setVisibility(View.GONE);
        }
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null stored userID means not logged in, so the one-key login screen opens
                // instead of AddFriendActivity.
                if (SharedUtil.getString("userID") == null) {
                    Intent intent = new Intent(LocationActivity.this, OneKeyLoginActivity.class);
                    startActivity(intent);
                    Toast.makeText(LocationActivity.this, "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(LocationActivity.this, AddFriendActivity.class);
                    startActivity(intent);
                }
            }
        });
        TextView textname = findViewById(R.id.textname);
        // Both labels are hidden when the stored "showad" flag is true and shown otherwise.
        if (SharedUtil.getBoolean("showad")) {
            textname.setVisibility(View.GONE);
        } else {
            textname.setVisibility(View.VISIBLE);
        }
        TextView textnumber = findViewById(R.id.textnumber);
        if (SharedUtil.getBoolean("showad")) {
            textnumber.setVisibility(View.GONE);
        } else {
            textnumber.setVisibility(View.VISIBLE);
        }
    }

    /**
     * @param searchtime 判断是否 是当天
     */
    public boolean isdate(String searchtime) {
        // Returns true only when the parsed day equals today's day; on a parse failure it keeps
        // the initial false.
        boolean today = false;
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd");
        Date date1 = null;
        try {
            date1 = df.parse(searchtime);
            today = df1.format(date1).contains(df1.format(new Date())) ? true : false;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return today;
    }

    /**
     * 初始化地图
     */
    private void initMap() {
        // The map object is fetched once and reused; the camera starts at zoom 17 with the
        // built-in location button, zoom buttons and my-location layer off.
        if (aMap == null) {
            aMap = mMapView.getMap();
        }
        CameraUpdate zoom = CameraUpdateFactory.zoomTo(17);
        aMap.moveCamera(zoom);
        aMap.getUiSettings().setMyLocationButtonEnabled(false);//设置默认定位按钮是否显示，非必需设置。
        aMap.getUiSettings().setZoomControlsEnabled(false);// 设置是否显示默认缩放按钮，非必需设置。
        aMap.setMyLocationEnabled(false);

    }

    /**
     * 轨迹数据
     */
    private void initData(final boolean show) {

        // Nothing is requested when no userID is stored, so the map stays as it is.
        if (SharedUtil.getString("userID") != null) {
            // The comparator gives plain ascending key order, so parameters reach SignForInster
            // sorted by name.
            TreeMap<String, String> map = new TreeMap<>(new Comparator<String>() {
                @Override
                public int compare(String o1, String o2) {
                    return o1.compareTo(o2);
                }
            });
            map.put("userToken", SharedUtil.getString("userID"));
            // Bounds are sent as full timestamps, e.g. start D 00:00:00 and end D 23:59:59.
            map.put("startTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(startTiemLong));
            map.put("endTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(endTiemLong));
            if (friendid != null) {
                map.put("beinvitedUid", friendid);
                if (friendid.contains("yanshi")) {
                    // For the "yanshi" id the joinType string resource is sent as an extra
                    // parameter.
                    map.put("yanshiAppId", getString(R.string.joinType));
                }
            }
            // SignForInster turns the sorted map into the string sent as a form-urlencoded body.
            String sign = SignForInster.maptobody(map);
            RequestBody body = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), sign);
            ApiRetrofit.getInstance()
                    .getApiService()
                    .getMeLocation(body)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<LocationBean>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Any failure, including a parse or server error surfaced by Retrofit,
                            // shows only the network toast and leaves the map unchanged.
                            Toast.makeText(LocationActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onNext(LocationBean bean) {
                            // The response may arrive after the activity is gone; returning early
                            // avoids touching destroyed views and the released MapView.
                            if (isDestroyed()) {
                                return;
                            }
                            Log.d("printlocationfragment", bean.toString());
                            // Only code 1 is treated as success; any other code shows the server's
                            // msg, and a null data list does nothing.
                            if (bean.getCode() == 1) {
                                if (bean.getData() != null) {
                                    locationbean = bean.getData();
                                    // All lists are cleared first, so repeated queries replace the
                                    // old points instead of adding to them.
                                    data.clear();
                                    latLngs.clear();
                                    latLng1.clear();
                                    latLng2.clear();
                                    // 当天零点的时间戳
                                    long createtime = (System.currentTimeMillis() + TimeZone.getDefault().getRawOffset()) / (1000 * 3600 * 24) * (1000 * 3600 * 24) - TimeZone.getDefault().getRawOffset();
                                    String timestr;
                                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                                    for (LocationBean.DataBean bean1 : bean.getData()) {
                                        Log.d("printlocationTimeAll", bean1.getAddTime() + "==" + bean1.getPhone());
                                        try {
                                            // Records whose addTime cannot be parsed are skipped
                                            // through the ParseException catch.
                                            timestr = format.parse(bean1.getAddTime()).getTime() + "";
                                            Log.e("time", startTiemLong + "," + timestr + "," + endTiemLong);
                                            // Both bounds are inclusive, so a record at exactly
                                            // 23:59:59 of the end day is kept.
                                            if (Long.parseLong(timestr) >= startTiemLong && Long.parseLong(timestr) <= endTiemLong) {
                                                Log.e("printlocationTimeC", bean1.toString());
                                                Log.d("print", getClass().getSimpleName() + ">>>>------------->" + bean1.toString());
                                                data.add(bean1);
                                                // Points from local midnight on go to latLng2 and
                                                // earlier ones to latLng1, so the two spans get
                                                // different line colours.
                                                if (Long.parseLong(timestr) >= createtime) {
                                                    latLng2.add(new LatLng(Double.parseDouble(bean1.getLatitude()), Double.parseDouble(bean1.getLongitude())));
                                                } else {
                                                    latLng1.add(new LatLng(Double.parseDouble(bean1.getLatitude()), Double.parseDouble(bean1.getLongitude())));
                                                }
                                                // After both lists have points, each further
                                                // in-range record appends today's first point to
                                                // latLng1 again, so the earlier line ends at the
                                                // start of today's line.
                                                if (!(latLng2.size() == 0) && !(latLng1.size() == 0)) {
                                                    latLng1.add(latLng2.get(0));
                                                }
                                                // latLngs keeps every in-range point in server
                                                // order; drawLine and drawlocation read its first
                                                // and last entries.
                                                latLngs.add(new LatLng(Double.parseDouble(bean1.getLatitude()), Double.parseDouble(bean1.getLongitude())));
                                            }
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    if (type == 2) {
                                        // In track mode the camera fits all points with 200 pixels
                                        // of padding before drawing.
                                        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(getBounds(latLngs), 200));
                                    }
                                    initSelected(show);
                                }
                            } else {
                                Toast.makeText(LocationActivity.this, bean.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }


                    });
        }
    }

    //根据全部点获取显示范围
    public static LatLngBounds getBounds(List<LatLng> pointList) {
        LatLngBounds.Builder builder = LatLngBounds.builder();
        // A null list returns a builder with nothing included, matching the empty-list result.
        if (pointList == null) {
            return builder.build();
        }
        for (int i = 0; i < pointList.size(); i++) {
            builder.include(pointList.get(i));
        }
        return builder.build();
    }

    private void initSelected(boolean show) {

        // Only track mode with show true also opens the address list; the initial load passes
        // false.
        if (type == 2) {
            drawLine();
            if (show) {
                showaddress();
            }
        } else {
            drawlocation();
        }
    }

    /**
     * 绘制当前位置和轨迹
     */
    private void drawLine() {
        for (LatLng latLng :
                latLngs) {

        }
        // Removes every overlay from earlier draws, including the circle and any moving marker.
        aMap.clear();
        if (latLngs == null || latLngs.size() == 0) {
            Toast.makeText(this, "该时间段暂无位置记录", Toast.LENGTH_SHORT).show();
            showlocation();
        } else if (latLngs.size() == 1) {
            MarkerOptions options = new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_show))).position(latLngs.get(0));
            aMap.addMarker(options);

        } else {
            // When the first and last points are identical, a point offset by 0.0001 in both
            // latitude and longitude is appended to latLngs and latLng2, so the start and end
            // markers do not overlap.
            if (latLngs.get(0).longitude == latLngs.get(latLngs.size() - 1).longitude && latLngs.get(0).latitude == latLngs.get(latLngs.size() - 1).latitude) {
                latLngs.add(new LatLng(latLngs.get(0).latitude + 0.0001, latLngs.get(0).longitude + 0.0001));
                latLng2.add(new LatLng(latLngs.get(0).latitude + 0.0001, latLngs.get(0).longitude + 0.0001));
            }

            SmoothMoveMarker smoothMarker = new SmoothMoveMarker(aMap);
            smoothMarker.setDescriptor(BitmapDescriptorFactory.fromResource(R.drawable.icon_cursor));
            LatLng drivePoint = latLngs.get(0);
            // The library returns the index of the track point nearest the first point; that entry
            // is set to the first point, and the marker moves from there to the end over a total
            // duration of 40.
            Pair<Integer, LatLng> pair = SpatialRelationUtil.calShortestDistancePoint(latLngs, drivePoint);
            latLngs.set(pair.first, drivePoint);
            // subList is a view of latLngs, not a copy.
            List<LatLng> subList = latLngs.subList(pair.first, latLngs.size());
            smoothMarker.setPoints(subList);
            smoothMarker.setTotalDuration(40);
            smoothMarker.startSmoothMove();
            // The start marker sits on the first point and the end marker on the last one, which
            // may be the nudged point added above.
            MarkerOptions options = new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_start_texts))).position(latLngs.get(0));
            aMap.addMarker(options);
            // Earlier points use the greed colour and today's points use lineColor, each 10 wide.
            aMap.addPolyline(new PolylineOptions().addAll(latLng1).width(10).color(getResources().getColor(R.color.greed)));
            aMap.addPolyline(new PolylineOptions().addAll(latLng2).width(10).color(getResources().getColor(R.color.lineColor)));
            MarkerOptions options1 = new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_end_texts))).position(latLngs.get(latLngs.size() - 1));
            aMap.addMarker(options1);
        }

    }

    private void drawlocation() {
        for (LatLng latLng :
                latLngs) {

        }
        aMap.clear();
        if (latLngs == null || latLngs.size() == 0) {
            Toast.makeText(this, "该时间段暂无位置记录", Toast.LENGTH_SHORT).show();
            showlocation();
        } else {
            // Only the newest in-range point, the last in server order, is marked; the camera
            // centres on it and keeps its zoom.
            LatLng latLng = latLngs.get(latLngs.size() - 1);
            MarkerOptions options = new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_show1))).position(latLng);
            aMap.addMarker(options);
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
            drawCircle(latLng);
        }


    }


    public void drawCircle(LatLng mCurrentLatLng) {
        // The circle centre is moved 0.00025 degrees of latitude north of the point.
        LatLng columbus = new LatLng(mCurrentLatLng.latitude + 0.00025, mCurrentLatLng.longitude);

        StringBuilder stringBuilder = new StringBuilder("#0572F8");
        // Inserting "50" after '#' turns "#0572F8" into "#500572F8", the same blue with alpha 0x50
        // (80 of 255), used for the fill; the stroke stays opaque.
        stringBuilder.insert(1, "50");

        if (circle != null) {
            circle = null;
        }
        // The circle uses a radius of 100, and the new circle is stored in the field.
        circle = aMap.addCircle(new CircleOptions().center(columbus)
                .radius(100)
                .fillColor(Color.parseColor(stringBuilder.toString()))
                .strokeColor(Color.parseColor("#0572F8"))
                .strokeWidth(3));
    }

    public void showlocation() {
    }

    public void showaddress() {
        // With no in-range records no dialog is shown.
        if (data.size() == 0) {
            showlocation();
        } else {
            View inflate = LayoutInflater.from(this).inflate(R.layout.diolog_address, null);

            inflate.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                }
            });
            RecyclerView ry = inflate.findViewById(R.id.ry);
            ry.setLayoutManager(new LinearLayoutManager(this));
            AddressAdapter addressAdapter = new AddressAdapter(this);
            ry.setAdapter(addressAdapter);
            // For the "yanshi" id, records whose place name contains the marker phrase "前台不展示" are
            // dropped from the list shown; other users see every record in data.
            if (friendid != null && friendid.contains("yanshi")) {
                List<LocationBean.DataBean> yanshilist = new ArrayList<>();
                for (int i = 0; i < data.size(); i++) {
                    if (!data.get(i).getPlaceName().contains("前台不展示")) {
                        yanshilist.add(data.get(i));
                    }
                }
                addressAdapter.setDatas(yanshilist);
            } else {
                addressAdapter.setDatas(data);
            }

            // Stored in the shared field so the close button above can dismiss it.
            alertDialog = new AlertDialog.Builder(this, R.style.TransparentDialog)
                    .setView(inflate).create();
            alertDialog.show();
        }

    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //在activity执行onSaveInstanceState时执行mMapView.onSaveInstanceState(outState)，保存地图当前的状态
        mMapView.onSaveInstanceState(outState);
    }

    /**
     * 显示日期选择器
     */
    private void showtime(final int type) {
        // type here is the parameter, 1 for start and 2 for end, not the display-mode field.
        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_calendar, null);
        TextView texttitel = inflate.findViewById(R.id.texttitel);
        // The picker opens on the stored bound, e.g. end starts at 23:59.
        if (type == 1) {
            texttitel.setText("开始时间");
            cal.setTimeInMillis(startTiemLong);
        } else {
            texttitel.setText("结束时间");
            cal.setTimeInMillis(endTiemLong);
        }
        datePicker = inflate.findViewById(R.id.datePicker);
        hourAndMinutePicker = inflate.findViewById(R.id.hourAndMinutePicker);
        // Calendar months count from 0 and the DatePicker counts from 1, hence the +1 here and the
        // -1 when reading back.
        datePicker.setDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH));
        hourAndMinutePicker.setTime(cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE));
        TextView cancel = inflate.findViewById(R.id.cancel2);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Cancel does not close the dialog or change either bound: it resets the pickers
                // to now and writes cal's loaded time to the label as a full timestamp.
                datePicker.setDate(Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH) + 1, Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
                hourAndMinutePicker.setTime(Calendar.getInstance().get(Calendar.HOUR_OF_DAY), Calendar.getInstance().get(Calendar.MINUTE));
                if (type == 1) {
                    startTime.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(cal.getTime().getTime()));
                } else {
                    endTime.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(cal.getTime().getTime()));
                }
            }
        });
        TextView sure = inflate.findViewById(R.id.sure2);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                // cal.set with five fields leaves seconds and milliseconds as loaded from the
                // bound; the dialog closes even when the check below rejects the value.
                cal.set(datePicker.getYear(), datePicker.getMonth() - 1, datePicker.getDay(), hourAndMinutePicker.getHour(), hourAndMinutePicker.getMinute());
                if (type == 1) {
                    long timelong = cal.getTime().getTime();
                    // Start may equal end but not exceed it; a rejected value leaves both the
                    // bound and its label unchanged.
                    if (timelong > endTiemLong) {
                        Toast.makeText(LocationActivity.this, "开始时间必须小于结束时间", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        startTiemLong = timelong;
                    }
                    startTime.setText(new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime().getTime()));
                } else {

                    long timelong = cal.getTime().getTime();
                    // The end value must not be earlier than the start; equal values are accepted.
                    if (startTiemLong > timelong) {
                        Toast.makeText(LocationActivity.this, "结束时间必须大于开始时间", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        endTiemLong = timelong;
                    }

                    endTime.setText(new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime().getTime()));
                }
            }
        });
        alertDialog = new AlertDialog.Builder(this, R.style.TransparentDialog)
                .setView(inflate).create();
        alertDialog.show();
    }

    /**
     * 添加访客记录
     */
    private void addVistor(String friendid) {
        // The visitor record is sent only when logged in; the response is only logged and errors
        // are ignored.
        if (SharedUtil.getString("userID") != null) {
            ApiRetrofit.getInstance()
                    .getApiService().addVistor(SharedUtil.getString("userID"), friendid)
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
                        public void onNext(Codeentity codeentity) {
                            Log.d("print", getClass().getSimpleName() + ">>>>------------->" + codeentity);
                        }
                    });
        }
    }
}
