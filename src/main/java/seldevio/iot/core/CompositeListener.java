package seldevio.iot.core;

import seldevio.iot.ActionHandler;

import java.beans.ConstructorProperties;
import java.util.Collections;
import java.util.List;

/**
 * Forwards the one subscribe outcome to each topic's handler in list order; an exception from one
 * skips the handlers after it.
 */
public class CompositeListener implements ActionHandler {

    private List<ActionHandler> listeners = Collections.emptyList();

    @ConstructorProperties({"list"})
    public CompositeListener(List<ActionHandler> listeners) {
        this.listeners = listeners;
    }

    @Override
    public void onSuccess() {
        for (ActionHandler listener : listeners) {
            listener.onSuccess();
        }
    }

    @Override
    public void onFailure() {
        for (ActionHandler listener : listeners) {
            listener.onFailure();
        }
    }
}
