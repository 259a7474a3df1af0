/*
 * Shows the spinner-type settings in a list, taking them from EnvSpinnerManager's cache when
 * present and otherwise loading them first behind a loading dialog. Both paths end in showList,
 * which binds a new adapter over the data.
 */
package com.didi.sdk.envconfig.envset.view;

import android.os.Bundle;
import android.widget.ListView;

import com.didi.sdk.envconfig.envset.manager.EnvSpinnerManager;
import com.didi.sdk.envconfig.envset.manager.EnvViewUtil;
import com.didi.sdk.envconfig.envset.entity.EnvSpinner;
import com.didi.sdk.envconfig.envset.callback.EnvCallback;
import com.didi.sdk.envconfig.envset.view.adapter.EnvSpinnerAdapter;
import com.didi.sdk.envconfig.envset.view.base.EnvBaseActivity;

import java.util.List;

public class EnvSpinnerActivity extends EnvBaseActivity {

    ListView listView;
    EnvSpinnerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spinner);
        initViews();
    }

    @Override
    protected void initViews() {
        listView = (ListView) findViewById(R.id.spinner_list);

        // A null cache means nothing has been loaded yet. The callback hides the dialog before
        // showing the list, so the dialog is dismissed even when the data comes back null.
        if (EnvSpinnerManager.getSpinners() == null){
            EnvViewUtil.showLoading(this, "加载数据...");
            EnvSpinnerManager.loadSpinners(new EnvCallback<List<EnvSpinner>>(this) {
                @Override
                public void onResult(List<EnvSpinner> data) {
                    EnvViewUtil.hideLoading();
                    showList(data);
                }
            });
        } else {
            showList(EnvSpinnerManager.getSpinners());
        }
    }

    private void showList(final List<EnvSpinner> data) {
        // Null data leaves the list without an adapter, so the screen stays empty.
        if (data == null) {
            return;
        }

        adapter = new EnvSpinnerAdapter(getApplication(), data);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }
}
