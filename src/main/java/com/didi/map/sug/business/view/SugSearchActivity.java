/*
 * Runs a place search screen built in code: a title, an input, a status line and a list. Each text
 * change calls search, and its reply fills the list through show, which keeps pois and the adapter
 * rows in step. A tap goes through the replaceable item listener to pick. Pick runs the static
 * distance check and then finishWith, which stores the place among the recent picks and returns
 * it. The check is a static field that start sets before launch and onDestroy clears once the
 * screen closes for good.
 */
package com.didi.map.sug.business.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.didi.map.sug.business.callback.CheckDistanceModel;
import com.didi.map.sug.business.data.POI;
import com.didi.map.sug.business.data.QueryAddress;
import com.didi.map.sug.business.data.SugDriverInfo;
import com.didi.map.sug.business.service.StateListener;
import com.didi.map.sug.business.service.SugService;
import com.didi.map.sug.business.service.SugServiceImpl;
import com.didi.map.sug.net.SugCallback;
import com.didi.map.sug.util.SugCache;

import java.util.ArrayList;
import java.util.List;

/**
 * Place search: typing asks the search service for places; picking one returns it as
 * "params_poi" once the distance check (when set) accepts it. Recent picks show before typing.
 */
public class SugSearchActivity extends FragmentActivity {
    public static final String EXTRA_POI = "params_poi";
    public static final String EXTRA_TITLE = "params_title";
    public static final String EXTRA_PHONE = "params_phone";
    public static final String EXTRA_DRIVER = "params_driver_info";
    public static final String EXTRA_SEARCH_FLAG = "params_search_flag";
    public static final String EXTRA_CITY_ID = "params_city_id";
    /**
     * Key under which SugCache keeps the recent picks, newest first.
     */
    private static final String CACHE_KEY = "recent";

    /** Checked before a pick is returned; SugSearchHelper sets it by reflection too. */
    private static CheckDistanceModel mCheckDistanceModel;

    /**
     * Parallel to the adapter rows: row i shows pois.get(i), which is how a tapped position maps
     * back to its place.
     */
    private final List<POI> pois = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private EditText input;
    private TextView status;
    private SugService service;
    private SugDriverInfo driverInfo;
    private int cityId;
    /**
     * Counts searches; a reply is shown only if no newer search or clear happened after it was
     * sent.
     */
    private int queryVersion;

    /** Replaced by SugSearchHelper (reflection) to run its distance check first. */
    private AdapterView.OnItemClickListener mSearchListItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (position >= 0 && position < pois.size()) {
                pick(pois.get(position));
            }
        }
    };

    public static void start(Fragment fragment, CheckDistanceModel model, String phone, SugDriverInfo driverInfo,
                             String title, int requestCode, boolean searchFlag) {
        // Kept in a static field, not in the intent, and read later by pick, so it must be set
        // before the activity starts.
        mCheckDistanceModel = model;
        Intent intent = new Intent(fragment.requireContext(), SugSearchActivity.class);
        intent.putExtra(EXTRA_PHONE, phone);
        intent.putExtra(EXTRA_DRIVER, driverInfo);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_SEARCH_FLAG, searchFlag);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        driverInfo = (SugDriverInfo) intent.getSerializableExtra(EXTRA_DRIVER);
        // Defaults to 0 when the intent has no city id, as with intents made by start.
        cityId = intent.getIntExtra(EXTRA_CITY_ID, 0);
        service = new SugServiceImpl(this);
        // The cache must be set up before the recent list is loaded at the end of onCreate.
        SugCache.getInstance().init(this);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        String t = intent.getStringExtra(EXTRA_TITLE);
        title.setText(TextUtils.isEmpty(t) ? "搜索地点" : t);
        root.addView(title);
        input = new EditText(this);
        input.setSingleLine(true);
        root.addView(input);
        status = new TextView(this);
        root.addView(status);
        ListView list = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        // Forwards to the field at tap time rather than installing the field's listener directly,
        // so a listener swapped into the field after onCreate still takes effect.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mSearchListItemClickListener.onItemClick(parent, view, position, id);
            }
        });
        // Zero height with weight 1 lets the list take all the height left under the other views.
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                search(s.toString());
            }
        });
        show(SugCache.getInstance().loadSugList(CACHE_KEY));
    }

    /** Asks the search service for places matching the query; only the latest answer is shown. */
    public void search(String query) {
        if (TextUtils.isEmpty(query.trim())) {
            // An empty or blank query bumps the version so any reply still pending is dropped,
            // then shows the recent picks again.
            queryVersion++;
            show(SugCache.getInstance().loadSugList(CACHE_KEY));
            return;
        }
        // Example: typing a then ab sends versions 1 and 2; if reply 1 arrives last, 1 differs
        // from 2 and it is ignored.
        final int version = ++queryVersion;
        status.setText("搜索中…");
        service.searchPoi(this, driverInfo, query, cityId, new SugCallback<QueryAddress>() {
            @Override
            public void handleSuccess(QueryAddress data) {
                if (version != queryVersion || isFinishing()) {
                    return;
                }
                // A nonzero errno or a missing result counts as failure and empties the list; an
                // empty result gets the no-results status instead.
                boolean ok = data != null && data.errno == 0 && data.result != null;
                status.setText(ok ? (data.result.isEmpty() ? "没有找到结果" : "") : "搜索失败");
                show(ok ? data.result : new ArrayList<POI>());
            }

            @Override
            public void handleFailure(Throwable e) {
                if (version == queryVersion && !isFinishing()) {
                    status.setText("搜索失败");
                    show(new ArrayList<POI>());
                }
            }
        });
    }

    /**
     * Clears both lists and refills them in the same order; a null list leaves the screen empty.
     */
    private void show(List<POI> list) {
        pois.clear();
        adapter.clear();
        if (list != null) {
            for (POI p : list) {
                pois.add(p);
                adapter.add(p.displayName + (TextUtils.isEmpty(p.address) ? "" : "\n" + p.address));
            }
        }
        adapter.notifyDataSetChanged();
    }

    /** The places now listed. */
    public List<POI> getPois() {
        // Returns a copy, so callers cannot change the list the rows map to.
        return new ArrayList<>(pois);
    }

    /** Picks a place: the distance check, when set, decides whether it is returned. */
    public void pick(final POI poi) {
        // Read once into a local so the null test and the call use the same model.
        CheckDistanceModel model = mCheckDistanceModel;
        if (model == null) {
            finishWith(poi);
            return;
        }
        // On refusal nothing happens and the screen stays open for another pick.
        model.checkDistance(this, poi, new StateListener() {
            @Override
            public void onStateChanged(boolean refused) {
                if (!refused) {
                    finishWith(poi);
                }
            }
        });
    }

    private void finishWith(POI poi) {
        // Moves the pick to the front of the recent list. Entries with the same poiId are removed
        // first, walking backward so removals do not shift indices not yet checked. Example:
        // recent [A, B, C] and pick B gives [B, A, C].
        List<POI> recent = SugCache.getInstance().loadSugList(CACHE_KEY);
        for (int i = recent.size() - 1; i >= 0; i--) {
            if (TextUtils.equals(recent.get(i).poiId, poi.poiId)) {
                recent.remove(i);
            }
        }
        recent.add(0, poi);
        SugCache.getInstance().saveSugList(CACHE_KEY, recent);
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_POI, poi));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // isFinishing is false when Android recreates the activity, for example on rotation, so
        // the model survives that and is cleared only when the screen closes.
        if (isFinishing()) {
            mCheckDistanceModel = null;
        }
    }

}
