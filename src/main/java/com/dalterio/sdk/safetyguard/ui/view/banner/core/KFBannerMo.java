package com.dalterio.sdk.safetyguard.ui.view.banner.core;

/** One page of a banner (subclasses carry its data). */
public class KFBannerMo {
}
