/*
 * Lists the text-type settings, reading EnvTextManager's cache or, when it is null, loading it
 * behind a loading dialog and showing the result from the callback. showList is public, so other
 * code holding this activity can also push a list into it.
 */
package com.didi.sdk.envconfig.envset.view;

import android.os.Bundle;
import android.widget.ListView;

import com.didi.sdk.envconfig.envset.callback.EnvCallback;
import com.didi.sdk.envconfig.envset.entity.EnvText;
import com.didi.sdk.envconfig.envset.manager.EnvTextManager;
import com.didi.sdk.envconfig.envset.manager.EnvViewUtil;
import com.didi.sdk.envconfig.envset.view.adapter.EnvTextAdapter;
import com.didi.sdk.envconfig.envset.view.base.EnvBaseActivity;

import java.util.List;

public class EnvTextActivity extends EnvBaseActivity {

    ListView listView;
    EnvTextAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        initViews();
    }

    @Override
    protected void initViews() {
        listView = (ListView) findViewById(R.id.text_list);
        if (EnvTextManager.getTexts() == null){
            EnvViewUtil.showLoading(this, "加载数据...");
            // The dialog is hidden first, so it closes even when the loaded data is null and
            // showList does nothing.
            EnvTextManager.loadTexts(new EnvCallback<List<EnvText>>(this) {
                @Override
                public void onResult(List<EnvText> data) {
                    EnvViewUtil.hideLoading();
                    showList(data);
                }
            });
        } else {
            showList(EnvTextManager.getTexts());
        }
    }

    public void showList(final List<EnvText> data) {
        if (data == null) {
            return;
        }
        // Unlike the other list screens, this adapter is built on the base context.
        adapter = new EnvTextAdapter(getBaseContext(), data);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }
}
