// Stand-in for OneHybrid (com.didi.onehybrid), the maker's web-container SDK, which the tree lacks.
package com.didi.onehybrid.container;

/** Where modules send UI actions for the page's host (title, buttons...). */
public interface UpdateUIHandler {
    void updateUI(String action, Object... value);
}
