/*
 * DEFAULT does nothing on either outcome, for callers that need no notice of it.
 */
package seldevio.iot;

/** Outcome of one publish. */
public interface ActionCallback {

    ActionCallback DEFAULT = new ActionCallback() {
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
