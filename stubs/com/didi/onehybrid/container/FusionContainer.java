// Stand-in for OneHybrid (com.didi.onehybrid), the maker's web-container SDK, which the tree lacks.
package com.didi.onehybrid.container;

/** A full-page host of a FusionWebView (an activity). */
public interface FusionContainer extends HybridContainer {
}
