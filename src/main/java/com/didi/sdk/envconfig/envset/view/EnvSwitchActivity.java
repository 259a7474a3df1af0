/*
 * Lists the switch-type settings, using EnvSwitchManager's cached list when it is non-null and
 * otherwise loading it behind a loading dialog. Either way the data lands in showList, which
 * replaces the list's adapter.
 */
package com.didi.sdk.envconfig.envset.view;

import android.os.Bundle;
import android.widget.ListView;

import com.didi.sdk.envconfig.envset.callback.EnvCallback;
import com.didi.sdk.envconfig.envset.manager.EnvSwitchManager;
import com.didi.sdk.envconfig.envset.manager.EnvViewUtil;
import com.didi.sdk.envconfig.envset.entity.EnvSwitch;
import com.didi.sdk.envconfig.envset.view.adapter.EnvSwitchAdapter;
import com.didi.sdk.envconfig.envset.view.base.EnvBaseActivity;

import java.util.List;

public class EnvSwitchActivity extends EnvBaseActivity {

    ListView listView;
    EnvSwitchAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switch);
        initViews();
    }

    @Override
    protected void initViews() {
        listView = (ListView) findViewById(R.id.switch_list);
        // Only a null cache triggers a load; an empty but non-null list is shown directly as an
        // empty list.
        if (EnvSwitchManager.getSwitches() == null){
            EnvViewUtil.showLoading(this, "加载数据...");
            EnvSwitchManager.loadSwitches(new EnvCallback<List<EnvSwitch>>(this) {
                @Override
                public void onResult(List<EnvSwitch> data) {
                    EnvViewUtil.hideLoading();
                    showList(data);
                }
            });
        } else {
            showList(EnvSwitchManager.getSwitches());
        }
    }

    private void showList(final List<EnvSwitch> data) {
        // A fresh adapter is created on each call, built on the application context rather than
        // this activity.
        adapter = new EnvSwitchAdapter(getApplication(), data);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }


}
