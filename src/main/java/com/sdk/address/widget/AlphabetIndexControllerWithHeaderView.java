/*
 * Builds the letter bar from the groups of the shown cities and turns a touch on it into a jump in
 * the list. updateIndex must run after each new list. setListView and setTextView supply the list
 * to scroll and the tip to show; either may be absent, and then that part is skipped.
 */
package com.sdk.address.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.sdk.poibase.model.city.RpcCity;

import java.util.List;
import java.util.TreeSet;

/**
 * The letter bar beside the city list: one letter per group of the list (A-Z); touching a letter
 * shows it in the tip and scrolls the list (past its header views) to the group's first row.
 */
public class AlphabetIndexControllerWithHeaderView extends LinearLayout {
    private TextView tip;
    private ListView listView;

    public AlphabetIndexControllerWithHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    public void setTextView(TextView tip) {
        this.tip = tip;
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    public void updateIndex(List<RpcCity> cities) {
        // The TreeSet keeps each letter once and in A-Z order; groups outside A-Z, such as "#",
        // get no letter.
        TreeSet<Character> letters = new TreeSet<>();
        for (RpcCity city : cities) {
            if (city.group != null && city.group.length() > 0 && city.group.charAt(0) >= 'A' && city.group.charAt(0) <= 'Z') {
                letters.add(city.group.charAt(0));
            }
        }
        removeAllViews();
        for (Character letter : letters) {
            TextView view = new TextView(getContext());
            view.setText(String.valueOf(letter));
            view.setGravity(Gravity.CENTER);
            // Zero height with weight 1 splits the bar's height equally among the letters, which
            // the touch mapping relies on.
            addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, 0, 1));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int count = getChildCount();
        if (count == 0 || getHeight() == 0) {
            return false;
        }
        // Maps the touch height to a letter by equal slices, clamped to the ends: with 26 letters
        // on a 520px bar, y=45 gives 45*26/520=2, the third letter.
        int index = Math.min(count - 1, Math.max(0, (int) (event.getY() * count / getHeight())));
        String letter = ((TextView) getChildAt(index)).getText().toString();
        // Lifting or cancelling the touch hides the tip without scrolling again.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (tip != null) {
                tip.setVisibility(GONE);
            }
            return true;
        }
        if (tip != null) {
            tip.setText(letter);
            tip.setVisibility(VISIBLE);
        }
        scrollTo(letter.charAt(0));
        // Returning true consumes the touch, so moves keep arriving while the finger slides.
        return true;
    }

    private void scrollTo(char section) {
        if (listView == null) {
            return;
        }
        ListAdapter adapter = listView.getAdapter();
        // The section position is counted in the wrapped adapter, so the header views are added
        // back below.
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        if (adapter instanceof SectionIndexer) {
            int position = ((SectionIndexer) adapter).getPositionForSection(section);
            if (position >= 0) {
                listView.setSelection(position + listView.getHeaderViewsCount());
            }
        }
    }
}
