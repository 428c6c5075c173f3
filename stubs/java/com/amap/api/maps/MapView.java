// Stands in for AMap's (Gaode) com.amap.api.maps.MapView, whose real map draws only with native GL:
// a plain view that holds an AMap. Location updates stop when it is destroyed or leaves the window.
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final AMap map = new AMap(this);

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Does nothing; AMap's MapView creates its map here.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public AMap getMap() {
        return map;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.stopLocating();
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        map.stopLocating();
    }
}
