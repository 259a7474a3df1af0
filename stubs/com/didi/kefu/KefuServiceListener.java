// Stand-in for the maker's customer-service (kefu) SDK, which no registry serves: the listener a
// web page's customer-service session reports to.
package com.didi.kefu;

import org.json.JSONObject;

public interface KefuServiceListener {
    void onVoiceUploadFinish(JSONObject message);

    void onVoiceLocalFinish(JSONObject message);

    void onMessage(String message);
}
