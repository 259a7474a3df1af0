package com.sdk.address.fastframe;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sdk.address.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over a list of items and a search keyword: each row is inflated from
 * {@link #getItemLayoutId()} and filled by {@link #bindView}, which looks up the row's views with
 * {@link #findView(int)}.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
    protected final Context mContext;
    protected final Context mHighlightContext;
    protected List<T> mData;
    protected String mKeyWords;
    protected final boolean mShowSelectionTitle;
    private View currentView;

    public BaseListAdapter(Context context, List<T> data, String keyWords, boolean showSelectionTitle) {
        mContext = context;
        mHighlightContext = context;
        mData = data == null ? new ArrayList<T>() : data;
        mKeyWords = keyWords;
        mShowSelectionTitle = showSelectionTitle;
    }

    /** Fills the current row (see findView) from the item at position. */
    public abstract void bindView(T object, int position, String keyWords);

    /** The row layout: the picker's lists are city rows. */
    protected int getItemLayoutId() {
        return R.layout.one_usf_city_list_item;
    }

    public void updateData(List<T> data, String keyWords) {
        mData = data == null ? new ArrayList<T>() : data;
        mKeyWords = keyWords;
        notifyDataSetChanged();
    }

    /** A view of the row being bound. */
    protected View findView(int id) {
        return currentView.findViewById(id);
    }

    public T getItemData(int position) {
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemData(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        currentView = convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(getItemLayoutId(), parent, false);
        bindView(mData.get(position), position, mKeyWords);
        return currentView;
    }
}
