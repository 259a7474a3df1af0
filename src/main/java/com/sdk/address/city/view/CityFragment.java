/*
 * Shows a selectable city list with a current-city row, an alphabet index sidebar, an optional
 * two-tab bar and an empty/error panel, and serves as the view that a CityPresenter drives. The
 * host configures it through the setters before it is created, because onCreate hands the tab
 * flag, current city and access key to a new CityPresenterImpl. Once the view exists,
 * loadContentView either asks the presenter to fetch cities or hands it a supplied or restored
 * list. The presenter then calls back into updateView, the current-city methods and the show*View
 * methods to switch which panel is visible. Taps on a list row or on the current-city row go out
 * through CitySelectedListener, while tab taps and empty-view retries go back to the presenter.
 */
package com.sdk.address.city.view;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.sdk.address.R;
import com.sdk.address.city.presenter.CityPresenter;
import com.sdk.address.city.presenter.CityPresenterImpl;
import com.sdk.address.city.widget.CityTabTextView;
import com.sdk.address.fastframe.CityListUtils;
import com.didi.sdk.view.dialog.ProgressDialogFragment;
import com.sdk.address.util.ApolloUtils;
import com.sdk.address.widget.AlphabetIndexControllerWithHeaderView;
import com.sdk.address.widget.EmptyView;
import com.sdk.address.widget.PinnedHeaderListView;
import com.sdk.poibase.model.city.RpcCity;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class CityFragment extends Fragment implements View.OnClickListener, CityView {

    public static final int NO_PRODUCTLINE = -1;

    /**
     * Bundle key under which mCities is saved in onSaveInstanceState and read back in onCreate.
     */
    private static final String KEY_CITIES = "key_cities";

    /**
     * Receives the chosen city from both list-row taps and current-city-row taps.
     */
    private CitySelectedListener mCitySelectedListener;

    private TextView mIndexTip = null;

    /**
     * Holds the list last shown by updateView or supplied through setCities; loadContentView
     * reuses it to skip a network request.
     */
    private ArrayList<RpcCity> mCities;

    /**
     * Read only in onCreate, where its value is passed to the presenter, so a value set after
     * onCreate doesn't reach the presenter.
     */
    private int accessKeyId;

    private View mCurrentCityLayout;

    private TextView mCurrentCityText;

    private TextView mCurrentCityExtraText;

    private PinnedHeaderListView mCityListView;

    private AlphabetIndexControllerWithHeaderView mIndexController;

    private EmptyView mEmptyView;

    // 是否需要显示tab选项
    private boolean isNeeDisplayCityTopTab = false;

    private View tabLayout = null;
    private View divideLine = null;

    private CityTabTextView domesticTabView = null;
    private CityTabTextView foreignTabView = null;

    private View domesticTabLayout = null;
    private View foreignTabLayout = null;

    private CityListAdapter mAdapter;

    /**
     * Master switch for the index sidebar: while false, no presenter call can make the sidebar
     * visible.
     */
    private boolean isShowCityIndexControlView = true;

    /**
     * Set by setCity or by updateCurrentCityView, and handed to the listener when the current-city
     * row is tapped.
     */
    private RpcCity mCurrentCity;

    private ProgressDialogFragment mProgressDialog = null;
    /**
     * True once show() has been issued; it lets repeated showProgressDialog calls update only the
     * text, and dismissProgressDialog clears it.
     */
    private boolean mIsProgressShow = false;

    /**
     * mProductId, mGatherHotCity and mIsShowAllCity are passed unchanged to every requestCities
     * call, both on the first load and on empty-view retries.
     */
    private int mProductId;

    private boolean mGatherHotCity;

    private boolean mIsShowAllCity = false;

    private CityPresenter mPresenter;

    /**
     * 城市选择回调接口
     */
    public interface CitySelectedListener {
        void onCitySelected(RpcCity city);
    }

    /**
     * Restores the saved list first so that loadContentView can reuse it. The remote switch can
     * only turn the tab bar off, never force it on. The presenter receives the tab flag, current
     * city and access key as they stand here, so their setters must run before onCreate.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mCities = (ArrayList<RpcCity>) savedInstanceState.getSerializable(KEY_CITIES);
        }
        if (!ApolloUtils.isCityTopTabEnabled()) {
            isNeeDisplayCityTopTab = false;
        }
        mPresenter = new CityPresenterImpl(getActivity(), this, isNeeDisplayCityTopTab, mCurrentCity, accessKeyId);
    }

    /**
     * Inflates the layout and binds every view that the presenter callbacks later touch. These
     * callbacks need the fields assigned here, so none of them may run before this method.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.one_usf_city, container, false);
        initTabView(v);
        mCurrentCityText = (TextView) v.findViewById(R.id.current_city);
        mCurrentCityExtraText = (TextView) v.findViewById(R.id.current_city_extra);
        mCurrentCityLayout = v.findViewById(R.id.current_city_layout);
        mCurrentCityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCitySelectedListener.onCitySelected(mCurrentCity);
            }
        });

        mCityListView = (PinnedHeaderListView) v.findViewById(R.id.city_list);
        // The pinned header reuses the row layout, so configurePinnedHeader can find its header
        // text view inside it.
        mCityListView.setPinnedHeaderView(inflater.inflate(R.layout.one_usf_city_item, mCityListView, false));
        mCityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row positions map straight to adapter items, and nothing happens before the
                // first non-empty list has created the adapter.
                if (mCitySelectedListener != null && mAdapter != null) {
                    mCitySelectedListener.onCitySelected(mAdapter.getItemData(position));
                }
            }
        });

        mIndexTip = (TextView) v.findViewById(R.id.txtAlert);
        // Kept hidden here; the index controller receives it just below and drives the letter tip
        // from then on.
        mIndexTip.setVisibility(View.GONE);
        mIndexController = (AlphabetIndexControllerWithHeaderView) v
                .findViewById(R.id.index_controller);
        mIndexController.setTextView(mIndexTip);
        mIndexController.setVisibility(isShowCityIndexControlView ? View.VISIBLE : View.GONE);

        mEmptyView = (EmptyView) v.findViewById(R.id.empty_view);
        mEmptyView.setEmptyClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries the load with the same parameters as the first request; updateView
                // enables this click only for its empty-list error state.
                mPresenter.requestCities(mProductId, mGatherHotCity, mIsShowAllCity);
            }
        });

        return v;
    }

    /**
     * Both tab containers send their clicks to this fragment's onClick, which tells them apart by
     * view id.
     */
    private void initTabView(View view) {
        tabLayout = view.findViewById(R.id.tab_layout);
        divideLine = view.findViewById(R.id.divide_line);

        domesticTabView = (CityTabTextView) view.findViewById(R.id.tab_item_city);
        foreignTabView = (CityTabTextView) view.findViewById(R.id.tab_item_destination);

        domesticTabLayout = view.findViewById(R.id.tab_item_layout_city);
        foreignTabLayout = view.findViewById(R.id.tab_item_layout_destination);

        domesticTabLayout.setOnClickListener(this);
        foreignTabLayout.setOnClickListener(this);
    }

    /**
     * The city list is kept, so a restored fragment can show it without a request.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(KEY_CITIES, mCities);
    }

    /**
     * The dialog is created only once, so a recreated view keeps the same dialog instance and its
     * mIsProgressShow bookkeeping stays valid.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialogFragment();
        }
        loadContentView(savedInstanceState);
    }

    /**
     * Without saved state, a request is made only when setCities supplied no non-empty list. After
     * recreation, the restored list is passed to showCities as it is, even when it is null.
     */
    public void loadContentView(Bundle savedInstanceState) {

        if (savedInstanceState == null) {
            // 如果没有缓存过 则调用接口。
            if (CityListUtils.isEmpty(mCities)) {
                mPresenter.requestCities(mProductId, mGatherHotCity, mIsShowAllCity);
            } else {
                mPresenter.showCities(mCities);
            }
        } else {
            mPresenter.showCities(mCities);
        }

    }

    /**
     * A null city leaves the previous state untouched. The extra line is shown only for a foreign
     * city when isInternationCity is true. This method never hides it again, so otherwise it keeps
     * whatever visibility it had.
     */
    @Override
    public void updateCurrentCityView(boolean isInternationCity, RpcCity currentCity) {
        if (currentCity == null) {
            return;
        }
        mCurrentCity = currentCity;
        if (mCurrentCity != null && !TextUtils.isEmpty(mCurrentCity.name)) {
            mCurrentCityLayout.setVisibility(View.VISIBLE);
            mCurrentCityText.setText(getString(R.string.taxi_search_result_locate_you,
                    mCurrentCity.name));
            // Joins country name, extra city name and, when present, ", " plus extra country name:
            // for example "X", "Y" and "Z" give "X Y, Z", and an empty extra country name gives "X
            // Y".
            String cityExtraText = mCurrentCity.country_name + " " + mCurrentCity.extra_city_name
                    + (TextUtils.isEmpty(mCurrentCity.extra_country_name) ? ("")
                    : (", " + mCurrentCity.extra_country_name));
            if (mCurrentCity.isForeign() && !TextUtils.isEmpty(cityExtraText) && isInternationCity) {
                mCurrentCityExtraText.setVisibility(View.VISIBLE);
                mCurrentCityExtraText.setText(cityExtraText);
            }

        } else {
            mCurrentCityLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the current-city row whenever the first tab isn't selected. On that tab, the row
     * reappears only if a named current city is known; otherwise its visibility is left as it was.
     */
    @Override
    public void updateCurrentCityView(boolean isDomesticTabSelect) {

        if (!isDomesticTabSelect) {
            mCurrentCityLayout.setVisibility(View.GONE);

        } else if (isDomesticTabSelect) {
            if (mCurrentCity != null && !TextUtils.isEmpty(mCurrentCity.name)) {
                mCurrentCityLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 更新城市列表
     *
     * @param city    城市列表
     * @param keyword 过滤字
     */
    @Override
    public void updateView(ArrayList<RpcCity> city, String keyword, boolean isShowCityTitle) {
        if (isFragmentDetached()) {
            return;
        }
        mCities = city;

        if (CityListUtils.isEmpty(mCities)) {
            this.showErrorView(null, true);
        } else {
            final FragmentActivity activity = this.getActivity();
            if (mAdapter == null && activity != null) {
                mAdapter = new CityListAdapter(activity, city, keyword, isShowCityTitle);
                mCityListView.setPinnedAdapter(mAdapter, true);
                mIndexController.setListView(mCityListView);
            } else {
                mAdapter.updateData(city, keyword);
                // Switches stack-from-bottom on and then back off, so the list lays out again from
                // its top with the new data.
                if (!mCityListView.isStackFromBottom()) {
                    mCityListView.setStackFromBottom(true);
                }
                mCityListView.setStackFromBottom(false);
            }
            // The sidebar index is rebuilt from each new list, so filtered results show only their
            // own letters.
            mIndexController.updateIndex(city);
            this.showContentView();
        }
    }

    /**
     * 显示进度条
     *
     * @param message     text
     * @param ensbleTouch cancallable
     */
    @Override
    public void showProgressDialog(String message, final boolean ensbleTouch) {
        if (isAdded()) {
            try {
                mProgressDialog.setContent(message, ensbleTouch);
                if (mIsProgressShow) {
                    return;
                }

                FragmentManager fm = this.getFragmentManager();
                // Prevents the same dialog fragment from being added to the manager a second time.
                if (!mProgressDialog.isAdded()) {
                    mIsProgressShow = true;
                    mProgressDialog.show(fm, ProgressDialogFragment.class.getSimpleName());
                    mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                        @Override
                        public void onCancel(DialogInterface dialog) {
                            CityFragment.this.dismissProgressDialog();
                        }
                    });
                }
            } catch (Exception e) {
                // Any exception from the first attempt leads here. The manager's private
                // mStateSaved field is set to false by reflection and show() is tried once more,
                // without setting mIsProgressShow or the cancel listener. Any failure on this
                // second try is swallowed.
                try {
                    // 状态已保存时重置 mStateSaved 后再显示
                    FragmentManager fm = this.getFragmentManager();
                    String fqcn = "androidx.fragment.app.FragmentManager";
                    Class<?> cTransaction = Class.forName(fqcn);
                    Field f = cTransaction.getDeclaredField("mStateSaved");
                    f.setAccessible(true);
                    f.set(fm, Boolean.valueOf(false));

                    mProgressDialog.setContent(message, ensbleTouch);
                    mProgressDialog.show(fm, mProgressDialog.getClass().getSimpleName());
                } catch (Exception ex) {
                    // do nothing
                }
            }
        }

    }

    /**
     * 显示进度条
     *
     * @param ensbleTouch cancallable
     */
    @Override
    public void showProgressDialog(final boolean ensbleTouch) {
        // Same as the two-argument form, using the stock wait message as the text.
        showProgressDialog(this.getString(R.string.one_base_wait_moment), ensbleTouch);
    }

    /**
     * 显示进度条V2
     *
     * @param message     text
     * @param ensbleTouch cancallable
     */
    @Override
    public void showProgressDialogV2(String message, boolean ensbleTouch) {
    }

    /**
     * 隐藏进度条
     */
    @Override
    public void dismissProgressDialog() {
        // The flag is cleared before dismiss(), so a later showProgressDialog is not blocked even
        // when dismiss() throws and the exception is swallowed.
        if (isAdded()) {
            try {
                mIsProgressShow = false;
                mProgressDialog.dismiss();
            } catch (Exception e) {
            }
        }
    }

    /**
     * 隐藏进度条
     */
    @Override
    public void dismissProgressDialogV2() {
    }

    /**
     * 显示内容页面
     */
    @Override
    public void showContentView() {
        // The sidebar comes back only if the master switch allows it, while the list always
        // becomes visible.
        if (this.isFragmentDetached()) {
            return;
        }

        this.mIndexController.setVisibility(isShowCityIndexControlView ? View.VISIBLE : View.GONE);
        this.mCityListView.setVisibility(View.VISIBLE);
        this.mEmptyView.setVisibility(View.GONE);
    }

    /**
     * 显示错误页面
     *
     * @param message     msg
     * @param ensbleTouch true if ensble touch
     */
    @Override
    public void showErrorView(String message, boolean ensbleTouch) {
        // Accepts a null message. updateView calls it with null and touch enabled, so the empty
        // panel acts as a retry button that calls requestCities.
        if (this.isFragmentDetached()) {
            return;
        }

        this.mIndexController.setVisibility(View.GONE);
        this.mCityListView.setVisibility(View.GONE);
        this.mEmptyView.setVisibility(View.VISIBLE);
        this.mEmptyView.setErrorText(message);
        this.mEmptyView.setEnsbleErrorViewClick(ensbleTouch);
        this.showToastError(message);

    }

    /**
     * 显示空视图页面
     */
    @Override
    public void showEmptyView() {
        // nothing
    }

    /**
     * 显示无搜索页面
     */
    @Override
    public void showNoSearchView() {
        if (this.isFragmentDetached()) {
            return;
        }

        // Unlike the error state, this disables the panel's retry click and shows a fixed
        // no-result text.
        this.mIndexController.setVisibility(View.GONE);
        this.mCityListView.setVisibility(View.GONE);
        this.mEmptyView.setVisibility(View.VISIBLE);
        this.mEmptyView.setEnsbleErrorViewClick(false);
        this.mEmptyView.setErrorText(getResources().getText(R.string.taxi_city_list_no_search));
    }

    @Override
    public boolean isFragmentDetached() {
        // Treats a finishing activity the same as a missing one, so that presenter callbacks
        // arriving late don't touch the views.
        return this.getActivity() == null || this.getActivity().isFinishing();
    }

    /**
     * 通过输入框过滤城市
     *
     * @param title 城市名称
     */
    public void filterView(String title) {
        if (this.isFragmentDetached()) {
            return;
        }
        // Surrounding spaces are trimmed before filtering, and a null title is passed on as null.
        String searchKey = title != null ? title.trim() : title;
        mPresenter.filterCities(searchKey);
    }

    @Override
    public void onClick(View view) {
        // Tab codes are 1 for the city tab and 2 for the destination tab, the same codes that
        // updateSelectedTabView receives.
        if (view.getId() == R.id.tab_item_layout_city) {
            mPresenter.switchTab(1);

        } else if (view.getId() == R.id.tab_item_layout_destination) {
            mPresenter.switchTab(2);

        }
    }

    /**
     * 是否需要显示顶部TAB
     *
     * @param isNeed
     */
    @Override
    public void updateCityTopTabViewVisible(boolean isNeed) {
        // The tab bar and its divider line are always shown or hidden together.
        tabLayout.setVisibility(isNeed ? View.VISIBLE : View.GONE);
        divideLine.setVisibility(isNeed ? View.VISIBLE : View.GONE);
    }

    /**
     * 更新顶部tab选中状态。
     *
     * @param isCityOrDestination
     */
    @Override
    public void updateSelectedTabView(int isCityOrDestination) {
        // Code 1 gives the destination tab view type 1 and the city tab view type 2, code 2 swaps
        // them, and any other code changes nothing.
        if (isCityOrDestination == 1) {
            foreignTabView.setType(1);
            domesticTabView.setType(2);
        } else if (isCityOrDestination == 2) {
            foreignTabView.setType(2);
            domesticTabView.setType(1);

        }
    }

    /**
     * Only the field changes here; the presenter keeps the city it was given in onCreate.
     */
    public void setCity(RpcCity c) {
        mCurrentCity = c;
        if (isAdded() && c != null && !TextUtils.isEmpty(c.name) && mCurrentCityText == null) {
        }
    }

    /**
     * Sets city selected listener.
     *
     * @param listener 城市选择监听器
     */
    public void setCitySelectedListener(CitySelectedListener listener) {
        mCitySelectedListener = listener;
    }

    /**
     * Sets cities.
     *
     * @param cities 城市列表
     */
    public void setCities(ArrayList<RpcCity> cities) {
        // Lets the host supply a list before the view is created, so that loadContentView shows it
        // without a request.
        mCities = cities;
    }

    /**
     * 设置产品线
     */
    public void setProductId(int productId) {
        mProductId = productId;
    }

    /**
     * 是否聚合热门城市
     */
    public void setGatherHotCity(boolean isGather) {
        mGatherHotCity = isGather;
    }

    public void setFirstClassCity(boolean isNeedFirstClassCity) {
        // Stored as mIsShowAllCity, which is the third argument of every requestCities call.
        mIsShowAllCity = isNeedFirstClassCity;
    }

    public int getAccessKeyId() {
        return accessKeyId;
    }

    /**
     * 设置accesskey
     */
    public void setAccessKeyId(int accessKeyId) {
        this.accessKeyId = accessKeyId;
    }

    /**
     * 设置是否需要显示顶部TAB
     *
     * @param isNeed
     */
    public void setNeedDisplayCityTopTab(boolean isNeed) {
        // Takes effect only before onCreate, and the remote switch can still force it to false
        // there.
        this.isNeeDisplayCityTopTab = isNeed;
    }


    @Override
    public void updateIndexControlViewVisible(boolean isNeedShow) {
        // The sidebar shows only when both the master switch and the presenter's request allow it.
        mIndexController.setVisibility((isShowCityIndexControlView && isNeedShow) ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置左侧控件是否需要显示
     * */
    public void setShowCityIndexControlView(boolean isShowCityIndexControlView) {
        this.isShowCityIndexControlView = isShowCityIndexControlView;
    }

    @Override
    public void showToastError(String message) {
    }

    @Override
    public void showToastErrorV2(String message) {
    }
}
