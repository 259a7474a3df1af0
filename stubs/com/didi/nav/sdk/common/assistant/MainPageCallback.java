// Stand-in for the maker's navigation SDK (com.didi.nav), which the tree lacks.
package com.didi.nav.sdk.common.assistant;

import com.didi.map.outer.model.LatLng;
import com.didi.map.sdk.assistant.AssistantSdkParam;

/** A page the assistant serves: its state, where it is and who drives. */
public interface MainPageCallback {
    void onAssistantStateChanged(boolean on);

    void onShowAssistant(boolean isControlSwitch, AssistantSdkParam param);

    LatLng getCurrentLatLng();

    String getDriverId();

    String getScene();
}
