/*
 * Lists the third-party logins as grid cells showing each login's name and reports taps by
 * position. The items come from ThirdPartyLoginManager unless the caller passes its own list. A
 * tapped position indexes the same list, so getItem(position) in the listener gives the chosen
 * login.
 */
package com.didi.unifylogin.view.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.didi.thirdpartylogin.base.ThirdPartyLoginBase;
import com.didi.thirdpartylogin.base.ThirdPartyLoginManager;
import com.didi.unifylogin.R;

import java.util.List;

/** The third-party logins to choose from. */
public class ThirdPartyGridAdapter extends BaseAdapter {
    /** Hears a choice. */
    public interface OnItemClickListener {
        /**
         * Gets the tapped cell's position in the adapter's list.
         */
        void onItemClick(int postition);
    }

    private final Context context;
    private final OnItemClickListener listener;
    private final List<ThirdPartyLoginBase> items;

    public ThirdPartyGridAdapter(Context context, OnItemClickListener listener) {
        // Uses whatever list ThirdPartyLoginManager returns at construction time.
        this(context, listener, ThirdPartyLoginManager.getThirdPartyLogins());
    }

    public ThirdPartyGridAdapter(Context context, OnItemClickListener listener, List<ThirdPartyLoginBase> items) {
        this.context = context;
        this.listener = listener;
        // A null list falls back to the manager's logins, so passing null equals the two-argument
        // constructor.
        this.items = items == null ? ThirdPartyLoginManager.getThirdPartyLogins() : items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ThirdPartyLoginBase getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled cell keeps its old click listener until it is replaced just below.
        View v = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.login_unify_third_party_item, parent, false);
        TextView t = v.findViewById(R.id.tv_third_party);
        t.setText(getItem(position).getName());
        // Setting the listener on every bind matters: a recycled cell would otherwise report the
        // position it was first bound to.
        v.setOnClickListener(view -> {
            // A null listener makes taps do nothing.
            if (listener != null) {
                listener.onItemClick(position);
            }
        });
        return v;
    }
}
