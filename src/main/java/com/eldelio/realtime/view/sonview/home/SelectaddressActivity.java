package com.eldelio.realtime.view.sonview.home;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.eldelio.realtime.R;
import com.eldelio.realtime.adapter.SelectaddressAdapter;

import java.util.List;

/**
 * Lets the user pick an address from points of interest near the current location or a tapped map
 * point, and returns it to the caller.
 */
public class SelectaddressActivity extends AppCompatActivity implements AMap.OnMapClickListener {

    private MapView mMapView;
    private AMap aMap;
    MyLocationStyle myLocationStyle;
    private RecyclerView rl;
    private SelectaddressAdapter adapter;
    private ProgressBar bufferid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selectaddress);
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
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
        mMapView = findViewById(R.id.map);
        // MapView must receive onCreate with the saved state before getMap is used. The other
        // lifecycle calls are forwarded below for the same reason.
        mMapView.onCreate(savedInstanceState);
        if (aMap == null) {
            aMap = mMapView.getMap();
        }
        initMap();
        bufferid = findViewById(R.id.bufferid);
        rl=findViewById(R.id.rl);
        rl.setLayoutManager(new LinearLayoutManager(SelectaddressActivity.this));
        adapter=new SelectaddressAdapter(SelectaddressActivity.this);
        rl.setAdapter(adapter);
        adapter.setOnItemClickListener(new SelectaddressAdapter.OnItemClickListener() {
            @Override
            public void onClick(PoiItem poiItem) {
                Intent intent = getIntent();
                // The result extras are "address", "Latitude" and "Longitude", the last two as
                // doubles. Callers must read these exact keys.
                intent.putExtra("address",poiItem.getTitle());
                intent.putExtra("Latitude",poiItem.getLatLonPoint().getLatitude());
                intent.putExtra("Longitude",poiItem.getLatLonPoint().getLongitude());
                //resultCode就是当前活动的结果码
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
    private void initMap() {
        //设置定位位置
        myLocationStyle = new MyLocationStyle();//初始化定位蓝点样式类
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE);
        myLocationStyle.showMyLocation(true);
        myLocationStyle.strokeColor(Color.parseColor("#0572F8"));
        // In ARGB form, alpha 0x50 is 80 of 255, about 31 percent opacity, over the same blue as
        // the stroke.
        myLocationStyle.radiusFillColor(Color.parseColor("#500572F8"));
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.icon_thumbtack));
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.moveCamera(CameraUpdateFactory.zoomTo(17));
        aMap.getUiSettings().setMyLocationButtonEnabled(false);//设置默认定位按钮是否显示
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.setMyLocationEnabled(true);// 显示定位层并可触发定位
        aMap.setOnMyLocationChangeListener(new AMap.OnMyLocationChangeListener() {
            @Override
            public void onMyLocationChange(Location location) {
                try {
                    // Each location callback starts a new search around the reported position.
                    query("",location.getLatitude(),location.getLongitude());
                }catch (AMapException e) {
                    e.printStackTrace();
                    bufferid.setVisibility(View.GONE);
                }
            }
        });
        aMap.setOnMapClickListener(this);
    }
    @Override
    public void onMapClick(LatLng latLng) {
        Log.d("print", getClass().getSimpleName() + ">>>>------------->"+"经度"+latLng.longitude+"纬度"+latLng.latitude);
        // clear removes the earlier pin, so only the latest tap is marked.
        aMap.clear();
        MarkerOptions markerOption = new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(this.getResources(),
                        R.drawable.icon_thumbtack)))
                .position(latLng);
        aMap.addMarker(markerOption);
        try {
            query("",latLng.latitude,latLng.longitude);
        }catch (AMapException e) {
            e.printStackTrace();
            bufferid.setVisibility(View.GONE);
        }
    }
    private void query(String address,double latitude,double longitude) throws AMapException {
        // The spinner shows and the list hides until the result callback runs. Every path in that
        // callback, and both catch blocks, hide the spinner again.
        bufferid.setVisibility(View.VISIBLE);
        rl.setVisibility(View.GONE);
        //开始搜索
        PoiSearch.Query query = new PoiSearch.Query(address, "", "");
        // Only the first page of up to 50 results is fetched.
        query.setPageSize(50);
        query.setPageNum(0);
        // 构造 PoiSearch 对象，并设置监听
        PoiSearch poiSearch = new PoiSearch(SelectaddressActivity.this, query);
        // 根据中心点坐标来搜周边的POI
        poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(latitude, longitude), 800));
        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            //搜索结果回调
            @Override
            public void onPoiSearched(PoiResult poiResult, int rCode) {
                // Any code other than 1000, or a null result, keeps the list hidden and leaves the
                // adapter's previous data in place.
                List<PoiItem> pois = rCode == 1000 && poiResult != null ? poiResult.getPois() : null;
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                //getLatLonPoint() 可获得经纬度
                if (pois != null) {
                    bufferid.setVisibility(View.GONE);
                    rl.setVisibility(View.VISIBLE);
                    adapter.setDatas(pois);
                    for (PoiItem item : pois) {
                        Log.d("print", getClass().getSimpleName() + ">>>>----搜索--------->" + item.getProvinceName() + "-" + item.getCityName() + "-" + item.getAdName() + "-" + item.getTitle() + "-" + item.getTel() + "-");
                    }
                } else {
                    bufferid.setVisibility(View.GONE);
                }
            }
            @Override
            public void onPoiItemSearched(PoiItem poiItem, int i) {

            }
        });
        poiSearch.searchPOIAsyn();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }
}
