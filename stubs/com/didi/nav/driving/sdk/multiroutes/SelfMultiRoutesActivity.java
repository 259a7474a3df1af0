// Stand-in for the maker's navigation SDK (com.didi.nav), which the tree lacks.
package com.didi.nav.driving.sdk.multiroutes;

import android.app.Activity;
import android.content.Intent;

import com.didi.map.outer.model.LatLng;
import com.didi.nav.driving.sdk.navi.SelfNaviDriverInfo;

/** The page that offers several routes to a place (no route engine here: it shows the place it was given). */
public class SelfMultiRoutesActivity extends Activity {
    public static void start(Activity activity, String cityId, String cityName, String poiId, String poiName, LatLng end,
                             int sourceType, SelfNaviDriverInfo driver) {
        Intent intent = new Intent(activity, SelfMultiRoutesActivity.class);
        intent.putExtra("city_id", cityId);
        intent.putExtra("city_name", cityName);
        intent.putExtra("poi_id", poiId);
        intent.putExtra("poi_name", poiName);
        intent.putExtra("end_lat", end == null ? 0 : end.latitude);
        intent.putExtra("end_lng", end == null ? 0 : end.longitude);
        intent.putExtra("source", sourceType);
        intent.putExtra("driver", driver);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        android.widget.TextView text = new android.widget.TextView(this);
        text.setText(getIntent().getStringExtra("poi_name"));
        setContentView(text);
    }
}
