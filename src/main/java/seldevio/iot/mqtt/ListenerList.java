/*
 * Holds MqttListener instances in registration order and passes each success, message or failure
 * event to all of them in that order.
 */
package seldevio.iot.mqtt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ListenerList {
    /**
     * This is a plain, unsynchronized ArrayList. Adding a listener while a notify loop is
     * iterating makes that iterator throw ConcurrentModificationException.
     */
    private List<MqttListener> listeners = new ArrayList();

    public ListenerList() {
    }

    public void notifySuccess() {
        Iterator iterator = this.listeners.iterator();

        while(iterator.hasNext()) {
            MqttListener l = (MqttListener)iterator.next();
            // An exception thrown by one listener ends the loop, so listeners after it miss that
            // event.
            l.onSuccess();
        }

    }

    public void notifyMessage(Object message) {
        Iterator iterator = this.listeners.iterator();

        while(iterator.hasNext()) {
            MqttListener l = (MqttListener)iterator.next();
            l.onMessage(message);
        }

    }

    public void notifyFailure(Throwable error) {
        Iterator iterator = this.listeners.iterator();

        while(iterator.hasNext()) {
            MqttListener l = (MqttListener)iterator.next();
            l.onFailure(error);
        }

    }

    public boolean addListener(MqttListener listener) {
        // Duplicates are kept, so a listener added twice is notified twice per event.
        return this.listeners.add(listener);
    }
}
