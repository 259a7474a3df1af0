/*
 * One tab's message list: builds a RecyclerView, a pull-to-refresh layout and an empty view, and
 * implements the list view contract for a MsgListPresenter it owns. onCreate configures the
 * presenter from the fragment arguments. The first lazy load starts it, later visible dispatches
 * refresh it, and onResume lets it reload after new messages. Tab lists the presenter reports go
 * to the parent MsgBoxFragment.
 */
package com.zenvinia.driver.msg.msgbox.view.msglist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.didi.sdk.business.api.DialogManager;
import com.zenvinia.driver.R;
import com.zenvinia.driver.msg.db.HomeMsg;
import com.zenvinia.driver.msg.msgbox.model.PagerInfo;
import com.zenvinia.driver.msg.msgbox.view.LazyFragment;
import com.zenvinia.driver.msg.msgbox.view.MsgItemDecoration;
import com.zenvinia.driver.msg.msgbox.view.viewpager.MsgBoxFragment;
import com.zenvinia.driver.msg.msgbox.view.widgets.refresh.DefaultRefreshHeader;
import com.zenvinia.driver.msg.msgbox.view.widgets.refresh.RefreshLayout;

import java.util.List;

public class MsgListFragment extends LazyFragment implements MsgListContract.MsgListView {

    private RecyclerView recyclerView;
    private MsgListAdapter adapter;
    private RefreshLayout refreshLayout;
    private DefaultRefreshHeader refreshHeader;
    /**
     * Created with the fragment and kept across view rebuilds, so the presenter's message list and
     * first-load flag outlive onDestroyView.
     */
    private final MsgListContract.Presenter presenter = new MsgListPresenter(this);
    private View emptyView;

    private static final String ARG_TAB_ID = "tab_id";
    private static final String ARG_BOX_TYPE = "box_type";

    /** The list of one box: its tab id (the request's message type) and box type. */
    public static MsgListFragment newInstance(int tabId, String boxType) {
        MsgListFragment f = new MsgListFragment();
        android.os.Bundle args = new android.os.Bundle();
        args.putInt(ARG_TAB_ID, tabId);
        args.putString(ARG_BOX_TYPE, boxType);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(@Nullable android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        android.os.Bundle args = getArguments();
        // Missing arguments fall back to TAB_ALL and an empty box type. The tab id becomes the
        // presenter's code and the box type its key. This runs before onCreateView, so the
        // presenter is set up before onLazyLoad can call onStart.
        int tabId = args == null ? MsgBoxFragment.TAB_ALL : args.getInt(ARG_TAB_ID, MsgBoxFragment.TAB_ALL);
        String boxType = args == null ? null : args.getString(ARG_BOX_TYPE);
        presenter.loadPage(0, tabId, boxType == null ? "" : boxType);
    }

    @Override
    public View onCreateLazyView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        View view = inflater.inflate(2131493465, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null) {
            // Passes the current visible hint. The presenter reloads only for tab id 10000, only
            // when visible, and only when MsgBoxState has flagged something new.
            presenter.onVisibilityChanged(isVisibleToUser);
        }
    }

    @Override
    public void onLazyLoad() {
        if (presenter != null) {
            // Reached once, from the first dispatch that has both the view and visibility. onStart
            // then shows cached data or loads the first page.
            presenter.onStart();
        }
    }


    @Override
    public void onVisibleAgain() {
        if (presenter != null) {
            // Reached on later visible dispatches, including a view rebuilt while visible, and
            // reloads the default page.
            presenter.onRefresh();
        }
    }

    public void initViews(View view) {
        // The recycler goes first because it creates the adapter; the footer and list methods skip
        // their work while the adapter is null.
        initRecycler(view);
        initRefresh(view);
        initEmptyView(view);
    }

    @Override
    public void showEmptyView() {
        recyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideEmptyView() {
        recyclerView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public void showLoading() {
        DialogManager.getInstance().showLoadingDialog(getActivity());
    }

    @Override
    public void hideLoading() {
        DialogManager.getInstance().dismissLoadingDialog(getActivity());
    }

    @Override
    public void stopRefreshing() {
        if (refreshLayout != null) {
            refreshLayout.refreshComplete();
        }
    }

    @Override
    public void showFooter() {
        // The footer the presenter shows is the adapter's loading row. hideFooter shows the
        // adapter's no-more row instead, and only showNoMoreData hides the footer.
        if (adapter != null) {
            adapter.showLoading();
        }
    }

    @Override
    public void hideFooter() {
        if (adapter != null) {
            adapter.showNoMore();
        }
    }

    @Override
    public void showNoMoreData() {
        if (adapter != null) {
            adapter.setFooterVisible(false);
        }
    }

    /**
     * notifyDataChanged and refreshAdapter both redraw the whole list. The presenter uses the
     * first after an empty page and the second on audio state changes.
     */
    @Override
    public void notifyDataChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    public void showList(List<HomeMsg> msgs) {
        if (adapter != null) {
            adapter.setMsgs(msgs);
        }
    }

    @Override
    public void showTabs(List<PagerInfo.TabInfo> tabs) {
        Fragment fragment = getParentFragment();
        // Only a parent MsgBoxFragment receives the tabs; under any other parent they are dropped.
        if (fragment != null && fragment instanceof MsgBoxFragment) {
            MsgBoxFragment msgBoxFragment = (MsgBoxFragment) fragment;
            msgBoxFragment.updateTabs(tabs);
        }
    }

    private void initRecycler(View view) {
        this.recyclerView = view.findViewById(R.id.recycler_view_home);
        LinearLayoutManager layoutManager = new LinearLayoutManager(view.getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        MsgItemDecoration itemDecoration = new MsgItemDecoration(view.getContext());
        recyclerView.addItemDecoration(itemDecoration);
        // The adapter starts with no list. The presenter's callbacks are set before the adapter is
        // attached, and each getter returns the same cached instance on repeated calls.
        adapter = new MsgListAdapter(null);
        adapter.setAudioPlayer(presenter.getAudioCallback());
        adapter.setLoadMoreListener(presenter.getLoadMoreListener());
        recyclerView.setAdapter(adapter);
    }

    private void initRefresh(View view) {
        this.refreshLayout = view.findViewById(R.id.refresh_layout);
        refreshHeader = new DefaultRefreshHeader(view.getContext());
        // The header is both the header view and a UI handler of the layout. The presenter's
        // PtrHandler decides when a pull may start and what it loads.
        refreshLayout.setHeaderView(refreshHeader);
        refreshLayout.addPtrUIHandler(refreshHeader);
        refreshLayout.setPtrHandler(presenter.getPtrHandler());
        refreshLayout.refreshComplete();
    }

    private void initEmptyView(View view) {
        emptyView = view.findViewById(R.id.empty_view);
    }

    /**
     * Passes its three arguments in order to the presenter's loadPage. There the second becomes
     * the code and the third the key, replacing the presenter's params and loader.
     */
    public void loadPage(int boxType, int pageNo, String msgId) {
        if (presenter != null) {
            presenter.loadPage(boxType, pageNo, msgId);
        }
    }


    @Override
    public void onDestroyView() {
        // Dismisses the loading dialog before the view goes, so a load still running does not
        // leave it on screen.
        hideLoading();
        super.onDestroyView();
    }
}
