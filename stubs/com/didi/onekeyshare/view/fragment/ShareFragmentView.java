// Stand-in for the maker's OneKeyShare SDK (com.didi.onekeyshare): one page of platform buttons on the share sheet.
package com.didi.onekeyshare.view.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.didi.onekeyshare.entity.OneKeyShareInfo;

import java.util.ArrayList;
import java.util.List;

/** A row of platform buttons (ll_share_platform_group); a tap hands that platform's share to the listener. */
public class ShareFragmentView extends LinearLayout implements View.OnClickListener {
    /** Told which share the driver picked. */
    public interface ShareListener {
        void onShareClick(OneKeyShareInfo shareInfo);
    }

    protected final SparseArray<ShareFragmentItemView> itemViews = new SparseArray<>();
    protected boolean landscape;
    protected int index;
    private final LinearLayout group;
    private List<OneKeyShareInfo> shareInfo = new ArrayList<>();
    private ShareListener shareListener;

    public ShareFragmentView(Context context) {
        this(context, null);
    }

    public ShareFragmentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShareFragmentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        group = new LinearLayout(context);
        group.setId(com.zenvinia.driver.R.id.ll_share_platform_group);
        group.setOrientation(HORIZONTAL);
        group.setGravity(Gravity.CENTER_VERTICAL);
        addView(group, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public ShareFragmentView(Context context, boolean landscape, int index) {
        this(context);
        this.landscape = landscape;
        this.index = index;
    }

    public void setShareInfo(List<OneKeyShareInfo> list) {
        shareInfo = list != null ? new ArrayList<>(list) : new ArrayList<>();
        group.removeAllViews();
        itemViews.clear();
        for (OneKeyShareInfo info : shareInfo) {
            ShareFragmentItemView item = createItemView(info);
            item.setId(View.generateViewId());
            item.setOnClickListener(this);
            itemViews.put(item.getId(), item);
            group.addView(item);
        }
    }

    public List<OneKeyShareInfo> getShareInfo() {
        return shareInfo;
    }

    protected ShareFragmentItemView createItemView(OneKeyShareInfo info) {
        ShareFragmentItemView item = new ShareFragmentItemView(getContext());
        item.setShareInfo(info);
        return item;
    }

    public void setShareListener(ShareListener listener) {
        shareListener = listener;
    }

    @Override
    public void onClick(View v) {
        ShareFragmentItemView item = itemViews.get(v.getId());
        if (item != null && shareListener != null) {
            shareListener.onShareClick(item.getShareInfo());
        }
    }
}
