// Stand-in for the maker's navigation SDK (com.didi.nav), which the tree lacks.
package com.didi.nav.sdk.common.assistant;

import com.didi.nav.sdk.common.assistant.bean.EndPoiData;

/** What the voice assistant asks the page to do. */
public interface AssistantActionCallback {
    int switchTraffic(boolean open);

    boolean showEndPoi(EndPoiData.BaseInfo endPoi);

    boolean startNavi(EndPoiData.BaseInfo endPoi);

    boolean openSugPage(String words, SugPageCallBack callBack);
}
