/*
 * Bottom share dialog built on the one-key-share ShareFragment. It reads a ShareInfo, or a
 * prebuilt list under "ShareList", from its arguments and splits the items into fixed-size pages
 * in a ViewPager. It adds dot indicators when there is more than one page and centers a first page
 * with three or fewer items. The close button, the mask and the back key all route to
 * dismissWithAnimation. That method notifies the ShareConfig dismiss listener, plays the bottom
 * layout's exit animation and dismisses when the animation ends.
 */
package com.zenvinia.driver.share.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.didi.onekeyshare.ShareConfig;
import com.didi.onekeyshare.entity.OneKeyShareInfo;
import com.didi.onekeyshare.entity.ShareInfo;
import com.didi.onekeyshare.util.ShareInfoUtil;
import com.didi.onekeyshare.view.fragment.ShareFragment;
import com.didi.onekeyshare.view.fragment.ShareFragmentView;
import com.zenvinia.driver.R;

import java.util.ArrayList;
import java.util.List;

public class KFShareFragment extends ShareFragment {
    private ViewPager viewPager;
    private ShareBottomLinearLayout bottomLayout;

    /**
     * Items per page; onCreateView sets it from the orientation, and setupPages raises it to 16 in
     * landscape.
     */
    private int columnCount = 8;
    private ViewGroup indicatorLayout;
    private ImageView[] indicatorViews;
    private View maskView;
    private boolean landscape;
    /**
     * Set while the exit animation runs, so repeated taps or back presses start only one
     * dismissal.
     */
    private boolean dismissing;

    public static KFShareFragment newInstance(ShareInfo shareInfo) {
        Bundle args = new Bundle();
        args.putSerializable("ShareInfo", shareInfo);

        KFShareFragment fragment = new KFShareFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_share_bottom_view, container);
        viewPager = view.findViewById(R.id.vp_share_view);
        bottomLayout = view.findViewById(R.id.fl_share_bottom_layout);
        view.findViewById(R.id.iv_close_share_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissWithAnimation();
            }
        });
        setCancelable(true);
        indicatorLayout = view.findViewById(R.id.layout_landscape_share_dot_group);
        maskView = view.findViewById(R.id.v_mask);
        maskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissWithAnimation();
            }
        });
        // Portrait sets 8 and landscape 12 here, but setupPages then uses 16 for landscape paging.
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            columnCount = 12;
            landscape = true;
        } else {
            columnCount = 8;
            landscape = false;
        }
        setupPages();
        // A key listener is set only if getDialog() already returns a dialog.
        setupBackKey();
        return view;
    }

    private void setupPages() {
        ArrayList<View> list = new ArrayList<>();

        ShareInfo info = (ShareInfo) getArguments().getSerializable("ShareInfo");
        List<OneKeyShareInfo> infos;
        // A null ShareInfo falls back to the "ShareList" list; if that is also null, no pages,
        // indicators or adapter are set up.
        if (info == null) {
            infos = (ArrayList<OneKeyShareInfo>) getArguments().getSerializable("ShareList");
        } else {
            infos = ShareInfoUtil.toShareInfoList(info);
        }
        if (infos == null) {
            return;
        }
        double pageCount;
        if (landscape) {
            columnCount = 16;
            // Example: 10 items give ceil(10/8) = 2 pages in portrait and ceil(10/16) = 1 page in
            // landscape.
            pageCount = Math.ceil(infos.size() / 16f);
        } else {
            pageCount = Math.ceil(infos.size() / 8f);
        }

        for (int i = 0; i < pageCount; i++) {
            int index = i * columnCount;
            // Each page takes columnCount items starting at index, clipped to the list end; with
            // 10 portrait items, page 0 gets items 0 to 7 and page 1 gets items 8 and 9.
            List<OneKeyShareInfo> pageInfos = infos.subList(index, index + columnCount > infos.size() ? infos.size() : index + columnCount);
            KfShareFragmentView shareFragmentView = new KfShareFragmentView(getActivity(), landscape, i);
            shareFragmentView.setShareInfo(pageInfos);
            shareFragmentView.setShareListener(this);
            list.add(shareFragmentView);
        }

        // Indicators appear only for two or more pages; the first dot starts in the accent color
        // and the rest start grey.
        if (list.size() > 1) {
            indicatorViews = new ImageView[list.size()];
            // Sizes are raw pixels: 5x5 dots with a 15px left margin. The params passed to addView
            // replace the ones set on each image.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(5, 5);
            params.setMargins(15, 0, 0, 0);
            if (getContext() == null) return;
            Resources resources = getContext().getResources();
            for (int i = 0; i < list.size(); i++) {
                ImageView imageView = new ImageView(getActivity());
                imageView.setLayoutParams(new LinearLayout.LayoutParams(5, 5));
                imageView.setScaleType(ImageView.ScaleType.CENTER);
                if (i == 0) {
                    imageView.setBackgroundColor(resources.getColor(R.color.color_FF4A19));
                } else {
                    imageView.setBackgroundColor(0xFF666666);
                }
                indicatorViews[i] = imageView;
                indicatorLayout.addView(indicatorViews[i], params);
            }
            viewPager.setOnPageChangeListener(new PageIndicatorListener());
        }

        viewPager.setAdapter(new SharePagerAdapter(list));
        centerShareItems(list);
    }

    private void centerShareItems(ArrayList<View> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        final View first = list.get(0);
        if (!(first instanceof ShareFragmentView)) {
            return;
        }
        List<OneKeyShareInfo> shareInfo = ((ShareFragmentView) first).getShareInfo();
        // Only a first page with three or fewer items is centered; fuller pages keep their layout
        // gravity.
        if (shareInfo == null || shareInfo.size() > 3) {
            return;
        }
        // Posted to the pager's queue, so the lookup runs after setupPages has set the adapter.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                View view = first.findViewById(R.id.ll_share_item_layout);
                if (!(view instanceof LinearLayout)) {
                    return;
                }
                LinearLayout linearLayout = (LinearLayout) view;
                int gravity;
                // On API 24 and later the LinearLayout's own gravity is read; earlier versions use
                // the first child's layout gravity. CENTER_HORIZONTAL is then OR-ed in, so the
                // existing vertical part is kept.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                    gravity = linearLayout.getGravity();
                } else {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) linearLayout.getChildAt(0).getLayoutParams();
                    gravity = params.gravity;
                }
                linearLayout.setGravity(gravity | Gravity.CENTER_HORIZONTAL);
            }
        });
    }

    private void setupBackKey() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Only the back key's ACTION_DOWN is consumed, which starts one animated
                    // dismissal per press instead of the dialog's own cancel.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                        dismissWithAnimation();
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    private void dismissWithAnimation() {
        if (dismissing) {
            return;
        }
        dismissing = true;
        ShareConfig config = ShareConfig.getInstance();
        // The global dismiss listener is told when the animation starts, before the dialog
        // actually closes.
        if (config.getDismissListener() != null) {
            config.getDismissListener().onDismiss(getActivity());
        }
        bottomLayout.startDismissAnimation(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                dismissing = false;
                // dismissAllowingStateLoss still dismisses if the fragment's state was saved while
                // the animation ran.
                dismissAllowingStateLoss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    private class PageIndicatorListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int i) {
        }

        @Override
        public void onPageScrolled(int i, float v, int i1) {
        }

        @Override
        public void onPageSelected(int position) {
            Context parent = getContext();
            if (parent == null) return;
            Resources resources = parent.getResources();

            // Each pass recolors the selected dot and greys dot i when it differs, so after the
            // loop only the selected position keeps the accent color.
            for (int i = 0; i < indicatorViews.length; i++) {
                indicatorViews[position].setBackgroundColor(resources.getColor(R.color.color_FF4A19));
                if (position != i) {
                    indicatorViews[i].setBackgroundColor(0xFF666666);
                }
            }
        }
    }
}
