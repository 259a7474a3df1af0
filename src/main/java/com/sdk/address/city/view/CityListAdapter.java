/*
 * Binds RpcCity rows for the city list and supplies the grouping that the pinned header and the
 * alphabet index rely on. Rows are expected in group order: a row shows its group title only when
 * its group differs from the previous row's group, and header states compare the sections of
 * neighbouring positions. Sections are numbered 0 for the hot group, 1 to 26 for groups starting
 * with A to Z, and sectionCount for the rest. getPositionForSection instead takes a letter's
 * character code and returns the first row of that letter. Scrolling hides the soft keyboard and
 * updates the pinned header.
 */
package com.sdk.address.city.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.sdk.address.R;
import com.sdk.address.fastframe.BaseListAdapter;
import com.sdk.address.util.CityNameUtils;
import com.sdk.address.widget.PinnedHeaderListView;
import com.sdk.poibase.model.city.RpcCity;

import java.util.List;

public class CityListAdapter extends BaseListAdapter<RpcCity> implements AbsListView.OnScrollListener, SectionIndexer, PinnedHeaderListView.PinnedHeaderListener {
    private static int sectionCount = 27;// 0 热门，1-26 对应 A-Z，其余分组归入 27

    /**
     * Constructor
     *
     * @param context            Context
     * @param data               城市list
     * @param keyWords           key words
     * @param showSelectionTitle 是否聚合小标题
     */
    public CityListAdapter(Context context, List<RpcCity> data, String keyWords, boolean showSelectionTitle) {
        super(context, data, keyWords, showSelectionTitle);
    }

    @Override
    public void bindView(RpcCity object, int position, String keyWords) {
        TextView text = (TextView) this.findView(R.id.city_item_text);

        if (TextUtils.isEmpty(keyWords) || !mShowSelectionTitle) {
            text.setText(object.name);
        } else {
            text.setText(CityNameUtils.highlightKeyword(mHighlightContext, object.name, keyWords));
        }

        TextView title = (TextView) this.findView(R.id.city_item_title);
        title.setText(object.group);

        TextView cityExtraText = (TextView) this.findView(R.id.city_item_extra_text);
        if (object.isForeign() && mShowSelectionTitle) {
            String cityExtra = object.country_name + " " + object.extra_city_name
                    + (TextUtils.isEmpty(object.extra_country_name) ? ("") : (", " + object.extra_country_name));
            if (!TextUtils.isEmpty(cityExtra)) {
                cityExtraText.setVisibility(View.VISIBLE);
                cityExtraText.setText(cityExtra);
            }
        } else {
            cityExtraText.setVisibility(View.GONE);
        }

        // The title is shown on the first row of each run of equal groups: for groups A, A, B it
        // appears on rows 0 and 2. The locate group also gets a location icon.
        if (position == 0 || !mData.get(position - 1).group.equals(object.group)) {
            title.setVisibility(View.VISIBLE);
            if (mContext.getString(R.string.taxi_text_city_locate_name).equals(object.group)) {
                title.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.taxi_city_at), null, null, null);
            } else {
                title.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
        } else {
            title.setVisibility(View.GONE);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Hides the soft keyboard whenever the list is dragged or flung, and leaves it alone once
        // the list is idle.
        if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            InputMethodManager imm = (InputMethodManager) mContext
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        ((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
    }

    /**
     * @return 0 隐藏，1 显示，2 被下一分组推上
     */
    @Override
    public int getPinnedHeaderState(int position) {
        if (this.getCount() <= position
                || mData.get(position).group.equals("$")) {
            return 0;
        }

        if (this.getSectionForPosition(position) != this
                .getSectionForPosition(position + 1)) {
            return 2;
        } else {
            return 1;
        }
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    public void configurePinnedHeader(View header, int position, int alpha) {
        if (position < 0) {
            return;
        }

        if (header == null) {
            return;
        }
        if (mData != null
                && mData.size() - 1 < position) {
            return;
        }

        TextView section = (TextView) header.findViewById(R.id.city_header_text);

        String title = mData.get(position).group;
        if (mContext.getString(R.string.taxi_text_city_locate_name).equals(title)) {
            section.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.taxi_city_at), null, null, null);
        } else {
            section.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
        section.setText(title);
    }

    @Override
    public int getPositionForSection(int section) {
        if (mData == null || mContext == null) {
            return 0;
        }

        int count = mData.size();

        for (int i = 0; i < count; i++) {
            String group;

            if (section <= 'Z'
                    && section >= 'A') {
                group = mData.get(i).group;

                if (TextUtils.isEmpty(group)) {
                    continue;
                }

                if (group.equals(mContext.getString(R.string.taxi_text_city_locate_name))) {
                    continue;
                }
            } else {
                return 0;
            }

            char firstChar = group.toCharArray()[0];
            if (firstChar == section) {
                return i;
            }
        }

        return -1;
    }


    @Override
    public int getSectionForPosition(int position) {
        if (mData == null || mData.size() <= position) {
            return 0;
        } else if (TextUtils.isEmpty(mData.get(position).group)) {
            return 0;
        } else {
            char firstChar = mData.get(position).group.toCharArray()[0];
            if (firstChar >= 'A' && firstChar <= 'Z') {
                return firstChar - 'A' + 1;
            } else if (mContext.getResources().getString(R.string.taxi_city_hot).equals(mData.get(position).group)) {
                //hot
                return 0;
            } else {
                //#
                return sectionCount;
            }
        }
    }

}
