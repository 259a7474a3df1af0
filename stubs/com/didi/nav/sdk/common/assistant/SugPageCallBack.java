// Stand-in for the maker's navigation SDK (com.didi.nav), which the tree lacks.
package com.didi.nav.sdk.common.assistant;

/** Gets the place picked on a search page the assistant opened (the page answers through onActivityResult). */
public interface SugPageCallBack {
}
