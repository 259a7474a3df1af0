/*
 * Binds a list of orders to recycled rows and keeps a map of unread counts by chat session. Each
 * row looks up its count with the session id built from the order's business and passenger ids.
 * updateUnreadCount changes the map and redraws all rows.
 */
package com.zenvinia.driver.pages.tripin.booklist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.didi.sdk.business.order_serving.serving.model.NOrderInfo;
import com.didi.sdk.foundation.im.IMUnreadCenter;
import com.zenvinia.driver.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One row per booked order: passenger, departure time, from and to, and the unread chat count of
 * the passenger's session (hidden at 0).
 */
public class OrderBookListAdapter extends BaseAdapter {
    private final Context context;
    private final List<NOrderInfo> orders;
    /**
     * Keyed by session id; a later update for the same session replaces its count.
     */
    private final Map<Long, Integer> unread = new HashMap<>();

    public OrderBookListAdapter(Context context, List<NOrderInfo> orders) {
        this.context = context;
        this.orders = orders;
    }

    /** Sets the unread count of a chat session and redraws the rows. */
    public void updateUnreadCount(long sessionId, int count) {
        unread.put(sessionId, count);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list shows as empty.
        return orders == null ? 0 : orders.size();
    }

    @Override
    public NOrderInfo getItem(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when one is given, so every field below is set on each bind to
        // replace the previous order's values.
        View v = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.trip_item_book_order, parent, false);
        // mStartTime is in seconds and is multiplied by 1000 for Date; a value of 0 or less shows
        // an empty time.
        NOrderInfo order = getItem(position);
        ((TextView) v.findViewById(R.id.book_order_passenger)).setText(order.getPassengerNickName());
        ((TextView) v.findViewById(R.id.book_order_time)).setText(order.mStartTime > 0
                ? new java.text.SimpleDateFormat("MM-dd HH:mm", java.util.Locale.CHINA).format(new java.util.Date(order.mStartTime * 1000L)) : "");
        ((TextView) v.findViewById(R.id.book_order_from)).setText(order.mFromName);
        ((TextView) v.findViewById(R.id.book_order_to)).setText(order.mToName);
        Integer count = unread.get(IMUnreadCenter.sessionIdOf(order.business_id, order.passenger_id));
        TextView badge = v.findViewById(R.id.book_order_unread);
        // No entry, or a count of 0, hides the badge; a session that was never updated has no
        // entry.
        badge.setVisibility(count != null && count > 0 ? View.VISIBLE : View.GONE);
        badge.setText(count == null ? "" : String.valueOf(count));
        return v;
    }
}
