/*
 * setData swaps in a whole list with its isRec flag and search info, then redraws. updatePoi
 * patches one row in place by poi id. getView reuses a recycled row when one is given, then
 * rebinds name, address and a new click listener on every bind. The scroll callbacks do nothing.
 */
package com.sdk.address.address.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sdk.address.R;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.recsug.RpcRecSug;

import java.util.ArrayList;

/**
 * The picker's place rows (name and address) of the recommended or suggested places; a tap on a
 * row goes to the item listener with the list's kind, its search info and the row's position.
 */
public class AddressAdapter extends BaseAdapter implements AbsListView.OnScrollListener {
    public interface OnSugItemClickListener {
        void onItemClick(boolean isRec, RpcPoi address, RpcRecSug.RecSugInfo recSugInfo, int zoneIndex, int pos);
    }

    public interface OnPoiSelectedListener {
        void onPoiSelected(RpcPoi poi);
    }

    private final Context context;
    /**
     * Never null: setData substitutes an empty list.
     */
    private ArrayList<RpcPoi> pois = new ArrayList<>();
    private boolean isRec;
    /**
     * Never null for the same reason as pois, so clicks can pass it on without a check.
     */
    private RpcRecSug.RecSugInfo recSugInfo = new RpcRecSug.RecSugInfo();
    private OnSugItemClickListener itemClickListener;
    private OnPoiSelectedListener poiSelectedListener;

    public AddressAdapter(Context context) {
        this.context = context;
    }

    public void setOnSugItemClickListener(OnSugItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnPoiSelectedListener(OnPoiSelectedListener listener) {
        poiSelectedListener = listener;
    }

    public void setData(boolean isRec, ArrayList<RpcPoi> pois, RpcRecSug.RecSugInfo recSugInfo) {
        this.isRec = isRec;
        // The caller's list reference is stored, not copied. A null list becomes empty, so
        // getCount returns 0.
        this.pois = pois == null ? new ArrayList<RpcPoi>() : pois;
        this.recSugInfo = recSugInfo == null ? new RpcRecSug.RecSugInfo() : recSugInfo;
        notifyDataSetChanged();
    }

    /** Replaces the row of the same place (same poi id) with the given one. */
    public void updatePoi(RpcPoi poi) {
        // A place without valid base info is ignored.
        if (poi == null || !poi.isBaseInfoValid()) {
            return;
        }
        // Stops at the first match. If the list holds the same poi id twice, only the earlier row
        // is replaced.
        for (int i = 0; i < pois.size(); i++) {
            RpcPoi old = pois.get(i);
            if (old.isBaseInfoValid() && poi.base_info.poi_id.equals(old.base_info.poi_id)) {
                pois.set(i, poi);
                notifyDataSetChanged();
                return;
            }
        }
    }

    @Override
    public int getCount() {
        return pois.size();
    }

    @Override
    public Object getItem(int position) {
        return pois.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids are not stable across setData calls.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.address_poi_item, parent, false);
        final RpcPoi poi = pois.get(position);
        ((TextView) row.findViewById(R.id.tv_poi_name)).setText(poi.base_info == null ? null : poi.base_info.displayname);
        ((TextView) row.findViewById(R.id.tv_poi_address)).setText(poi.base_info == null ? null : poi.base_info.address);
        // The listener captures this bind's position and place. isRec and recSugInfo are read from
        // the fields at click time, so they reflect the latest setData.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // The zone is always 0; only the row position varies.
                    itemClickListener.onItemClick(isRec, poi, recSugInfo, 0, position);
                }
            }
        });
        return row;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
