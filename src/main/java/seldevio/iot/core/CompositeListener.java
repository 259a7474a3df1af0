package seldevio.iot.core;

import seldevio.iot.Lifecycle;

import java.beans.ConstructorProperties;
import java.util.Collections;
import java.util.List;

/**
 * Forwards start and stop to each listener in list order; an exception from one skips the
 * listeners after it.
 */
public class CompositeListener implements Lifecycle {


    private List<Lifecycle> listeners = Collections.EMPTY_LIST;


    @ConstructorProperties({"list"})
    public CompositeListener(List<Lifecycle> listeners) {
        this.listeners = listeners;
    }


    @Override
    public void start() {
        for (Lifecycle listener : listeners) {
            listener.start();
        }
    }


    @Override
    public void stop() {
        for (Lifecycle listener : listeners) {
            listener.stop();
        }
    }
}
