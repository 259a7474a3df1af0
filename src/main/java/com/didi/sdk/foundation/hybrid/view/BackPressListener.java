package com.didi.sdk.foundation.hybrid.view;

/** A page that asked to handle the back key. */
public interface BackPressListener extends HybridContainer.OnBackPressListener {
}
