/*
 * Lets the user pick a life status from a three-column grid and choose, with a switch, whether it
 * is shown. onCreate sets up the status bar, grid and switch, then starts two independent
 * requests: getstate fills the grid and getMyStatus sets the switch. Tapping a grid item calls
 * addstate, which posts the item's image URL with the battery level and closes the screen on
 * success. The isinit flag links getMyStatus and the switch listener, so the switch sends
 * setstatetypt only after the server's value has been applied.
 */
package com.eldelio.realtime.view.sonview.my;

import android.graphics.Color;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eldelio.realtime.R;
import com.eldelio.realtime.adapter.StateAdapter;
import com.eldelio.realtime.api.ApiRetrofit;
import com.eldelio.realtime.entity.Codeentity;
import com.eldelio.realtime.entity.Lifestateentity;
import com.eldelio.realtime.entity.MyStatusentity;
import com.eldelio.realtime.utils.SharedUtil;
import com.eldelio.realtime.utils.sin.SignForInster;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LifestateActivity extends AppCompatActivity {
    private RecyclerView rl;
    private StateAdapter adapter;
    private ProgressBar bufferid;
    private TextView tv_no_date;
    private ImageView icon_novisitor;
    private CheckBox statechack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lifestate);

        //设置沉开转换栏
        Window mWindow = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWindow.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            mWindow.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            // On Marshmallow and later the light-status-bar flag is added to layout-fullscreen, so
            // bar icons are drawn dark over the transparent bar; this call replaces the visibility
            // set just above rather than adding to it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                mWindow.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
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

        tv_no_date = findViewById(R.id.tv_no_date);
        icon_novisitor = findViewById(R.id.image_no_visitor);
        bufferid = findViewById(R.id.bufferid);

        rl = findViewById(R.id.rl);
        // The grid has three columns; the adapter gets its data later from getstate.
        rl.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new StateAdapter(this);
        adapter.setOnItemClickListener(new StateAdapter.OnItemClickListener() {
            @Override
            public void onClick(Lifestateentity.DataBean dataBean) {
                // Each tap sends the tapped item's image URL as the new status.
                addstate(dataBean.getImg_url());

            }
        });
        rl.setAdapter(adapter);
        statechack = findViewById(R.id.statechack);
        statechack.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Log.d("print", getClass().getSimpleName() + ">>>>-----chack-------->" + isChecked);
                // Changes made before getMyStatus has applied the server value are ignored,
                // including the one its own setChecked call causes.
                if (isinit) {
                    // Checked sends type 2 and unchecked sends type 1, matching getMyStatus, where
                    // isShowLife 1 leaves the box unchecked.
                    if (isChecked) {
                        setstatetypt(2);

                    } else {
                        setstatetypt(1);
                    }
                }

            }
        });
        getstate();
        getMyStatus();

    }


    /**
     * Loads the "life" status list for the stored userID. The spinner is hidden on completion or
     * error; a code other than 1 changes no other views.
     */
    public void getstate() {
        ApiRetrofit.getInstance()
                .getApiService()
                .getstate(SharedUtil.getString("userID"), "life")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Lifestateentity>() {
                    @Override
                    public void onCompleted() {
                        bufferid.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        System.out.println(e);//打印错误消息
                        // Errors replace the grid with the failed-refresh icon and a network
                        // message.
                        icon_novisitor.setImageResource(R.drawable.icon_refreshfailed);
                        icon_novisitor.setVisibility(View.VISIBLE);
                        tv_no_date.setText("网络故障，请检查网络");
                        tv_no_date.setVisibility(View.VISIBLE);
                        bufferid.setVisibility(View.GONE);
                        rl.setVisibility(View.GONE);
                    }

                    @Override
                    public void onNext(Lifestateentity lifestateentity) {
                        System.out.println(lifestateentity.toString());
                        Log.d("print", getClass().getSimpleName() + ">>>>-------生活状态------>" + lifestateentity.toString());
                        if (lifestateentity.getCode() == 1) {
                            // An empty list shows the no-visitor icon with a no-data message
                            // instead of an empty grid.
                            if (lifestateentity.getData().size() != 0) {
                                tv_no_date.setVisibility(View.GONE);
                                icon_novisitor.setVisibility(View.GONE);
                                rl.setVisibility(View.VISIBLE);
                                adapter.setDatas(lifestateentity.getData());
                            } else {
                                icon_novisitor.setImageResource(R.drawable.icon_novisitor);
                                icon_novisitor.setVisibility(View.VISIBLE);
                                tv_no_date.setText("暂无数据");
                                tv_no_date.setVisibility(View.VISIBLE);
                                rl.setVisibility(View.GONE);
                            }
                        }
                    }

                });

    }


    /**
     * Becomes true only after getMyStatus gets code 1 and stays false if that request fails, so
     * until then switch changes do not reach the server.
     */
    boolean isinit = false;

    public void getMyStatus() {
        ApiRetrofit.getInstance()
                .getApiService()
                .getMyStatus(SharedUtil.getString("userID"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<MyStatusentity>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(LifestateActivity.this, "网络故障，请检查网络", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(MyStatusentity myStatusentity) {
                        Log.d("print", getClass().getSimpleName() + ">>>>-----个人状态-------->" + myStatusentity);
                        if (myStatusentity.getCode()==1){
                            // Null data counts like any value other than 1 and checks the box.
                            // Example: isShowLife 1 gives unchecked; isShowLife 0 or null data
                            // gives checked.
                            if (myStatusentity.getData()!=null&&myStatusentity.getData().getIsShowLife()==1){
                                statechack.setChecked(false);
                            }else{
                                statechack.setChecked(true);
                            }
                            // Set after setChecked so that the listener call triggered by
                            // setChecked still sees false and sends nothing.
                            isinit = true;
                        }
                    }


                });
    }

    /**
     * Sends the type as a string; the response is only logged, so the switch stays where the user
     * put it whatever the server returns, and only network errors show a toast.
     */
    public void setstatetypt(int type) {

        ApiRetrofit.getInstance()
                .getApiService()
                .setstatetypt(SharedUtil.getString("userID"), type + "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Codeentity>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(LifestateActivity.this, "网络故障，请检查网络", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(Codeentity codeentity) {
                        Log.d("print", getClass().getSimpleName() + ">>>>---设置开关---------->" + codeentity);
                    }


                });
    }


    public void addstate(String lifestatus) {
        // BATTERY_PROPERTY_CAPACITY gives the remaining charge as a whole percentage, so 57
        // becomes the string "57".
        BatteryManager manager = (BatteryManager) this.getSystemService(BATTERY_SERVICE);
        int batteryLevel = manager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        String bln = batteryLevel + "";

        // Builds the form fields for user token, battery level and status image;
        // SignForInster.maptobody then turns the map into the string sent as a form-urlencoded
        // body.
        Map<String, String> stringToMap = new HashMap<>();

        stringToMap.put("userToken", SharedUtil.getString("userID"));

        stringToMap.put("dianliang", bln);

        stringToMap.put("lifestatus", lifestatus);
        String bodystr = SignForInster.maptobody(stringToMap);
        Log.d("print", getClass().getSimpleName() + ">>>>----------bodystr--->" + bodystr);
        RequestBody body = RequestBody.create(
                MediaType.parse("application/x-www-form-urlencoded"), bodystr);


        ApiRetrofit.getInstance()
                .getApiService()
                .addOrUpdateUserStatus(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Codeentity>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        System.out.println(e);
                        Toast.makeText(LifestateActivity.this, "网络故障，请检查网络", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(Codeentity codeentity) {
                        System.out.println(codeentity.toString());
                        Log.d("print", getClass().getSimpleName() + ">>>>----设置生活状态--------->" + codeentity);
                        // Only a code of 1 shows the server message and closes the screen; other
                        // codes leave the user on the grid with no message.
                        if (codeentity.getCode() == 1) {
                            Toast.makeText(LifestateActivity.this, codeentity.getMsg(), Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }

                });
    }

}
