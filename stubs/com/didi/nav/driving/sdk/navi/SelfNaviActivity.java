// Stand-in for the maker's turn-by-turn navigation page (com.didi.nav.driving.sdk.navi), which the tree lacks.
package com.didi.nav.driving.sdk.navi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.didi.map.outer.model.LatLng;

/** The navigation page: no guidance here; it shows, and keeps, the route it was asked for. */
public class SelfNaviActivity extends Activity {
    private static LatLng lastStart;
    private static LatLng lastEnd;

    public static void start(Context context, LatLng start, LatLng end, SelfNaviDriverInfo driver, String ticket) {
        lastStart = start;
        lastEnd = end;
                Intent intent = new Intent(context, SelfNaviActivity.class);
        intent.putExtra("start_lat", start.latitude);
        intent.putExtra("start_lng", start.longitude);
        intent.putExtra("end_lat", end.latitude);
        intent.putExtra("end_lng", end.longitude);
        intent.putExtra("driver", driver);
        intent.putExtra("biz_type", driver == null ? 0 : driver.businessId);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** From a place picked on the own-navigation home: its id, name and city go with the route. */
    public static void start(Context context, LatLng start, LatLng end, String poiId, String poiName, SelfNaviDriverInfo driver,
                             String cityId, boolean simulate) {
        lastStart = start;
        lastEnd = end;
        Intent intent = new Intent(context, SelfNaviActivity.class);
        intent.putExtra("start_lat", start.latitude);
        intent.putExtra("start_lng", start.longitude);
        intent.putExtra("end_lat", end.latitude);
        intent.putExtra("end_lng", end.longitude);
        intent.putExtra("poi_id", poiId);
        intent.putExtra("poi_name", poiName);
        intent.putExtra("city_id", cityId);
        intent.putExtra("simulate", simulate);
        intent.putExtra("driver", driver);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static LatLng getLastStart() { return lastStart; }
    public static LatLng getLastEnd() { return lastEnd; }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent i = getIntent();
        TextView text = new TextView(this);
        text.setText("正在导航至（" + i.getDoubleExtra("end_lat", 0) + "," + i.getDoubleExtra("end_lng", 0) + "）");
        setContentView(text);
    }
}
