/*
 * Shows a side bar with a header and a vertical list of tool entries. The header holds a name and
 * work info, both linking to a driver info URL. The fragment builds a SideBarViewModel as its
 * presenter group. It calls onShow when the content view is created and whenever the fragment is
 * unhidden, and onHide when it is hidden, logging a show event on each appearance. updateHeader
 * and setTools fill views created in initViews, so they need createContentView to have run first.
 * Clicks on the header and on tool items come back to onClick, which opens a URL or a tool page.
 */
package com.zenvinia.driver.pages.homepage.component.personalcenter;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.didi.sdk.tools.widgets.KfTextView;
import com.zenvinia.driver.R;
import com.zenvinia.driver.app.DriverApplication;
import com.zenvinia.driver.hybrid.HybridNavigator;
import com.zenvinia.driver.pages.PageNavigator;
import com.zenvinia.driver.pages.base.BaseFragment;
import com.zenvinia.driver.pages.base.PresenterGroup;
import com.zenvinia.driver.pages.homepage.component.personalcenter.model.DInfoNewInfo;
import com.zenvinia.driver.util.DimenUtil;
import com.zenvinia.driver.util.TrackUtil;

import java.util.List;

public class SideBarFragment extends BaseFragment implements View.OnClickListener {
    private View rootView;
    private KfTextView titleView;
    private KfTextView detailView;
    private SideBarAdapter toolAdapter;

    @Override
    protected PresenterGroup createPresenterGroup() {
        return createPresenter();
    }

    public static SideBarFragment newInstance() {
        return new SideBarFragment();
    }

    protected SideBarViewModel createPresenter() {
        return new SideBarViewModel(getContext(), null);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        // Inflated against the parent without attaching it. initViews runs before onShow, so the
        // header views and the adapter exist before the presenter is told the side bar is showing.
        rootView = inflater.inflate(R.layout.component_homepage_sidebar, viewGroup, false);
        initViews();
        ((SideBarViewModel) presenterGroup).onShow();

        TrackUtil.trackSideBarShow(TrackUtil.getPageSource(this));
        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Unhiding repeats what createContentView does on first display, so the presenter and
        // tracking see every appearance, not just the first.
        if (!hidden) {
            ((SideBarViewModel) presenterGroup).onShow();
            TrackUtil.trackSideBarShow(TrackUtil.getPageSource(this));
        } else {
            ((SideBarViewModel) presenterGroup).onHide();
        }
    }

    private void initViews() {
        titleView = rootView.findViewById(R.id.component_homepage_sidebar_title);
        detailView = rootView.findViewById(R.id.component_homepage_sidebar_detail);

        RecyclerView toolView = rootView.findViewById(R.id.component_homepage_sidebar_tool_list);
        toolAdapter = new SideBarAdapter();
        // This fragment handles item clicks too; onClick tells items from the header by view ID
        // and casts an item's tag to ToolInfo.
        toolAdapter.setOnItemClickListener(this);
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        toolView.setLayoutManager(llm);
        toolView.setAdapter(toolAdapter);
    }

    public void updateHeader(String workInfo, String dInfoUrl, String fullName) {
        // Reset first because an earlier call may have hidden the title.
        titleView.setVisibility(View.VISIBLE);
        // No name and no URL hides the title. A URL without a name shows the default driver name
        // string. A name is shown as given.
        if (TextUtils.isEmpty(fullName) && TextUtils.isEmpty(dInfoUrl)) {
            titleView.setVisibility(View.GONE);
        } else if (TextUtils.isEmpty(fullName)) {
            fullName = DriverApplication.getInstance().getResources().getString(R.string.homepage_driver_name);
        }
        // Without a URL, the arrow and both listeners are removed so an earlier header's link does
        // not linger. With one, a 14 by 15 dp arrow goes at the end of the title and both views
        // become clickable.
        if (TextUtils.isEmpty(dInfoUrl)) {
            titleView.setCompoundDrawables(null, null, null, null);
            detailView.setOnClickListener(null);
            titleView.setOnClickListener(null);
        } else {
            Drawable drawable = getResources().getDrawable(R.drawable.remote_send_bus_morethan);
            drawable.setBounds(0, 0, DimenUtil.dpToPx(14), DimenUtil.dpToPx(15));
            titleView.setCompoundDrawables(null, null, drawable, null);
            detailView.setOnClickListener(this);
            titleView.setOnClickListener(this);
        }
        titleView.setText(fullName);
        // The URL is stored as the tag on both views; onClick reads it back to open the page.
        titleView.setTag(dInfoUrl);

        // Empty work info hides the detail line, but its text and tag are still set.
        detailView.setVisibility(TextUtils.isEmpty(workInfo) ? View.GONE : View.VISIBLE);
        detailView.setText(workInfo);
        detailView.setTag(dInfoUrl);
    }

    public void setTools(List<DInfoNewInfo.ToolInfo> toolInfoList) {
        toolAdapter.setData(toolInfoList);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.component_homepage_sidebar_detail:
            case R.id.component_homepage_sidebar_title:
                HybridNavigator.open(getContext(), (String) v.getTag());
                break;
            default:
                // Any other view ID is treated as a tool item whose tag holds its ToolInfo.
                DInfoNewInfo.ToolInfo info = (DInfoNewInfo.ToolInfo) v.getTag();
                int type = -1;
                try {
                    // util_type arrives as a string. A value that is not a whole number is printed
                    // and leaves type at -1, which is still passed to PageNavigator along with the
                    // URL and H5 title.
                    type = Integer.valueOf(info.mToolType);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                PageNavigator.getInstance().open(getContext(), type, info.mToolUrl, info.mToolH5Name);
                TrackUtil.trackToolClick(TrackUtil.getPageSource(this), info.mToolName);
                break;
        }
    }

}
