/*
 * Turns device event JSON into broadcasts on the "ayra.broadcast.action" action, limited to this
 * app's package, which AyraCallingService's receiver consumes. handleJson reads eventType, maps it
 * to DeviceEventType and passes it to handleEvent, which chooses the broadcast. Plain action
 * broadcasts carry only castType. Sharing, JSEP and Candidate events also carry their eventValue
 * object as a JSON string. Malformed events are dropped without any log.
 */
package com.didi.it.vc.Ayra.sdk;

import android.content.Context;
import android.content.Intent;

import com.didi.it.vc.Ayra.enums.DeviceEventType;
import com.didi.it.vc.Ayra.enums.SYSActionMsgType;
import com.didi.it.vc.Ayra.interfaces.DeviceEventHandler;

import org.json.JSONException;
import org.json.JSONObject;

class DeviceEventDispatcher implements DeviceEventHandler {
    /**
     * Key names read from the incoming event JSON, plus the extra name used for Sharing
     * broadcasts.
     */
    private final  String keyEventType = "eventType";
    private final  String keyEventValue = "eventValue";
    private final  String keyProjectorInfo = "projectorInfo";
    private Context context = null;

    public DeviceEventDispatcher(Context context) {
        this.context = context;
    }

    @Override
    public void handleJson(JSONObject evtJson) {
        // A null object, or one with no eventType, is ignored. For example
        // {"eventType":"UnSharing"} ends as a SYS_UnSharing broadcast.
        if (evtJson == null) {
            return;
        }

        try {
            // An eventType string that names no DeviceEventType constant makes valueOf throw
            // IllegalArgumentException, which is caught below and the event is ignored.
            DeviceEventType eventType = DeviceEventType.valueOf(evtJson.getString(keyEventType));
            handleEvent(eventType, evtJson);
        } catch (JSONException | IllegalArgumentException e) {
        }
    }

    @Override
    public void handleEvent(DeviceEventType evtType, JSONObject evtJson) {
        if (evtType == null) {
            return;
        }
        try {
            switch (evtType) {
                case Sharing:
                    // eventValue must be a JSON object; otherwise a JSONException drops the event.
                    JSONObject projectionInfo = evtJson.getJSONObject(keyEventValue);
                    broadcastJsonWithKey(SYSActionMsgType.SYS_Sharing, keyProjectorInfo, projectionInfo);

                    break;
                case UnSharing:
                    broadcastAction(SYSActionMsgType.SYS_UnSharing);
                    break;
                case ReSharing:
                    broadcastAction(SYSActionMsgType.SYS_ReSharing);
                    break;
                case JSEP:
                // The extra name is the enum name, "JSEP" or "Candidate", which is the key
                // signalReceiver tests. castType is SYS_MessageRecv for both.
                case Candidate:
                    JSONObject singling = evtJson.getJSONObject(keyEventValue);
                    broadcastJson(evtType.toString(), singling);
                    break;
                case LostHeartBeat:
                    broadcastAction(SYSActionMsgType.SYS_WSDisconnected);
                    break;
                case WSConnected:
                    broadcastAction(SYSActionMsgType.SYS_WSConnected);
                    break;
                case SDKRelase:
                    broadcastAction(SYSActionMsgType.SYS_SDKRelease);
                    break;
                case DevCommand:
                    // Any DevCommand becomes a camera swap request, whatever its eventValue holds.
                    broadcastAction(SYSActionMsgType.SYS_SwapCamera);
                    break;
                default:
                    break;
            }

        } catch (JSONException e) {
        }
    }

    private void broadcastAction(SYSActionMsgType actionMsgType) {
        Intent data = new Intent("ayra.broadcast.action");
        // setPackage restricts delivery to this app. The receiver is also registered as not
        // exported on API 33 and above.
        data.setPackage(context.getPackageName());
        data.putExtra("castType", actionMsgType);
        context.sendBroadcast(data);
    }

    private void broadcastJson(String eventKey, JSONObject eventValue) {
        Intent data = new Intent("ayra.broadcast.action");
        data.setPackage(context.getPackageName());
        data.putExtra("castType", SYSActionMsgType.SYS_MessageRecv);
        data.putExtra(eventKey, eventValue.toString());
        context.sendBroadcast(data);
    }

    private void broadcastJsonWithKey(SYSActionMsgType actionMsgType, String key, JSONObject jsonObject) {
        Intent data = new Intent("ayra.broadcast.action");
        data.setPackage(context.getPackageName());
        data.putExtra("castType", actionMsgType);
        data.putExtra(key, jsonObject.toString());
        context.sendBroadcast(data);
    }
}
