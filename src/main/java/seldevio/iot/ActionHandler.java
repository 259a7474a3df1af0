package seldevio.iot;

/** Outcome of a subscribe request (all registered topics are subscribed in one request). */
public interface ActionHandler {

    ActionHandler DEFAULT = new ActionHandler() {
        @Override
        public void onSuccess() {
        }

        @Override
        public void onFailure() {
        }
    };

    void onSuccess();

    void onFailure();
}
