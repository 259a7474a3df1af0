// Stand-in for the maker's map settings SDK (com.didi.map.setting.sdk), which the tree lacks.
package com.didi.map.setting.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

/** The navigation settings page; here it shows which entrance opened it. */
public class MapSettingNavigationActivity extends Activity {
    public static final String EXTRA_AVOID_ENTRANCE = "avoid_entrance";

    public static void launch(Activity activity, String avoidEntrance) {
        Intent intent = new Intent(activity, MapSettingNavigationActivity.class);
        intent.putExtra(EXTRA_AVOID_ENTRANCE, avoidEntrance);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("导航设置 " + getIntent().getStringExtra(EXTRA_AVOID_ENTRANCE));
        setContentView(text);
    }
}
