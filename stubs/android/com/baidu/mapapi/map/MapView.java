// Stand-in for the Baidu map SDK's MapView: draws no tiles; a finger drag moves its BaiduMap's
// centre (start, change, finish go to the map's status listener).
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class MapView extends View {

    private final BaiduMap map = new BaiduMap(this);
    private float downX;
    private float downY;
    private MapStatus downStatus;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        return map;
    }

    /**
     * Both lifecycle calls are empty in this stub, which draws no tiles; the SDK's MapView resumes
     * and pauses its rendering in them.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.clear();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        BaiduMap.OnMapStatusChangeListener l = map.statusListener;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                downStatus = map.getMapStatus();
                if (l != null) {
                    l.onMapStatusChangeStart(downStatus);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                map.setMapStatus(MapStatusUpdateFactory.newMapStatus(downStatus));
                // The point under the finger stays under it: the new centre is the point that
                // was at the screen centre moved against the drag.
                Point centre = new Point(Math.round(getWidth() / 2f - (event.getX() - downX)),
                        Math.round(getHeight() / 2f - (event.getY() - downY)));
                map.setMapStatus(MapStatusUpdateFactory.newLatLng(map.getProjection().fromScreenLocation(centre)));
                if (l != null) {
                    if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                        l.onMapStatusChangeFinish(map.getMapStatus());
                    } else {
                        l.onMapStatusChange(map.getMapStatus());
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
