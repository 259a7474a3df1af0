package com.didi.greatwall.api;

/** A component that follows the chain's pause, resume, hide and show. */
public interface LifecycleComponent extends Component {
    void resume();

    void pause();

    void hide();

    void show();
}
