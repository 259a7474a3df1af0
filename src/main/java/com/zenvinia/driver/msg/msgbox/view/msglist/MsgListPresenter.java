/*
 * Drives one tab's message list. loadPage creates the request params and a PagerLoader, whose
 * results return through LoadResultHandler into handleResult. handleResult either appends a page
 * to msgList or replaces the list, and updates the dialog, footer, empty view and tabs on the
 * view. The same params feed the first load, pull-to-refresh, load-more and the reload when
 * MsgBoxState has something new. Audio is built lazily: an AudioLoader download or disk read ends
 * in one AudioPlayer, whose state changes redraw the list.
 */
package com.zenvinia.driver.msg.msgbox.view.msglist;

import android.view.View;

import com.didi.sdk.foundation.msg_audio_player.AudioDownloadManager;
import com.didi.sdk.foundation.msg_audio_player.AudioLoadCallback;
import com.didi.sdk.foundation.msg_audio_player.AudioLoader;
import com.didi.sdk.foundation.msg_audio_player.AudioPlayCallback;
import com.didi.sdk.foundation.msg_audio_player.AudioPlayer;
import com.didi.sdk.foundation.msg_audio_player.AudioStateListener;
import com.zenvinia.driver.msg.db.HomeMsg;
import com.zenvinia.driver.msg.msgbox.model.PagerInfo;
import com.zenvinia.driver.msg.msgbox.util.MsgBoxLog;
import com.zenvinia.driver.msg.msgbox.util.MsgBoxState;
import com.zenvinia.driver.msg.msgbox.view.msglist.data.MsgCache;
import com.zenvinia.driver.msg.msgbox.view.msglist.data.PagerLoader;
import com.zenvinia.driver.msg.msgbox.view.msglist.data.params.ParamsFactory;
import com.zenvinia.driver.msg.msgbox.view.msglist.data.params.RequestParams;
import com.zenvinia.driver.msg.msgbox.view.widgets.loadmore.OnLoadMoreListener;
import com.zenvinia.driver.msg.msgbox.view.widgets.refresh.PtrHandler;
import com.zenvinia.driver.msg.msgbox.view.widgets.refresh.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class MsgListPresenter implements MsgListContract.Presenter {
    private MsgListContract.MsgListView view;


    private LoadResultHandler loadResultHandler;
    private ParamsFactory pageParams;
    private PagerLoader pageLoader;

    /**
     * Accumulated messages of this tab. Pages are appended to it, a refresh with data replaces it,
     * and the view is handed this same list.
     */
    private final List<HomeMsg> msgList = new ArrayList<>();
    private LoadMoreHandler loadMoreListener;
    private PlayStateListener playListener;
    private AudioLoader audioPlayer;
    private DownloadController audioCallback;
    private AudioPlayer audioController;
    private DiskPlayCallback diskCallback;
    /**
     * Lets onStart run its initial load only once per presenter, even when the view is rebuilt.
     */
    private boolean firstLoad = true;
    private RefreshHandler refreshHandler;

    public MsgListPresenter(MsgListContract.MsgListView msgListView) {
        this.view = msgListView;
    }

    private class DownloadController implements AudioPlayCallback {

        @Override
        public void startPlay(String messageId, String url, int triggerType, String subTypeName) {
            // The loader and its callback are made on the first play. Loaded bytes come back
            // through DiskPlayCallback to the shared AudioPlayer.
            if (audioPlayer == null) {
                diskCallback = new DiskPlayCallback();
                audioPlayer = new AudioLoader(diskCallback);
            }
            MsgBoxLog.log("start down:" + messageId);
            audioPlayer.load(messageId, url, triggerType, subTypeName);
        }

        @Override
        public void stopPlay(String messageId, String url) {
            // Cancels any download for the url, then stops playback for the message; the player is
            // created first if nothing has played yet.
            AudioDownloadManager.getInstance().cancel(url);
            initAudioPlayer();
            MsgBoxLog.log("stop down:" + messageId);
            audioController.stop(messageId, url);
        }
    }

    @Override
    public AudioPlayCallback getAudioCallback() {
        if (audioCallback == null) {
            audioCallback = new DownloadController();
        }
        return audioCallback;
    }

    @Override
    public OnLoadMoreListener getLoadMoreListener() {
        if (loadMoreListener == null) {
            loadMoreListener = new LoadMoreHandler();
        }
        return loadMoreListener;
    }

    @Override
    public PtrHandler getPtrHandler() {
        if (refreshHandler == null) {
            refreshHandler = new RefreshHandler();
        }
        return refreshHandler;
    }

    private class LoadMoreHandler implements OnLoadMoreListener {

        @Override
        public void onLoadMore() {
            if (pageLoader != null) {
                // Shows the loading dialog; onSuccess or onLoadFailed dismisses it when the page
                // returns.
                setLoading(true);
                pageLoader.load(pageParams.buildNextPage());
            }
        }
    }

    @Override
    public void loadPage(int tab, int code, String key) {
        // Code 10000 clears MsgBoxState's keys and flag. A new ParamsFactory, handler and loader
        // then replace any earlier ones. A result from an older loader still reaches this
        // presenter through its own handler.
        MsgBoxState.getInstance().onCodeReceived(code);
        pageParams = new ParamsFactory(code, key);
        loadResultHandler = new LoadResultHandler();
        pageLoader = new PagerLoader(null, code, loadResultHandler);
    }

    @Override
    public void onVisibilityChanged(boolean viewVisible) {
        if (pageParams == null) {
            return;
        }
        // Only tab id 10000 reloads here, and only when visible. The flag is cleared whether or
        // not a reload was made.
        if (pageParams.getTabId() != 10000) {
            return;
        }
        if (!viewVisible) {
            return;
        }
        if (MsgBoxState.getInstance().getHasNew()) {
            pageLoader.load(pageParams.buildDefault());
        }
        MsgBoxState.getInstance().setHasNew(false);
    }

    @Override
    public void onStart() {
        if (pageLoader == null || !firstLoad) {
            return;
        }
        MsgCache cache = MsgCache.getInstance();
        // Cached data is shown at once, with no dialog or request. Otherwise the first page is
        // loaded with the dialog shown. Both paths pass buildError() params, whose status decides
        // in handleResult whether the page is appended or replaces the list.
        if (cache.isCached(pageParams.getTabId())) {
            handleResult(cache.getCachedPager(), pageParams.buildError());
        } else {
            setLoading(true);
            pageLoader.load(pageParams.buildError());
        }
        firstLoad = false;

    }

    @Override
    public void onRefresh() {
        if (pageLoader == null) {
            return;
        }
        // Hides the empty view and shows the dialog before reloading the default page.
        setRefreshing(false);
        setLoading(true);
        pageLoader.load(pageParams.buildDefault());
    }

    private void setLoading(boolean show) {
        if (view == null) {
            return;
        }
        if (show) {
            view.showLoading();
        } else {
            view.hideLoading();
        }
    }

    /**
     * True shows the empty view in place of the list; false shows the list again.
     */
    private void setRefreshing(boolean show) {
        if (view == null) {
            return;
        }
        if (show) {
            view.showEmptyView();
        } else {
            view.hideEmptyView();
        }
    }

    private void setFooterVisible(boolean visible) {
        if (view == null) {
            return;
        }
        // True shows the adapter's loading footer, false its no-more footer.
        if (visible) {
            view.showFooter();
        } else {
            view.hideFooter();
        }
    }


    private class LoadResultHandler implements PagerLoader.Callback {


        @Override
        public void onSuccess(PagerInfo pagerInfo, RequestParams requestParams) {
            setLoading(false);
            handleResult(pagerInfo, requestParams);
        }

        @Override
        public void onError() {
            onLoadFailed();
        }
    }


    private void showTabsFrom(PagerInfo pagerInfo) {
        if (pagerInfo == null || pagerInfo.data == null) {
            return;
        }
        // Tabs are forwarded only when the reply has a non-empty tab list, so a reply without one
        // leaves the shown tabs alone.
        if (pagerInfo.data.mTabDatas == null || pagerInfo.data.mTabDatas.size() == 0) {
            return;
        }
        if (view != null) {
            view.showTabs(pagerInfo.data.mTabDatas);
        }
    }


    private void handleLoadPage(PagerInfo pagerInfo, int page) {
        setRefreshing(false);
        // An empty page leaves msgList and the page number unchanged and shows the no-more footer.
        if (!hasData(pagerInfo)) {
            view.hideFooter();
            view.notifyDataChanged();
            return;
        }
        msgList.addAll(pagerInfo.data.mList);
        pageParams.setPage(page);
        // Counts only the new page: 10 new items keep the loading footer, 7 switch to the no-more
        // one.
        boolean hasMore = pagerInfo.data.mList.size() >= 10;
        setFooterVisible(hasMore);
        view.showList(msgList);
    }


    private void handleRefresh(PagerInfo pagerInfo) {
        view.stopRefreshing();
        // The page resets to 1 even when the refresh brings no data.
        pageParams.setPage(1);
        if (!hasData(pagerInfo)) {
            // With no data the old list is kept. The empty view below then appears only if that
            // list was already empty.
            onLoadFailed();
        } else {
            msgList.clear();
            msgList.addAll(pagerInfo.data.mList);
            // After the replace, the list size equals the new page's size, so 10 or more items
            // keep the loading footer.
            boolean hasMore = msgList.size() >= 10;
            setFooterVisible(hasMore);
            view.showList(msgList);
        }
        setRefreshing(msgList.isEmpty());
    }

    private void handleResult(PagerInfo pagerInfo, RequestParams requestParams) {
        if (view == null) {
            return;
        }
        // Tabs are updated from every result, cached or loaded, before the list is handled.
        showTabsFrom(pagerInfo);
        // status 1 appends the next page, anything else replaces the list
        if (requestParams != null && requestParams.status == 1) {
            handleLoadPage(pagerInfo, requestParams.page);
        } else {
            handleRefresh(pagerInfo);
        }
    }

    private void onLoadFailed() {
        setLoading(false);
        // A failed load hides the dialog and the footer and ends any pull-to-refresh, leaving the
        // list as it was.
        if (view != null) {
            view.showNoMoreData();
            view.stopRefreshing();
        }
    }

    private boolean hasData(PagerInfo pagerInfo) {
        return pagerInfo != null
                && pagerInfo.data != null
                && pagerInfo.data.mList != null
                && pagerInfo.data.mList.size() > 0;
    }


    private class RefreshHandler implements PtrHandler {

        @Override
        public boolean checkCanRefresh(RefreshLayout frame, View content, View header) {
            // A pull starts only when the content cannot scroll further up, that is, at the top of
            // the list.
            return !content.canScrollVertically(-1);
        }

        @Override
        public void onRefresh(RefreshLayout frame) {
            if (pageLoader != null) {
                setLoading(true);
                pageLoader.load(pageParams.buildDefault());
            }

        }
    }

    private class DiskPlayCallback implements AudioLoadCallback {


        @Override
        public void onDiskLoaded(String messageId, String url, byte[] data, int arrowVisibility, String toastText) {
            // Disk-cached and freshly downloaded audio take the same path into the player.
            initAudioPlayer();
            MsgBoxLog.log("start disk player:" + url);
            audioController.play(data, url, messageId, arrowVisibility, toastText);
        }

        @Override
        public void onDownloaded(String messageId, String url, byte[] data, int arrowVisibility, String toastText) {
            initAudioPlayer();
            MsgBoxLog.log("start down player:" + url);
            audioController.play(data, url, messageId, arrowVisibility, toastText);
        }
    }

    /**
     * Creates the player once and attaches PlayStateListener, so every later play or stop uses the
     * same instance.
     */
    private void initAudioPlayer() {
        if (audioController == null) {
            audioController = new AudioPlayer();
            playListener = new PlayStateListener();
            audioController.setStateListener(playListener);
        }
    }


    private class PlayStateListener implements AudioStateListener {
        @Override
        public void onStateChanged() {
            // Each playback state change redraws the whole list, so items show the new state.
            if (view != null) {
                view.refreshAdapter();
            }
        }
    }
}
