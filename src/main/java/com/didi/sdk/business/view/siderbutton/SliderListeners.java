package com.didi.sdk.business.view.siderbutton;

/** Listeners of the slide-to-confirm button. */
public final class SliderListeners {
    private SliderListeners() {
    }

    /**
     * The slide reached the end. The slider calls onSlideComplete; implement whichever of the three
     * names suits (each defaults to the next: complete, full, finished).
     */
    public interface ViewListener {
        default void onSlideComplete() {
            onSlideFull();
        }

        default void onSlideFull() {
            onSlideFinished();
        }

        default void onSlideFinished() {
        }
    }
}
