/*
 * Holds a banner's item list and page layout and inflates a fresh page view on each request. It
 * hands the view, with its item and position, to the bind callback that fills it. The banner asks
 * it for a count and for views; no view is cached, so each page change inflates again.
 */
package com.dalterio.sdk.safetyguard.ui.view.banner.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/** Makes a banner's pages: the page layout, bound to each item's data. */
public class KFBannerAdapter {
    /** A page's view. */
    public static class KFBannerViewHolder {
        public final View itemView;

        public KFBannerViewHolder(View itemView) {
            this.itemView = itemView;
        }

        /**
         * Casts to whatever view type the caller assigns the result to; a wrong type fails with
         * ClassCastException at the caller.
         */
        @SuppressWarnings("unchecked")
        public <V extends View> V findViewById(int id) {
            return (V) itemView.findViewById(id);
        }
    }

    private final Context context;
    private int layoutRes;
    private final List<KFBannerMo> items = new ArrayList<>();
    private IBindAdapter bindAdapter;

    public KFBannerAdapter(Context context) {
        this.context = context;
    }

    public void setData(int layoutRes, List<? extends KFBannerMo> data) {
        this.layoutRes = layoutRes;
        // The items are copied, so later changes to the caller's list do not alter the pages; null
        // data leaves the list empty.
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
    }

    public void setBindAdapter(IBindAdapter bindAdapter) {
        this.bindAdapter = bindAdapter;
    }

    public int getCount() {
        return items.size();
    }

    public KFBannerMo getItem(int position) {
        return items.get(position);
    }

    public View createView(ViewGroup parent, int position) {
        // Inflates without attaching (false), so the caller adds the view itself.
        View view = LayoutInflater.from(context).inflate(layoutRes, parent, false);
        // Without a binder the page shows the bare layout.
        if (bindAdapter != null) {
            // position must lie in 0..getCount()-1, or items.get throws.
            bindAdapter.onBind(new KFBannerViewHolder(view), items.get(position), position);
        }
        return view;
    }
}
