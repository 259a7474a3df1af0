/*
 * Hosts the address-picking screen. It reads an AddressParam from the launching intent, along with
 * an optional theme and an optional preloaded recommendation result, then builds a search header,
 * a list with a common-address header, an empty view and a city-selection fragment. Loading is
 * handed to an AddressPresenter, which reports back through the AddressView methods. Typing is
 * debounced through a main-looper Handler into loadSearch. The activity's hashCode keys the
 * session that the presenter and AddressSessionManager share, and that session is removed in
 * onDestroy. Every successful pick ends in returnAddress, which sets the result, may broadcast it
 * locally, and finishes.
 */
package com.sdk.address.address.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.didichuxing.apollo.sdk.IExperiment;
import com.didichuxing.apollo.sdk.IToggle;
import com.sdk.address.AddressCallback;
import com.sdk.address.AddressSearchManager;
import com.sdk.address.AddressSessionManager;
import com.sdk.address.R;
import com.sdk.address.address.AddressException;
import com.sdk.address.address.AddressResult;
import com.sdk.address.address.AddressTrack;
import com.sdk.address.address.DidiAddressTheme;
import com.sdk.address.address.presenter.AddressPresenter;
import com.sdk.address.address.presenter.AddressPresenterImpl;
import com.sdk.address.address.widget.AddressHeaderView;
import com.sdk.address.address.widget.CommonAddressView;
import com.sdk.address.address.widget.EditTextErasable;
import com.sdk.address.city.view.CityFragment;
import com.sdk.address.fastframe.BaseActivity;
import com.sdk.address.fastframe.CityListUtils;
import com.sdk.address.util.ApolloUtils;
import com.sdk.address.util.AddressUtils;
import com.sdk.address.util.CityNameUtils;
import com.sdk.address.util.DimenUtils;
import com.sdk.address.util.LogUtils;
import com.sdk.address.util.RpcPoiConverter;
import com.sdk.address.widget.EmptyView;
import com.sdk.address.widget.TouchListView;
import com.sdk.poibase.AddressParam;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.city.RpcCity;
import com.sdk.poibase.model.common.RpcCommonPoi;
import com.sdk.poibase.model.recsug.RpcRecSug;
import com.sdk.poibase.model.recsug.TipsInfo;

import java.util.ArrayList;

public class AddressActivity extends BaseActivity implements AddressView {

    /**
     * Holds the search box, the city field and the address/city mode switch. It is wired entirely
     * in onCreate, and most listeners read the current query back from it.
     */
    private AddressHeaderView headerView = null;

    private ViewGroup rootLayout = null;

    /**
     * Shows recommendation or suggestion rows below the inflated common-address header. Its
     * adapter is replaced on every showSuggestions call.
     */
    private TouchListView listView = null;
    private AddressAdapter adapter = null;

    /**
     * Lives inside the list header, while searchContainer comes from the activity layout.
     * setCommonBarVisible always toggles the two together.
     */
    private ViewGroup homeContainer = null;

    private ViewGroup searchContainer = null;

    /**
     * There are two views, one in the list header and one in the activity layout. setHomeAddress
     * and setCompanyAddress push to both so they show the same data, but the home and company
     * click listeners read only homeCommonView.
     */
    private CommonAddressView homeCommonView = null;
    private CommonAddressView companyCommonView = null;

    private ViewGroup tipsContainer = null;
    private TextView tipsText = null;
    private View tipsDivider = null;

    /**
     * Each footer is inflated once in onCreate. loadSearch removes the loading and "more" footers
     * before every new address search.
     */
    private View loadingFooter;
    private View moreFooter;
    private View noMoreFooter;

    private ViewGroup suggestLayout = null;

    private EmptyView emptyView = null;

    private ViewGroup cityContainer = null;
    private CityFragment cityFragment = null;

    /**
     * Created in onCreate on the main looper. It only handles searchMessageWhat messages, which
     * onDestroy clears.
     */
    private Handler handler = null;

    /**
     * Set to null once unregistered, so onDestroy never unregisters the same receiver twice.
     */
    private BroadcastReceiver logoutReceiver;

    private DidiAddressTheme theme = null;
    private AddressParam param = null;

    /**
     * Replayed by loadSearch when it is called with isAddressSearch false, together with
     * recSugInfo.
     */
    private ArrayList<RpcPoi> recPois = null;

    private ArrayList<RpcPoi> sugPois = null;

    private RpcRecSug.RecSugInfo recSugInfo;

    /**
     * Records whether the last clicked suggestion row came from the recommendation list. It is
     * copied into AddressResult.isRec and the "rec" broadcast extra.
     */
    private boolean isRec;

    /**
     * Cached so that loadSearch's replay branch can push the same home and company entries back
     * into both CommonAddressViews.
     */
    private RpcCommonPoi homeAddress = null;
    private RpcCommonPoi companyAddress = null;

    private AddressPresenter addressPresenter = null;

    /**
     * True while the city list is open. hideCityList returns early in that state, so
     * content-switching calls from the presenter cannot hide the city list under the user.
     */
    private boolean isMapMode = false;

    /**
     * Optional header view taken from the session. While it exists, tips are suppressed, and it is
     * visible only in recommendation mode.
     */
    private View extraView = null;

    /**
     * Package-private so that MapChooseListener can pick its tracking type. Updated on each
     * showSuggestions call.
     */
    boolean isRecMode = true;

    /**
     * Called by ExtraClickListener after it has tracked the click.
     */
    final void onExtraClick() {
        // 默认空实现
    }

    @Override
    public void loadContentView(Bundle savedInstanceState) {
        // A fresh start runs a real search with the launch query; a restored instance passes false
        // and re-renders the cached lists instead. The launch query is then cleared, so it is
        // consumed once.
        loadSearch(savedInstanceState == null, param.query, false);
        param.query = null;
    }


    /**
     * 地图选点统计，默认空实现
     *
     * @param type 统计对应的类型
     */
    public void trackMapChoose(String type) {

    }

    /**
     * Belongs to this instance only. updateDynamicView and onDestroy
     * detach it from rl_container and null it.
     */
    private View dynamicView;

    /**
     * Shared by scheduleSearch and onDestroy, so only pending debounced searches are removed, not
     * other messages.
     */
    private final int searchMessageWhat = 12;

    /**
     * Debounce delay in milliseconds, as passed to sendMessageDelayed. onCreate may replace it
     * with the experiment value.
     */
    private int searchInterval = 499;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        RpcRecSug recSug = null;
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            param = (AddressParam) intent.getSerializableExtra("ExtraAddressParam");
            if (param != null) {

                // When current and target are the same object, target gets its own copy.
                // onCitySelected writes city fields into targetAddress, which would otherwise
                // change currentAddress as well.
                if (param.currentAddress == param.targetAddress && param.currentAddress != null) {
                    param.targetAddress = param.currentAddress.copy();
                }

                // A fontScale of 0 keeps the system setting. Any other value is applied through a
                // default Configuration before setContentView, so every inflated view uses it.
                if (param.fontScale != 0) {
                    Resources resources = super.getResources();
                    Configuration configuration = new Configuration();
                    configuration.setToDefaults();

                    // 设置字体大小倍数.
                    configuration.fontScale = param.fontScale;

                    resources.updateConfiguration(configuration, resources.getDisplayMetrics());
                }

            }
            theme = (DidiAddressTheme) intent.getSerializableExtra("extraTheme");
            recSug = (RpcRecSug) intent.getSerializableExtra("rec_sug_result");
        }

        setContentView(R.layout.activity_address);


        // Only when the "poi_selector_android" toggle allows it and has an experiment is the
        // debounce interval read, with the current 499 as the fallback.
        IToggle poiApollo = com.didichuxing.apollo.sdk.Apollo.getToggle("poi_selector_android");
        if (poiApollo != null && poiApollo.allow()) {
            IExperiment apolloParams = poiApollo.getExperiment();
            if (apolloParams != null) {
                searchInterval = (int) apolloParams.getParam("text_search_search_interval", searchInterval);
            }
        }
        setToolbarVisibility(View.GONE);

        // Without a param nothing below can run, because almost every listener dereferences it, so
        // the activity finishes before wiring any views.
        if (param == null) {
            super.finish();
            return;
        }

        // The same hashCode key is later used for setSessionId, getHeaderView, getNoResultView,
        // getAddressCallback and removeSession.
        AddressSessionManager.getInstance().createSession(hashCode());

        backButton = findViewById(R.id.btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        addressPresenter = new AddressPresenterImpl(param.isGlobalRequest, this, this);

        addressPresenter.setSessionId(hashCode());

        headerView = (AddressHeaderView) findViewById(R.id.address_header_layout);
        headerView.setShowKeyboard(param.showKeyboard);

        headerView.setSearchAddressEditText(param.query);

        String hint = "";
        if (!TextUtils.isEmpty(param.searchHint)) {
            hint = param.searchHint;
        } else {
            hint = param.getDefaultSearchHint(this);
        }
        headerView.setSearchAddressEditHint(hint);

        // Records an explicit clear as an empty query and tracks it.
        headerView.setSearchAddressEditClearListener(new EditTextErasable.OnClearListener() {
            @Override
            public void onClear() {
                // 主动清空后,置位空
                param.query = "";
                AddressTrack.trackClearQuery(param);
            }
        });

        headerView.setShowSelectCity(param.showSelectCity);

        headerView.setAddressParam(param);

        //  转换
        if (param.targetAddress != null) {
            headerView.setCity(CityNameUtils.getDisplayName(this, param.targetAddress.city_name));
        }
        headerView.setSelectCityEnable(param.canSelectCity);
        headerView.addSearchAddressTextWatcher(queryWatcher);
        headerView.setOnSearchAddressEditActionListener(editorActionListener);

        headerView.addSearchCityTextWatcher(cityFilterWatcher);

        headerView.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddressTrack.trackCancel(param, headerView.getSearchAddressEditText());
                finish();
            }
        });
        // Address mode clears isMapMode before calling hideCityList, otherwise that call would
        // return early, and then reloads for the current text. City mode sets the flag before
        // showing the list.
        headerView.setChangeModeListener(new AddressHeaderView.OnChangeModeListener() {
            @Override
            public void onAddressMode() {
                isMapMode = false;

                hideCityList();

                loadSearch(true, headerView.getSearchAddressEditText(), false);
            }

            @Override
            public void onCityMode() {
                isMapMode = true;

                showCityList();
            }
        });
        headerView.setCityClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddressTrack.trackCityClick(param, headerView.getSearchAddressEditText());
            }
        });


        rootLayout = (ViewGroup) findViewById(R.id.ll_address_root_content);

        if (theme != null) {
            rootLayout.setBackgroundColor(theme.defaultBackgroundColor);
        }

        loadingFooter = LayoutInflater.from(this).inflate(R.layout.layout_address_loading_more_footer, listView, false);
        moreFooter = LayoutInflater.from(this).inflate(R.layout.layout_search_more_footer, listView, false);
        noMoreFooter = LayoutInflater.from(this).inflate(R.layout.layout_search_no_more_footer, listView, false);

        listView = (TouchListView) findViewById(R.id.lv_address_list);
        // This list header holds homeContainer, the home/company row, the tips strip and the
        // optional extra view. The search bar and the second CommonAddressView come from the
        // activity layout instead.
        ViewGroup header = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.layout_common_address, listView, false);

        homeContainer = (ViewGroup) header.findViewById(R.id.fl_search_container);
        searchContainer = (ViewGroup) findViewById(R.id.ll_comon_search_container);

        tipsContainer = header.findViewById(R.id.ll_tips_container);
        tipsText = header.findViewById(R.id.tv_tips);
        tipsDivider = header.findViewById(R.id.v_tips_divider);

        extraView = AddressSessionManager.getInstance().getHeaderView(hashCode());
        // A view that already has a parent cannot be added again, so a session view already
        // attached elsewhere is skipped. Index 0 puts it above the other header children, and it
        // starts hidden until rec mode shows it.
        if (extraView != null && extraView.getParent() == null) {
            extraView.setVisibility(View.GONE);
            header.addView(extraView, 0);
        }

        homeCommonView = (CommonAddressView) header.findViewById(R.id.v_home);
        homeCommonView.setHomeClickListener(homeClickListener);
        homeCommonView.setCompanyClickListener(companyClickListener);
        companyCommonView = (CommonAddressView) findViewById(R.id.v_company);
        companyCommonView.setHomeClickListener(homeClickListener);
        companyCommonView.setCompanyClickListener(companyClickListener);

        setCommonBarVisible(false);
        setTipsVisible(false);

        // The header is added before setAdapter because older ListView versions only accepted
        // headers in that order.
        listView.addHeaderView(header);

        adapter = new AddressAdapter(this);

        adapter.setOnSugItemClickListener(itemClickListener);
        adapter.setOnPoiSelectedListener(poiSelectedListener);

        listView.setAdapter(adapter);
        // The adapter also acts as the list's scroll listener, and showSuggestions rebinds both
        // when it replaces the adapter.
        listView.setOnScrollListener(adapter);

        suggestLayout = (ViewGroup) findViewById(R.id.ll_sug_container);

        emptyView = (EmptyView) findViewById(R.id.evv_empty);
        emptyView.setEmptyClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries with whatever text is currently in the search box.
                loadSearch(true, headerView.getSearchAddressEditText(), false);
            }
        });
        emptyView.setEmptyAddressListener(new EmptyView.OnEmptyAddressListener() {
            @Override
            public void onAddressClick(Object address) {
                // An address tapped inside the empty view is returned immediately with address
                // type 1.
                returnAddress(1, (RpcPoi) address);
            }

            @Override
            public void onAddClick() {
            }
        });

        cityContainer = (ViewGroup) findViewById(R.id.ll_city_container);
        cityFragment = new CityFragment();
        cityFragment.setProductId(param.productid);
        cityFragment.setFirstClassCity(param.showAllCity);
        cityFragment.setGatherHotCity(false);
        cityFragment.setShowCityIndexControlView(param.isShowCityIndexControlView);
        cityFragment.setAccessKeyId(param.accessKeyId);
        // Preselects the caller's current city in the fragment when one is known.
        if (param.currentAddress != null) {
            cityFragment.setCity(param.currentAddress.toCity());
        }

        // Tracks the choice, notifies the session's AddressCallback and updates param only for a
        // non-null city. The header is switched back to address mode in every case.
        cityFragment.setCitySelectedListener(new CityFragment.CitySelectedListener() {
            @Override
            public void onCitySelected(RpcCity city) {
                AddressTrack.trackCitySelected(param, city, headerView.getSearchAddressEditText(), headerView.getSearchCityEditText());
                if (city != null) {
                    AddressCallback addressCallback = AddressSessionManager.getInstance().getAddressCallback(AddressActivity.this.hashCode());
                    if (addressCallback != null) {
                        addressCallback.onCityChanged(city);
                    }
                    AddressActivity.this.onCitySelected(city);
                }
                headerView.switchToAddressMode();
            }
        });

        handler = new Handler(getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Debounced queries always run as address searches, not as keyboard submissions.
                if (msg.what == searchMessageWhat) {
                    String query = (String) msg.obj;
                    loadSearch(true, query, false);
                }
            }
        };

        // Unregisters itself on the first matching broadcast and nulls the field, so onDestroy
        // skips it. Only after that does it ask the presenter to handle the logout.
        logoutReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null && "sdk_address_logout_broadcast_action".equals(intent.getAction())) {
                    LocalBroadcastManager.getInstance(AddressActivity.this).unregisterReceiver(this);
                    logoutReceiver = null;

                    addressPresenter.onLogout(param);
                }
            }
        };
        LocalBroadcastManager.getInstance(this).registerReceiver(logoutReceiver, new IntentFilter("sdk_address_logout_broadcast_action"));

        // Without a usable city, meaning a city_id below 1 in param or in targetAddress, or no
        // targetAddress at all, the page opens in city mode and page-show tracking is skipped.
        // Otherwise a preloaded result is rendered directly, or address mode triggers a normal
        // load.
        if (param.city_id < 1 || param.targetAddress == null || param.targetAddress.city_id < 1) {
            headerView.switchToCityMode();
        } else {
            if (recSug != null) {
                showSuggestions(true, recSugInfo, recSug.rec_poi_list);
            } else {
                headerView.switchToAddressMode();
            }

            AddressTrack.trackPageShow(param);
        }
    }

    /**
     * Without a token, login is requested through managerCallback and nothing else happens. A
     * saved home is returned with type 2. Otherwise a second-level page is opened with a copy of
     * param, using addressType 3, home/company hidden, no search-text callback and request code
     * 10, and onActivityResult handles its result.
     */
    private View.OnClickListener homeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (TextUtils.isEmpty(param.getUserInfoCallback.getToken())) {
                notifyManagerCallback();
                return;
            }

            RpcCommonPoi address = homeCommonView.getHomeAddress();
            if (address != null) {
                if (address != null) {
                    AddressTrack.trackHomeClick(param, address);
                }

                returnAddress(2, RpcPoiConverter.toRpcPoi(address));
            } else {

                AddressParam addressParam = param.copy();
                addressParam.hideHomeCompany = true;
                addressParam.addressType = 3;
                try {
                    // 进入二级的时候,不再回调
                    addressParam.searchTextCallback = null;
                    AddressSearchManager.getInstance(AddressActivity.this).openAddressPage(AddressActivity.this, addressParam, 10, false);
                } catch (AddressException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Mirrors the home listener, but the saved entry is returned with type 3. The sub-page is
     * opened with addressType 4 and request code 11.
     */
    private View.OnClickListener companyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (TextUtils.isEmpty(param.getUserInfoCallback.getToken())) {
                notifyManagerCallback();
                return;
            }

            RpcCommonPoi address = homeCommonView.getCompanyAddress();
            if (address != null) {
                if (address != null) {
                    AddressTrack.trackCompanyClick(param, address);
                }
                returnAddress(3, RpcPoiConverter.toRpcPoi(address));
            } else {

                AddressParam addressParam = param.copy();
                addressParam.addressType = 4;
                addressParam.hideHomeCompany = true;
                try {
                    // 进入二级的时候,不再回调
                    addressParam.searchTextCallback = null;
                    AddressSearchManager.getInstance(AddressActivity.this).openAddressPage(AddressActivity.this, addressParam, 11, false);
                } catch (AddressException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    private final AddressAdapter.OnPoiSelectedListener poiSelectedListener = new AddressAdapter.OnPoiSelectedListener() {
        @Override
        public void onPoiSelected(RpcPoi poi) {
            addressPresenter.selectPoi(param, poi);
        }
    };

    /**
     * Clicks are dropped when ApolloUtils.canClick() is false. isRec is stored before
     * returnAddress so the result carries it. Direct-select rows are saved as common addresses on
     * the addressType 3/4 sub-pages, and elsewhere are returned with the search id stamped. Other
     * rows go to presenter.confirmPoi for confirmation.
     */
    private AddressAdapter.OnSugItemClickListener itemClickListener = new AddressAdapter.OnSugItemClickListener() {
        @Override
        public void onItemClick(boolean isRec, RpcPoi address, RpcRecSug.RecSugInfo recSugInfo, int zoneIndex, int pos) {

            if (!ApolloUtils.canClick()) {
                return;
            }
            LogUtils.log("TAG_ADDRESS", "address:%s, position:%d, subPosition:%d", new Object[]{address, zoneIndex, pos});

            AddressTrack.trackSugItemClick(param, address.base_info, headerView.getSearchAddressEditText(), String.valueOf(zoneIndex), String.valueOf(pos), recSugInfo);
            AddressActivity.this.isRec = isRec;

            if (recSugInfo.directSelect) {
                if (param.addressType == 3 || param.addressType == 4) {
                    addressPresenter.saveCommonAddress(param, address);
                } else {

                    address.base_info.searchId = recSugInfo.searchId;

                    returnAddress(param.addressType, address);

                }
            } else {
                addressPresenter.confirmPoi(param, address);
            }
            if (addressPresenter != null && address != null) {
                addressPresenter.trackPoiClick(param, address.base_info, null);
            }
        }
    };

    private TextWatcher queryWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Every edit restarts the debounce, so only the last text typed within searchInterval
            // is searched.
            scheduleSearch(s == null ? "" : s.toString());

            // Sub-pages opened from the home and company listeners have this callback removed, so
            // only the top-level page forwards text.
            if (param.searchTextCallback != null) {
                param.searchTextCallback.onSearchTextChanged(s == null ? "" : s.toString(), AddressActivity.this, param.addressType);
            }
        }
    };

    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // The keyboard search action loads at once and flags the call as coming from the
            // editor action. Returning false leaves the default IME handling in place.
            if (actionId == EditorInfo.IME_ACTION_SEARCH && headerView != null) {
                // 立即提交
                loadSearch(true, headerView.getSearchAddressEditText(), true);

                headerView.hideKeyboard();
            }
            return false;
        }
    };

    private TextWatcher cityFilterWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The filter is tracked even when the fragment is not added, but it is only applied
            // while the fragment is attached.
            String filter = s.toString();

            AddressTrack.trackCityFilter(param, headerView.getSearchAddressEditText(), filter);

            if (cityFragment == null || !cityFragment.isAdded()) {
                return;
            }
            cityFragment.filterView(filter);
        }
    };

    /**
     * The receiver, the pending search, the no-result view and the session are released before
     * super.onDestroy().
     */
    @Override
    public void onDestroy() {
        if (logoutReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(logoutReceiver);
            logoutReceiver = null;
        }

        if (dynamicView != null) {
            ((RelativeLayout) findViewById(R.id.rl_container)).removeView(dynamicView);

            dynamicView = null;
        }

        if (handler != null) {
            // Drops a queued debounced search, so loadSearch cannot run against a destroyed
            // activity.
            handler.removeMessages(searchMessageWhat);
        }

        AddressSessionManager.getInstance().removeSession(hashCode());

        super.onDestroy();
    }

    /**
     * For an address search the query is trimmed first, so "  " becomes empty and loads
     * recommendations rather than suggestions. With isAddressSearch false, nothing is requested;
     * the cached rec list and home/company entries are rendered again.
     */
    private void loadSearch(boolean isAddressSearch, String query, boolean isFromOnEditorAction) {
        if (isAddressSearch) {
            if (query != null) {
                query = query.trim();
            }

            removeLoadingFooter("");
            removeMoreFooter(false);
            if (TextUtils.isEmpty(query)) {
                addressPresenter.loadRecommend(param);
            } else {
                addressPresenter.loadSuggestion(param, query, isFromOnEditorAction);
            }
        } else {
            showSuggestions(true, recSugInfo, recPois);
            setHomeAddress(homeAddress);
            setCompanyAddress(companyAddress);
        }
    }

    @Override
    public void showSuggestions(boolean isRec, RpcRecSug.RecSugInfo recSugInfo, ArrayList<RpcPoi> sugPois) {
        // The mode flag decides both the extra view's visibility and the tracking type
        // MapChooseListener uses.
        this.isRecMode = isRec;
        setExtraViewVisible(isRec);

        this.sugPois = sugPois;
        showContentView();

        // A new adapter is built for every result set, so per-list state from earlier results is
        // not carried over. Both listeners must be rebound on it.
        adapter = new AddressAdapter(this);

        adapter.setOnSugItemClickListener(itemClickListener);
        adapter.setOnPoiSelectedListener(poiSelectedListener);

        adapter.setData(isRec, sugPois, recSugInfo);

        listView.setAdapter(adapter);
        listView.setOnScrollListener(adapter);


        // For address types 1 and 2, a pending cross-city request opens the city list once, and
        // the flag is cleared so later results do not reopen it.
        if (param != null && (param.addressType == 1 || param.addressType == 2) && param.isCrossCity && param.canSelectCity) {
            param.isCrossCity = false;
            headerView.switchToCityMode();
        }
    }

    @Override
    public void showContentView() {
        // Hides every other pane before showing the list. hideCityList leaves the city list up
        // while in map mode.
        suggestLayout.setVisibility(View.GONE);
        if (dynamicView != null) {
            dynamicView.setVisibility(View.GONE);
        }

        emptyView.setVisibility(View.GONE);
        hideCityList();

        listView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setCommonBarVisible(boolean visible) {
        homeContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        searchContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * @param visible 是否显示
     */
    public void setExtraViewVisible(boolean visible) {
        if (extraView != null) {
            extraView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setTipsVisible(boolean visible) {
        // Tips are never shown while an extra header view exists, whatever the caller asks.
        tipsContainer.setVisibility((visible && extraView == null) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void notifyOperationStatus(int x) {
        if (param != null && param.searchOperationStatusCallback != null) {
            // 透传
            int statusBarHeight = DimenUtils.dp2px(this, 36f);
            if (headerView != null) {
                int[] location = new int[2];
                headerView.getLocationOnScreen(location);
                statusBarHeight = location[1] + headerView.getHeight();
            }
            param.searchOperationStatusCallback.onOperationStatus(x, statusBarHeight, this);
        }
    }

    @Override
    public void showTips(TipsInfo tipsInfo) {
        if (tipsText != null && extraView == null) {
            // content_color and background_color must be strings Color.parseColor accepts, such as
            // "#RRGGBB". An empty content hides the text and its divider but leaves the container
            // colour unchanged.
            if (tipsInfo != null && !TextUtils.isEmpty(tipsInfo.content)) {
                tipsText.setText(tipsInfo.content);
                tipsText.setTextColor(Color.parseColor(tipsInfo.content_color));
                tipsContainer.setBackgroundColor(Color.parseColor(tipsInfo.background_color));

                tipsDivider.setVisibility(View.VISIBLE);
                tipsText.setVisibility(View.VISIBLE);
            } else {
                tipsDivider.setVisibility(View.GONE);
                tipsText.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setHomeAddress(RpcCommonPoi home) {
        this.homeAddress = home;

        if (homeCommonView != null) {
            homeCommonView.setHome(this.homeAddress);
        }
        if (companyCommonView != null) {
            companyCommonView.setHome(this.homeAddress);
        }
    }

    @Override
    public void setCompanyAddress(RpcCommonPoi company) {
        this.companyAddress = company;

        if (homeCommonView != null) {
            homeCommonView.setCompany(this.companyAddress);
        }
        if (companyCommonView != null) {
            companyCommonView.setCompany(this.companyAddress);
        }
    }


    public void showCityList() {
        cityContainer.setVisibility(View.VISIBLE);

        // 常用地址选择城市时，显示热门城市列表
        if (param != null && (param.addressType == 3 || param.addressType == 4)) {
            cityFragment.setProductId(-1);
            cityFragment.setGatherHotCity(true);
            cityFragment.setCities(null);
        } else {
            cityFragment.setProductId(param.productid);
            cityFragment.setGatherHotCity(false);

            if (!CityListUtils.isEmpty(param.getCities())) {
                cityFragment.setCities(param.getCities());
            }
        }

        FragmentManager manager = getSupportFragmentManager();

        // Committing a transaction after the state has been saved throws, so the fragment is only
        // attached when the state is not saved. The container is made visible either way.
        if (!manager.isStateSaved() && cityFragment != null) {
            FragmentTransaction fragmentTransaction = manager.beginTransaction();
            fragmentTransaction.replace(R.id.ll_city_container, cityFragment).commit();
        }
    }

    public void hideCityList() {
        // While in city mode, the list stays visible no matter which content method called.
        if (isMapMode) {
            return;
        }
        cityContainer.setVisibility(View.GONE);
    }

    /**
     * @param hasError
     * @param tips     发生异常文案展示
     */
    @Override
    public void showErrorState(boolean hasError, String tips, boolean hasSearchBar) {
        // The error state always shows the empty view with the tips text and a toast. The
        // add-address button appears only when hasError is true and param allows adding a common
        // address.
        suggestLayout.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        hideCityList();
        emptyView.setVisibility(View.VISIBLE);
        searchContainer.setVisibility(hasSearchBar ? View.VISIBLE : View.GONE);

        emptyView.setEmptyText(tips);
        // 异常toast提示
        showToastError(tips);

        emptyView.setAddAddressVisable(hasError && AddressUtils.canAddCommonAddress(param));
    }

    /**
     * 无结果界面
     */
    @Override
    public void showNoResult() {
        suggestLayout.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        hideCityList();

        // Refreshes the session's custom no-result view first. When one exists it replaces the
        // default empty view entirely.
        updateDynamicView();
        searchContainer.setVisibility(View.GONE);

        if (dynamicView != null) {
            dynamicView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setEmptyText(getResources().getText(R.string.leo_poi_selector_no_result_tips));

            emptyView.setAddAddressVisable(AddressUtils.canAddCommonAddress(param));

            // The pick-on-map entrance appears only for address type 2 with the "noresult_switch"
            // switch on and a non-global request. Its click only tracks "no_sug_map_choose_t"
            // through trackMapChoose.
            if (param.addressType == 2 && ApolloUtils.isSwitchOn("noresult_switch", param.isDispalyDestinationMapEntrance) && !param.isGlobalRequest) {
                emptyView.setSelectEndInMapEntranceVisible(true);
                emptyView.setMapSelectEntranceListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        trackMapChoose("no_sug_map_choose_t");
                    }
                });
            }
        }
    }

    private  void updateDynamicView() {
        // Three cases. With no session view, the current one is detached. A different view
        // replaces the old one, is added full-size and starts hidden. The same view is left as is.
        View newView = AddressSessionManager.getInstance().getNoResultView(hashCode());

        RelativeLayout parent = (RelativeLayout) findViewById(R.id.rl_container);
        if (newView == null) {
            if (dynamicView != null) {
                parent.removeView(dynamicView);

                dynamicView = null;
            }
        } else if (!newView.equals(dynamicView)) {
            if (dynamicView != null) {
                parent.removeView(dynamicView);
            }
            dynamicView = newView;
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            parent.addView(dynamicView, lp);
            dynamicView.setVisibility(View.GONE);
        }

        // Runs on every call, so each no-result display is tracked as a page show.
        AddressTrack.trackPageShow(param);
    }

    @Override
    public void showRecentLayout() {
        if (dynamicView != null) {
            dynamicView.setVisibility(View.GONE);
        }

        emptyView.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        hideCityList();

        suggestLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void returnAddress(int addressType, RpcPoi poi) {
        // The presenter records the pick before the result intent is built. The AddressResult
        // bundles type, poi and the last isRec.
        addressPresenter.recordSelectedAddress(param, poi);
        Intent data = new Intent();
        AddressResult address = new AddressResult();
        address.type = addressType;
        address.address = poi;
        address.isRec = isRec;

        data.putExtra("ExtraAddressResult", address);
        setResult(RESULT_OK, data);
        // When a managerCallback is set, the same pick is also sent as a local broadcast with the
        // "sdk_address_address_selected_action" action. Receivers read the code, addressType, addr
        // and rec extras.
        if (param != null && param.managerCallback != null) {
            // 带回参数，支持广播接受
            Intent intent = new Intent();
            intent.setAction("sdk_address_address_selected_action");
            intent.putExtra("code", RESULT_OK);
            intent.putExtra("addressType", addressType);
            intent.putExtra("addr", poi);
            intent.putExtra("rec", isRec);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
        finish();
    }

    public void notifyManagerCallback() {
        if (param != null && param.managerCallback != null) {
            // Uses the current address's coordinates for the login request, so currentAddress must
            // be set whenever managerCallback is.
            param.managerCallback.requestLogin(this, param.currentAddress.lat, param.currentAddress.lng, getPackageName());
        }
    }

    public void onCitySelected(RpcCity city) {
        // A selected city creates targetAddress if it is missing and writes the city id, display
        // name and coordinates into it, and writes the id into param.city_id too. With a null
        // city, only the header label is refreshed from the existing target.
        if (city != null) {
            if (param.targetAddress == null) {
                param.targetAddress = new RpcPoiBaseInfo();
            }
            param.city_id = city.cityId;
            param.targetAddress.city_name = CityNameUtils.getDisplayName(this, city.name);
            param.targetAddress.city_id = city.cityId;
            param.targetAddress.lat = city.lat;
            param.targetAddress.lng = city.lng;
        }
        headerView.setCity(param.targetAddress.city_name);
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Visibility tracking is done only for address type 2, and onPause mirrors it with false.
        if (param.addressType == 2) {
            AddressTrack.trackPageVisible(param, true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (param.addressType == 2) {
            AddressTrack.trackPageVisible(param, false);
        }
    }

    @Override
    public void removeLoadingFooter(String s) {
        // Each footer removal ignores its argument and removes only its own footer view.
        listView.removeFooterView(loadingFooter);
    }

    @Override
    public void removeNoMoreFooter(boolean b) {
        listView.removeFooterView(noMoreFooter);
    }

    @Override
    public void removeMoreFooter(boolean b) {
        listView.removeFooterView(moreFooter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }

        // Only RESULT_OK results carrying data are handled. Request 11, from the company listener,
        // stores a company entry with type 4. Request 10, from the home listener, stores a home
        // entry with type 3. Either one then notifies commonAddressCallback.
        if (RESULT_OK == resultCode) {
            AddressResult result = (AddressResult) data.getSerializableExtra("ExtraAddressResult");
            if (11 == requestCode) {
                RpcCommonPoi poi = RpcPoiConverter.toCommonPoi(result.address);
                poi.name = getString(R.string.home_company);
                poi.type = 4;

                setCompanyAddress(poi);

                if (param.commonAddressCallback != null)
                    param.commonAddressCallback.onCommonAddressChanged();

            } else if (10 == requestCode) {
                RpcCommonPoi poi = RpcPoiConverter.toCommonPoi(result.address);
                poi.name = getString(R.string.home_home);
                poi.type = 3;

                setHomeAddress(poi);

                if (param.commonAddressCallback != null)
                    param.commonAddressCallback.onCommonAddressChanged();

            }
        }
    }

    @Override
    public void finish() {
        // Every exit, including back, cancel and returnAddress, ends with the bottom slide-out
        // animation.
        super.finish();
        overridePendingTransition(0, R.anim.bottom_slide_out);
    }

    /**
     * Stores the query, drops any queued search and posts a new one. Typing "a" then "b" within
     * 499 ms removes the "a" message, so only "ab" is searched, once the input has been quiet for
     * the interval.
     */
    private void scheduleSearch(String searchContent) {
        param.query = searchContent;
        handler.removeMessages(searchMessageWhat);
        Message message = Message.obtain();
        message.obj = searchContent;
        message.what = searchMessageWhat;
        handler.sendMessageDelayed(message, searchInterval);
    }

    private ImageButton backButton = null;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (intent != null) {
            // Request code 11180 replaces param with the intent's copy and restores its query with
            // focus and the keyboard. Code 11190 resets the input and shows the keyboard. Any
            // non-null intent plays the scale-out animation on the content view.
            int requestCode = intent.getIntExtra("poi_confirm_to_sug_request_code_extra", 0);

            if (requestCode == 11180) {
                param = (AddressParam) intent.getSerializableExtra("ExtraAddressParam");
                if (param != null) {

                    String query = param.query;

                    headerView.setSearchAddressEditText(query);

                    headerView.focusSearchInput();
                    headerView.setShowKeyboard(true);
                }
            }

            if (requestCode == 11190) {
                headerView.resetSearchInput();
                headerView.setShowKeyboard(true);
            }

            Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale_out_to_center);
            getWindow().getDecorView().findViewById(android.R.id.content).startAnimation(anim);
        }
    }

    @Override
    public void updatePoi(RpcPoi recRpcPoi) {
        // Forwards the updated poi to whichever adapter the last showSuggestions created.
        if (adapter != null) {
            adapter.updatePoi(recRpcPoi);
        }
    }
}
