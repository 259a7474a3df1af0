// Stand-in for OneHybrid (com.didi.onehybrid), the maker's web-container SDK, which the tree lacks.
package com.didi.onehybrid;

import com.didi.onehybrid.container.HybridContainer;

/**
 * A bridge module: one instance per web view, created with the view's container. Its methods
 * marked {@link com.didi.onehybrid.bridge.HybridMethod} are what a page's script calls.
 */
public abstract class BaseHybridModule {

    private final HybridContainer container;

    public BaseHybridModule(HybridContainer container) {
        this.container = container;
    }

    public HybridContainer getContainer() {
        return container;
    }
}
