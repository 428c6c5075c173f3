/*
 * A compass screen on the shared guard layout. It listens to the orientation sensor only while in
 * the foreground and writes the heading into the content text as one of eight Chinese compass
 * points followed by the degrees.
 */
package com.eldelio.realtime.view.sonview.guard;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.eldelio.realtime.R;
import com.eldelio.realtime.view.main.activity.BaseActivity;

/**
 * 指南针：显示手机朝向
 */
public class CompassActivity extends BaseActivity implements SensorEventListener {
    private SensorManager sensorManager;
    private TextView content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guard);
        ((TextView) findViewById(R.id.title)).setText("指南针");
        content = findViewById(R.id.content);
        content.setText("请水平放置手机");
        // The shared layout's action button has no role on this screen, so it is hidden.
        findViewById(R.id.action).setVisibility(View.GONE);
        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering in onResume and unregistering in onPause keeps sensor updates coming only
        // while the screen is visible; SENSOR_DELAY_UI sets a rate suited to updating the display.
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    protected void onPause() {
        super.onPause();
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        String[] directions = {"北", "东北", "东", "东南", "南", "西南", "西", "西北"};
        // values[0] is the azimuth in degrees. Rounding 359.6 gives 360, which the modulo folds
        // back to 0.
        int degree = Math.round(event.values[0]) % 360;
        // Adding 22 centres each 45-degree sector on its point. For example, 350 gives 372 % 360 =
        // 12, and 12 / 45 = 0, which is 北; 68 gives 90 / 45 = 2, which is 东; 337 gives 359 / 45 =
        // 7, which is 西北.
        content.setText(directions[(degree + 22) % 360 / 45] + " " + degree + "°");
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
