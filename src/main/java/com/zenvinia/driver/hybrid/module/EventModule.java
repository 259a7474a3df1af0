/*
 * Lets hybrid pages publish and subscribe to named events through LocalBroadcastManager.
 * registerEventListener stores page callbacks per event name and registers one shared receiver the
 * first time a name is seen. fireEvent broadcasts an intent whose action is the event name, and
 * the receiver passes its data string to every callback listed for that action. The callback map
 * is changed on the UI thread. When the hosting FragmentActivity is destroyed, the receiver is
 * unregistered and the map is emptied.
 */
package com.zenvinia.driver.hybrid.module;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.didi.onehybrid.bridge.HybridMethod;
import com.didi.onehybrid.bridge.JsCallback;
import com.didi.onehybrid.container.HybridContainer;
import com.zenvinia.driver.hybrid.HybridNavigator;
import com.zenvinia.driver.util.TraceLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

@HybridNavigator.HybridModule(value = "EventModule")
public class EventModule extends AbstractHybridModule {
    private static final String DATA = "data";
    private static final String EVENT = "event";
    /**
     * Maps each event name to the page callbacks waiting on it. Whether a key exists decides if
     * the receiver still needs registering for that action.
     */
    private Map<String, List<JsCallback>> mCallbacks;
    private LifecycleListener mLifecycleListener;
    /**
     * One receiver instance is registered under a separate IntentFilter for each event name, so
     * unregisterBroadcast removes it from all of them at once.
     */
    private EventModule.FusionBroadcastReceiver mReceiver;

    public EventModule(HybridContainer hybridFragment) {
        super(hybridFragment);
        this.mCallbacks = new HashMap();
        this.mReceiver = new EventModule.FusionBroadcastReceiver();
        this.mLifecycleListener = new EventModule.LifecycleListener();
        // Only a FragmentActivity host gets the lifecycle observer. With any other activity,
        // onDestroy never releases the receiver or the callbacks.
        if (this.getActivity() != null && this.getActivity() instanceof FragmentActivity) {
            ((FragmentActivity)this.getActivity()).getLifecycle().addObserver(this.mLifecycleListener);
        }
    }

    @HybridMethod(
            value = {"registerEventListener"}
    )
    public void registerEventListener(final JSONObject jsonObject, final JsCallback callback) {
        TraceLogger.trace("registerEventListener");
        // Posted to the UI thread so map updates happen on the same thread that runs onReceive and
        // onDestroy.
        this.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (jsonObject != null) {
                    String event = jsonObject.optString("event");
                    // For the first listener of an event, the receiver is registered for that
                    // action and a new list is started. Later listeners are appended, so a
                    // callback registered twice is invoked twice.
                    if (EventModule.this.mCallbacks.get(event) == null) {
                        EventModule.this.registerBroadcast(event);
                        List<JsCallback> jsCallbacks = new ArrayList();
                        jsCallbacks.add(callback);
                        EventModule.this.mCallbacks.put(event, jsCallbacks);
                    } else {
                        ((List)EventModule.this.mCallbacks.get(event)).add(callback);
                    }

                }
            }
        });
    }

    @HybridMethod(
            value = {"unregisterEventListener"}
    )
    public void unregisterEventListener(final JSONObject jsonObject, JsCallback callback) {
        TraceLogger.trace("unregisterEventListener");
        this.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (jsonObject != null) {
                    String event = jsonObject.optString("event");
                    // Clearing leaves the empty list in the map, and the receiver stays registered
                    // for that action. A later registerEventListener then appends to the list
                    // without registering again.
                    List<JsCallback> jsCallbacks = EventModule.this.mCallbacks.get(event);
                    if (jsCallbacks != null) {
                        jsCallbacks.clear();
                    }
                }
            }
        });
    }

    @HybridMethod(
            value = {"fireEvent"}
    )
    public void fireEvent(JSONObject jsonObject, JsCallback callback) {
        TraceLogger.trace("fireEvent");
        // Runs on the calling thread and only sends the broadcast. Receivers get it later on the
        // main thread.
        if (jsonObject != null) {
            String event = jsonObject.optString("event");
            String data = jsonObject.optString("data");
            // The event name becomes the intent action, which the receiver's per-event
            // IntentFilter matches. data travels as the string from optString.
            Intent intent = new Intent(event);
            intent.putExtra("event", event);
            intent.putExtra("data", data);
            LocalBroadcastManager.getInstance(this.getActivity()).sendBroadcast(intent);
        }
    }

    private void registerBroadcast(String action) {
        LocalBroadcastManager.getInstance(this.getActivity()).registerReceiver(this.mReceiver, new IntentFilter(action));
    }

    private void unregisterBroadcast() {
        LocalBroadcastManager.getInstance(this.getActivity()).unregisterReceiver(this.mReceiver);
    }

    private class FusionBroadcastReceiver extends BroadcastReceiver {
        private FusionBroadcastReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String event = intent.getAction();
                // The event key is read back from the action, and only the data extra is passed
                // on. A list emptied by unregisterEventListener leaves nothing to invoke.
                if (EventModule.this.mCallbacks.get(event) != null && intent.getExtras() != null) {
                    String data = intent.getExtras().getString("data");
                    List<JsCallback> jsCallbacks = (List)EventModule.this.mCallbacks.get(event);
                    if (jsCallbacks != null) {
                        Iterator callback = jsCallbacks.iterator();

                        while(callback.hasNext()) {
                            JsCallback jsCallback = (JsCallback)callback.next();
                            jsCallback.invoke(data);
                        }
                    }

                }
            }
        }
    }

    /**
     * Bound to the host activity's lifecycle. Its ON_DESTROY handler is the only place the
     * receiver is removed from LocalBroadcastManager.
     */
    public class LifecycleListener implements LifecycleObserver {
        public LifecycleListener() {
        }

        @OnLifecycleEvent(
                value = Lifecycle.Event.ON_DESTROY
        )
        void onDestroy(LifecycleOwner lifecycleOwner) {
            // Drops the receiver from every action and empties each callback list and the map. It
            // then removes this observer so later lifecycle events do not reach it.
            EventModule.this.unregisterBroadcast();
            Iterator callback = EventModule.this.mCallbacks.values().iterator();

            while(callback.hasNext()) {
                List<JsCallback> jsCallbacks = (List)callback.next();
                if (jsCallbacks != null) {
                    jsCallbacks.clear();
                }
            }

            EventModule.this.mCallbacks.clear();
            lifecycleOwner.getLifecycle().removeObserver(EventModule.this.mLifecycleListener);
        }
    }
}
