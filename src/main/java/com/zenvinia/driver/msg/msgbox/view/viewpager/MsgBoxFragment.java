/*
 * Shows the message box as a strip of tabs above a ViewPager, with both built from the one tabs
 * list so that tab view i and page i always belong to the same box. onCreateView seeds the list
 * with the "all" tab, and updateTabs later appends the boxes the server reports. A tap on a tab
 * moves the pager, and a page change moves the highlight. Because tabs are only ever appended,
 * positions already shown stay valid when the adapter is told the count changed.
 */
package com.zenvinia.driver.msg.msgbox.view.viewpager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zenvinia.driver.R;
import com.zenvinia.driver.msg.msgbox.model.PagerInfo;
import com.zenvinia.driver.msg.msgbox.view.MsgTabView;
import com.zenvinia.driver.msg.msgbox.view.msglist.MsgListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The message box: a tab per message box (the first, "all", loads first and reports the boxes
 * the driver has) and a page of messages per tab.
 */
public class MsgBoxFragment extends Fragment {

    /** The "all messages" box, loaded first. */
    public static final int TAB_ALL = 10000;

    private static final String ARG_SOURCE_MSG_ID = "idx";

    /**
     * The fragment's single source of tabs: the adapter's pages, the strip's views and updateTabs'
     * merge all read it.
     */
    private final List<PagerInfo.TabInfo> tabs = new ArrayList<>();
    private final List<MsgTabView> tabViews = new ArrayList<>();
    private LinearLayout tabStrip;
    private ViewPager pager;
    private TabsAdapter adapter;

    public static MsgBoxFragment newInstance(String sourceMsgId) {
        MsgBoxFragment f = new MsgBoxFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SOURCE_MSG_ID, sourceMsgId);
        f.setArguments(args);
        return f;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle state) {
        View root = inflater.inflate(R.layout.fragment_msg_box, container, false);
        tabStrip = root.findViewById(R.id.msg_box_tabs);
        pager = root.findViewById(R.id.msg_box_pager);
        // Seeded before the adapter is set, so the pager opens with one page, "all", whose list
        // loads first.
        PagerInfo.TabInfo all = new PagerInfo.TabInfo();
        all.mTabRequestId = TAB_ALL;
        all.mTabName = getString(R.string.msg_box_tab_all);
        tabs.add(all);
        adapter = new TabsAdapter(getChildFragmentManager());
        pager.setAdapter(adapter);
        // Swiping pages keeps the strip's highlight in step; taps go the other way, through
        // setCurrentItem.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        rebuildTabViews();
        return root;
    }

    /** The boxes the server reported: one tab each after "all" (a box already shown is updated). */
    public void updateTabs(List<PagerInfo.TabInfo> serverTabs) {
        // A null adapter means onCreateView has not run yet, and those tabs are dropped rather
        // than stored.
        if (serverTabs == null || adapter == null) {
            return;
        }
        boolean added = false;
        // Tabs are matched on mTabRequestId. For example, with tabs [all(10000)] and server [A(1,
        // red dot 2), all(10000, red dot 5)], "all" gets badge 5 and A is appended as page 1.
        for (PagerInfo.TabInfo t : serverTabs) {
            PagerInfo.TabInfo known = find(t.mTabRequestId);
            if (known == null) {
                tabs.add(t);
                added = true;
            } else {
                known.mRedDotNumber = t.mRedDotNumber;
            }
        }
        // Notified only when the page count grew; a badge change alone needs no new pages.
        if (added) {
            adapter.notifyDataSetChanged();
        }
        // Always rebuilt, so updated badge counts show even when no tab was added.
        rebuildTabViews();
    }

    /**
     * Returns the live list, not a copy, so changes to it also change the adapter's pages.
     */
    public List<PagerInfo.TabInfo> getTabs() {
        return tabs;
    }

    private PagerInfo.TabInfo find(int id) {
        for (PagerInfo.TabInfo t : tabs) {
            if (t.mTabRequestId == id) {
                return t;
            }
        }
        return null;
    }

    private void rebuildTabViews() {
        // Clears everything and recreates one view per tab, keeping tabViews index-aligned with
        // tabs.
        tabStrip.removeAllViews();
        tabViews.clear();
        for (int i = 0; i < tabs.size(); i++) {
            // Copied to a final local so each click listener keeps its own position.
            final int index = i;
            MsgTabView tab = new MsgTabView();
            tab.inflateViews(requireContext());
            ((android.widget.TextView) tab.getLabelView()).setText(tabs.get(i).mTabName);
            tab.setBadgeCount(tabs.get(i).mRedDotNumber);
            tab.getRootView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(index);
                }
            });
            // A width of 0 with weight 1 gives every tab an equal share of the strip's width.
            tabStrip.addView(tab.getRootView(), new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.MATCH_PARENT, 1f));
            tabViews.add(tab);
        }
        // Reapplies the highlight to the pager's current page, because the new views start
        // deselected.
        selectTab(pager.getCurrentItem());
    }

    private void selectTab(int position) {
        // Exactly one tab is selected when the position is in range; a position outside it leaves
        // all of them deselected.
        for (int i = 0; i < tabViews.size(); i++) {
            if (i == position) {
                tabViews.get(i).select();
            } else {
                tabViews.get(i).deselect();
            }
        }
    }

    /**
     * Pages come from position in tabs; getItemPosition is left at its default, so on
     * notifyDataSetChanged existing pages are kept and only appended tabs get new pages.
     */
    private final class TabsAdapter extends FragmentStatePagerAdapter {
        TabsAdapter(FragmentManager fm) {
            // the lists are LazyFragments: they load on setUserVisibleHint(true)
            super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            PagerInfo.TabInfo t = tabs.get(position);
            // Each page is a new list for the tab's request id and box type.
            return MsgListFragment.newInstance(t.mTabRequestId, t.boxType);
        }

        @Override
        public int getCount() {
            return tabs.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabs.get(position).mTabName;
        }
    }
}
