/*
 * Lets the user pick a backend environment and edit its URLs, then persists the choice. initViews
 * either uses the URL and detail lists already cached by EnvUrlManager or loads them behind a
 * dialog. Both paths go through loadData, which fills the spinner with environment names, restores
 * the saved selection and binds the URL list. Listeners are attached only at the end of loadData,
 * so the spinner and save button do nothing until data exists, and urlAdapter is not touched while
 * null. saveSelection writes the chosen index and a network flag to EnvPreferences and hands the
 * adapter's edits over for saving.
 */
package com.didi.sdk.envconfig.envset.view;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.common.toast.util.ToastUtil;
import com.didi.sdk.envconfig.envset.callback.EnvCallback;
import com.didi.sdk.envconfig.envset.manager.EnvUrlManager;
import com.didi.sdk.envconfig.envset.manager.EnvViewUtil;
import com.didi.sdk.envconfig.envset.entity.EnvDetail;
import com.didi.sdk.envconfig.envset.entity.EnvUrl;
import com.didi.sdk.envconfig.envset.view.adapter.EnvNameAdapter;
import com.didi.sdk.envconfig.envset.view.adapter.EnvUrlAdapter;
import com.didi.sdk.envconfig.envset.view.base.EnvBaseActivity;
import com.didi.sdk.envsetbase.EnvPreferences;

import java.util.ArrayList;
import java.util.List;

public class EnvUrlActivity extends EnvBaseActivity {

    ListView listView;
    EnvUrlAdapter urlAdapter;
    Spinner                            envSpinner;
    Button                             saveButton;
    EnvNameAdapter spinnerAdapter;

    /**
     * These lists start empty; loadData replaces urls and details with the manager's lists and
     * appends to names.
     */
    List<EnvUrl>    urls    = new ArrayList<>();
    List<EnvDetail> details = new ArrayList<>();
    List<String>    names   = new ArrayList<>();
    int  selectedIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_url);
        initViews();
    }

    @Override
    protected void initViews() {
        listView = (ListView) findViewById(R.id.url_list);
        envSpinner = (Spinner) findViewById(R.id.spinner);
        saveButton = (Button) findViewById(R.id.saveBtn);

        // Both lists must be cached to skip loading. The callback ignores its argument, and
        // loadData rereads both lists from the manager.
        if (EnvUrlManager.getUrls() != null && EnvUrlManager.getDetails() != null) {
            loadData();
        } else {
            EnvViewUtil.showLoading(this, "加载数据...");
            EnvUrlManager.loadUrls(new EnvCallback<List<EnvUrl>>(this) {
                @Override
                public void onResult(List<EnvUrl> data) {
                    EnvViewUtil.hideLoading();
                    loadData();
                }
            });
        }
    }

    private void loadData() {
        urls = EnvUrlManager.getUrls();
        details = EnvUrlManager.getDetails();

        if (urls != null && details != null) {
            if (details != null) {
                for (EnvDetail entity : details) {
                    // names is built in details order, so a spinner position indexes details
                    // directly, which saveSelection relies on.
                    names.add(entity.getEnv().getName());
                }
            }

            spinnerAdapter = new EnvNameAdapter(getApplication(), names);
            // This is the index stored by saveSelection, or 0 when none is stored. With 3 names, a
            // stored 5 is skipped and the spinner keeps its default first item.
            selectedIndex = EnvPreferences.getInt(getApplication(), "dev_env_select", 0);
            envSpinner.setAdapter(spinnerAdapter);
            if(selectedIndex < names.size()){
                // Passing false turns off the selection animation.
                envSpinner.setSelection(selectedIndex,false);
            }
            urlAdapter = new EnvUrlAdapter(urls, details, getApplication());
            listView.setAdapter(urlAdapter);
            EnvViewUtil.fitListView(listView);
            setListeners();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        listView.requestFocus();
    }

    protected void setListeners() {
        envSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                urlAdapter.setSelectedEnv(position);
                urlAdapter.notifyDataSetChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSelection();
            }
        });
    }

    private void saveSelection() {
        int position = envSpinner.getSelectedItemPosition();
        if (position != AdapterView.INVALID_POSITION) {
            // The flag is 0 for a net environment and 1 otherwise. For example, picking position 2
            // whose env isNet stores flag 0 and index 2.
            boolean isNet = details.get(position).getEnv().isNet();
            EnvPreferences.putInt(getApplication(), "dev_environment_flag", isNet ? 0 : 1);
            EnvPreferences.putInt(getApplication(), "dev_env_select", position);
        }

        // The toast and finish happen only when the adapter reports non-null URL changes. finish()
        // returns normally, so the detail changes below are still saved.
        if (urlAdapter.getUrlChanges() != null) {
            EnvPreferences.saveUrlChanges(urlAdapter.getUrlChanges());
            ToastUtil.show(Toast.makeText(getApplication(), "保存成功", Toast.LENGTH_LONG));
            finish();
        }

        if (urlAdapter.getDetailChanges() != null) {
            EnvPreferences.saveDetailChanges(urlAdapter.getDetailChanges());
        }
    }
}
