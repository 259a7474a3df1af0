package com.dalterio.sdk.safetyguard.ui.view.banner.core;

/** Fills a banner page's view from its data. */
public interface IBindAdapter {
    void onBind(KFBannerAdapter.KFBannerViewHolder viewHolder, KFBannerMo mo, int position);
}
