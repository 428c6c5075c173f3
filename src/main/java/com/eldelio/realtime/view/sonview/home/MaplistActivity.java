/*
 * Manages the user's red flags. onCreate loads the list through getfencing into a plain string
 * adapter. The add button needs a non-empty name and then opens SelectaddressActivity for a
 * result; when a place comes back, onActivityResult sends addfencing with the name, address and
 * coordinates. The delete button sends delWeilan. Both writes go through change, which toasts the
 * reply and reloads the list, so after each successful reply the ListView is rebuilt from the
 * server.
 */
package com.eldelio.realtime.view.sonview.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.eldelio.realtime.R;
import com.eldelio.realtime.api.ApiRetrofit;
import com.eldelio.realtime.entity.Codeentity;
import com.eldelio.realtime.entity.MyRedFlagentity;
import com.eldelio.realtime.utils.SharedUtil;
import com.eldelio.realtime.view.main.activity.BaseActivity;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 我的红旗：列表、添加（在选择地点页选点）、删除
 */
public class MaplistActivity extends BaseActivity {
    /**
     * Holds one "title  address" line per flag and is cleared and refilled on each getfencing
     * reply.
     */
    private ArrayAdapter<String> adapter;
    /**
     * The name is read twice: when add is tapped, to check it is not empty, and again in
     * onActivityResult, where the text present at that moment is what gets sent.
     */
    private EditText flagtitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maplist);
        ((TextView) findViewById(R.id.title)).setText("我的红旗");
        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ((ListView) findViewById(R.id.flaglist)).setAdapter(adapter);
        flagtitle = findViewById(R.id.flagtitle);
        findViewById(R.id.addflag).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (flagtitle.getText().length() == 0) {
                    Toast.makeText(MaplistActivity.this, "请输入红旗名称", Toast.LENGTH_SHORT).show();
                } else {
                    // Request code 1 is matched in onActivityResult; results for any other code
                    // are ignored.
                    startActivityForResult(new Intent(MaplistActivity.this, SelectaddressActivity.class), 1);
                }
            }
        });
        findViewById(R.id.delflag).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delete request carries only the user token; no list item is passed with it.
                change(ApiRetrofit.getInstance().getApiService().delWeilan(SharedUtil.getString("userID")));
            }
        });
        getfencing();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An activity that finishes without calling setResult returns RESULT_CANCELED, so backing
        // out of place selection sends nothing.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // The coordinates are sent as strings built by concatenation, so 39.9 becomes "39.9".
            // A missing extra defaults to 0 and becomes "0.0".
            change(ApiRetrofit.getInstance().getApiService().addfencing(SharedUtil.getString("userID"),
                    flagtitle.getText().toString(), data.getStringExtra("address"),
                    "" + data.getDoubleExtra("Latitude", 0), "" + data.getDoubleExtra("Longitude", 0)));
        }
    }

    private void getfencing() {
        ApiRetrofit.getInstance().getApiService().getfencing(SharedUtil.getString("userID"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<MyRedFlagentity>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(MaplistActivity.this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(MyRedFlagentity entity) {
                        // The adapter is cleared before the code is checked, so a failed or empty
                        // reply leaves an empty list rather than stale entries. A network error
                        // skips this method and keeps the previous entries.
                        adapter.clear();
                        if (entity.getCode() == 1 && entity.getData() != null) {
                            for (MyRedFlagentity.DataBean flag : entity.getData()) {
                                // Two spaces separate the title from the address in each row.
                                adapter.add(flag.getTitle() + "  " + flag.getAddress());
                            }
                        }
                    }
                });
    }

    /**
     * 添加或删除红旗，完成后刷新列表
     */
    private void change(Observable<Codeentity> request) {
        // Callers only build the request; nothing is sent until it is subscribed here. Each
        // request runs on an IO thread and its callbacks run on the main thread.
        request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Codeentity>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(MaplistActivity.this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(Codeentity codeentity) {
                        Toast.makeText(MaplistActivity.this, codeentity.getMsg(), Toast.LENGTH_SHORT).show();
                        // The list is reloaded whatever the reply code is, so it matches the
                        // server after both successful and refused changes. A network error shows
                        // the toast and does not reload.
                        getfencing();
                    }
                });
    }
}
