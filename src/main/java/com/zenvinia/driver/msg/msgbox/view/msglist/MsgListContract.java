/*
 * Pairs the list screen's passive view operations with the presenter that drives them. The
 * presenter calls the view methods from load results. It also supplies the audio, load-more and
 * pull-to-refresh callbacks that the view wires into its adapter and refresh layout.
 */
package com.zenvinia.driver.msg.msgbox.view.msglist;

import com.didi.sdk.foundation.msg_audio_player.AudioPlayCallback;
import com.zenvinia.driver.msg.db.HomeMsg;
import com.zenvinia.driver.msg.msgbox.model.PagerInfo;
import com.zenvinia.driver.msg.msgbox.view.widgets.loadmore.OnLoadMoreListener;
import com.zenvinia.driver.msg.msgbox.view.widgets.refresh.PtrHandler;

import java.util.List;

public interface MsgListContract {

    interface MsgListView {

        void showEmptyView();

        void hideEmptyView();

        void showLoading();

        void hideLoading();

        void stopRefreshing();

        void showFooter();

        void hideFooter();

        void showNoMoreData();

        void notifyDataChanged();

        void refreshAdapter();

        void showList(List<HomeMsg> msgs);

        void showTabs(List<PagerInfo.TabInfo> tabs);
    }


    interface Presenter {
        AudioPlayCallback getAudioCallback();

        OnLoadMoreListener getLoadMoreListener();

        PtrHandler getPtrHandler();

        void onStart();

        void onRefresh();

        /**
         * Sets up what later loads use; the loading methods of the presenter return early until
         * this has run.
         */
        void loadPage(int tab, int index, String msgId);

        void onVisibilityChanged(boolean viewVisible);
    }
}
