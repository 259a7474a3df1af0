/*
 * Shows a screenshot share sheet as a dialog fragment: a scaled preview of the captured bitmap
 * sits above a sliding bottom panel whose pager splits share targets into pages with dot
 * indicators. newInstance stores the ShareInfo in the arguments, and onCreateView, setupScreenShot
 * and setupPages each read it back. onCreateView sets the orientation fields before setupPages
 * sizes pages from them. The blank area and the back key close through an animated slide-out
 * guarded by a flag, while a background tap dismisses at once. An application-wide lifecycle
 * callback, held from onCreateView to onDestroyView, closes the sheet when another activity is
 * created.
 */
package com.zenvinia.driver.share.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.didi.onekeyshare.ShareConfig;
import com.didi.onekeyshare.entity.OneKeyShareInfo;
import com.didi.onekeyshare.entity.ShareInfo;
import com.didi.onekeyshare.util.ShareInfoUtil;
import com.didi.onekeyshare.view.fragment.ShareFragment;
import com.didi.onekeyshare.view.fragment.ShareFragmentView;
import com.zenvinia.driver.R;
import com.zenvinia.driver.app.DriverApplication;
import com.zenvinia.driver.audiorecorder.model.ActivityLifecycleAdapter;
import com.zenvinia.driver.pages.setup.LauncherActivity;
import com.zenvinia.driver.ui.banner.util.BannerViewHelper;
import com.zenvinia.driver.util.DimenUtil;
import com.zenvinia.driver.util.NetworkUtils;
import com.zenvinia.driver.util.StringUtil;
import com.zenvinia.driver.util.TrackUtil;

import java.util.ArrayList;
import java.util.List;

public class ScreenShotShareFragment extends ShareFragment implements View.OnClickListener {

    private ImageView screenShotImage;
    private Bitmap screenShot;
    private RelativeLayout backgroundLayout;
    private ViewPager viewPager;
    private ShareBottomLinearLayout bottomLayout;
    private boolean landscape;
    private ImageView[] indicators;
    private ViewGroup indicatorContainer;
    /**
     * Share targets per pager page. onCreateView sets 8 in portrait or 12 in landscape, and
     * setupPages then replaces the landscape value with 16.
     */
    private int itemsPerPage = 8;

    /**
     * Registered with the application in onCreateView and removed in onDestroyView; it also
     * removes itself the first time it fires.
     */
    private DismissOnActivityCreatedCallback lifecycleCallback = new DismissOnActivityCreatedCallback();

    /**
     * True from the start of the slide-out until its end, so repeated back presses or blank-area
     * taps start only one close animation and one close-listener call.
     */
    private boolean dismissing;

    private View blankArea;

    /**
     * Stores the ShareInfo under the "ShareInfo" key that onCreateView, setupScreenShot and
     * setupPages read back.
     */
    public static ScreenShotShareFragment newInstance(ShareInfo shareInfo) {
        Bundle args = new Bundle();
        args.putSerializable("ShareInfo", shareInfo);
        ScreenShotShareFragment fragment = new ScreenShotShareFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.layout_screen_shot_share, container);
        backgroundLayout = mainView.findViewById(R.id.relative_layout_background);
        backgroundLayout.setOnClickListener(this);
        screenShotImage = mainView.findViewById(R.id.image_view_screen_shot);
        viewPager = mainView.findViewById(R.id.view_pager);
        bottomLayout = mainView.findViewById(R.id.layout_share_bottom);
        setCancelable(true);
        indicatorContainer = mainView.findViewById(R.id.linear_layout_indicator_container);
        blankArea = mainView.findViewById(R.id.bottom_view_blank_area);

        // The tracking page name comes from the ShareInfo extra map under "page"; a missing map or
        // an empty value falls back to "unknown".
        ShareInfo shareInfo = (ShareInfo) getArguments().getSerializable("ShareInfo");
        String pageName = null;
        if (shareInfo.extra != null) {
            pageName = shareInfo.extra.get("page");
        }

        if (StringUtil.isEmpty(pageName)) {
            pageName = "unknown";
        }
        // Copied into a final local so the click listener below can capture it.
        final String page = pageName;

        blankArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A rapid second tap is ignored, so tracking and dismissal run once per deliberate
                // tap.
                if (NetworkUtils.isFastClick()) {
                    return;
                }
                TrackUtil.trackShareClose(page);
                dismissWithAnimation();
            }
        });

        TrackUtil.trackShareShow(pageName);

        // Orientation must be known before setupPages, which picks the page size and the view
        // variant from the landscape flag.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            itemsPerPage = 12;
            landscape = true;
        } else {
            itemsPerPage = 8;
            landscape = false;
        }
        setupScreenShot();
        setupPages();
        registerBackKeyListener();
        DriverApplication.getInstance().registerActivityLifecycleCallbacks(lifecycleCallback);
        return mainView;
    }

    @Override
    public void onDestroyView() {
        // Unregistered here because the inner callback holds a reference to this fragment and
        // would otherwise keep reacting after the view is gone.
        DriverApplication.getInstance().unregisterActivityLifecycleCallbacks(lifecycleCallback);
        super.onDestroyView();
    }

    /**
     * Dismisses the sheet when any activity other than LauncherActivity is created. It fires once
     * because it unregisters itself before checking, and it skips the dismiss when the fragment is
     * both not added and detached. Exceptions from the dismissal are swallowed.
     */
    private class DismissOnActivityCreatedCallback extends ActivityLifecycleAdapter {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            DriverApplication.getInstance().unregisterActivityLifecycleCallbacks(this);
            if (activity instanceof LauncherActivity || (!isAdded() && isDetached())) {
                return;
            }
            try {
                dismissAllowingStateLoss();
            } catch (Exception e) {

            }
        }
    }

    /**
     * Reads the bitmap from the ShareInfo argument. With no bitmap, the preview gets no image,
     * scale type or rounded corners.
     */
    private void setupScreenShot() {
        ShareInfo shareInfo = (ShareInfo) getArguments().getSerializable("ShareInfo");
        screenShot = shareInfo != null ? shareInfo.bitmap : null;
        if (screenShot == null) {
            return;
        }
        // Posted so it runs after layout, when bottomLayout.getTop() is known; if the panel's top
        // is still 0, the bitmap is never set. Example: a top of 1000 px gives height 1000*4/5 =
        // 800, and on a 1080x1920 screen the width is 800*1080/1920 = 450.
        screenShotImage.post(new Runnable() {
            @Override
            public void run() {
                int viewTop = bottomLayout.getTop();
                if (viewTop > 0) {
                    // Fit the preview above the bottom panel, keeping the screen's aspect ratio
                    ViewGroup.LayoutParams layoutParams = screenShotImage.getLayoutParams();
                    layoutParams.height = (int) (viewTop * 4 / 5 + 0.5F);
                    layoutParams.width = (int) (layoutParams.height *
                            DimenUtil.getScreenWidth() / DimenUtil.getScreenHeight() + 0.5F);
                    screenShotImage.setLayoutParams(layoutParams);
                    screenShotImage.setImageBitmap(screenShot);
                }
            }
        });
        // FIT_XY stretches the bitmap to the computed size, which was derived from the screen's
        // aspect ratio.
        screenShotImage.setScaleType(ImageView.ScaleType.FIT_XY);
        int round = DriverApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.banner_corner_round);
        BannerViewHelper.setRoundCorner(screenShotImage, round);
    }

    /**
     * Builds one KfShareFragmentView per page of share targets and hands the pages to the pager.
     * The list comes from the ShareInfo, or from a "ShareList" argument when there is no
     * ShareInfo; with neither, nothing is added.
     */
    private void setupPages() {
        ArrayList<View> pages = new ArrayList<>();
        ShareInfo shareInfo = (ShareInfo) getArguments().getSerializable("ShareInfo");
        final List<OneKeyShareInfo> shareInfoList = (shareInfo == null) ?
                (ArrayList) getArguments().getSerializable("ShareList") :
                ShareInfoUtil.toShareList(
                        shareInfo);
        if (shareInfoList == null) {
            return;
        }
        // Page counts round up: 10 targets in portrait give ceil(10/8) = 2 pages, and 20 in
        // landscape give ceil(20/16) = 2. An empty list gives 0 pages and an empty adapter.
        int totalPageCount;
        if (landscape) {
            itemsPerPage = 16;
            totalPageCount = (int) Math.ceil(shareInfoList.size() / 16F);
        } else {
            totalPageCount = (int) Math.ceil(shareInfoList.size() / 8F);
        }

        for (int i = 0; i < totalPageCount; i++) {
            // The end index is clamped to the list size, so with 10 targets in portrait, page 0
            // holds items [0,8) and page 1 holds [8,10).
            List<OneKeyShareInfo> pageData = shareInfoList
                    .subList(i * itemsPerPage, i * itemsPerPage + itemsPerPage
                            > shareInfoList.size() ? shareInfoList.size()
                            : i * itemsPerPage + itemsPerPage);
            KfShareFragmentView shareFragmentView = new KfShareFragmentView(getActivity(), landscape, i);
            shareFragmentView.setShareInfo(pageData);
            shareFragmentView.setShareListener(this);
            pages.add(shareFragmentView);
        }
        // Dots are built only for two or more pages, so with a single page indicators stays null
        // and no page listener is attached.
        if (pages.size() > 1) {
            indicators = new ImageView[pages.size()];
            // These shared 5x5 px params with a 15 px left margin are the ones passed to addView,
            // so they replace the params set on each dot.
            LinearLayout.LayoutParams layoutParams =
                    new LinearLayout.LayoutParams(5, 5);
            layoutParams.setMargins(15, 0, 0, 0);

            // Without a context, the method leaves here before the adapter is set, so the pager
            // shows no pages.
            if (getContext() == null) {
                return;
            }
            Resources resources = getContext().getResources();
            for (int i = 0; i < pages.size(); i++) {
                ImageView imageView = new ImageView(getActivity());
                imageView.setLayoutParams(new LinearLayout.LayoutParams(5, 5));
                imageView.setScaleType(ImageView.ScaleType.CENTER);
                // The first dot starts highlighted because the pager opens on page 0.
                if (i == 0) {
                    imageView.setBackgroundColor(resources.getColor(R.color.share_page_circle_blue));
                } else {
                    imageView.setBackgroundColor(0xFF666666);
                }
                indicators[i] = imageView;
                indicatorContainer.addView(indicators[i], layoutParams);
            }

            viewPager.setOnPageChangeListener(new PageIndicatorListener());
        }
        viewPager.setAdapter(new SharePagerAdapter(pages));
        // Called after the adapter is set; it only looks at the first page.
        centerSingleRowItems(pages);
    }

    /**
     * When the first page holds three or fewer targets, centers them horizontally in that page's
     * grid container; fuller pages keep their layout.
     */
    private void centerSingleRowItems(ArrayList<View> pages) {
        if (pages == null || pages.isEmpty()) {
            return;
        }
        final View firstView = pages.get(0);
        if (!(firstView instanceof ShareFragmentView)) {
            return;
        }
        List<OneKeyShareInfo> shareInfo = ((ShareFragmentView) firstView).getShareInfo();
        if (shareInfo == null || shareInfo.size() > 3) {
            return;
        }

        // Posted so the page view has been laid out and its grid container can be found.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                View gridContainer = firstView.findViewById(R.id.grid_linear_container);
                if (!(gridContainer instanceof LinearLayout)) {
                    return;
                }
                LinearLayout linearLayout = (LinearLayout) gridContainer;
                int gravity;
                // On API 24 and above the container's own gravity is read; earlier versions take
                // the first child's layout gravity instead. Either value is kept and combined with
                // horizontal centering.
                if (Build.VERSION.SDK_INT >= 24) {
                    gravity = linearLayout.getGravity();
                } else {
                    gravity = ((LinearLayout.LayoutParams) linearLayout.getChildAt(
                            0).getLayoutParams()).gravity;
                }
                linearLayout.setGravity(Gravity.CENTER_HORIZONTAL | gravity);
            }
        });

    }

    private class PageIndicatorListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            Context context = getContext();
            if (context == null) {
                return;
            }
            Resources resources = context.getResources();
            // Each selection ends with only the selected dot blue and all others gray. indicators
            // is non-null here because this listener is attached only after the dots are built.
            for (int i = 0; i < indicators.length; i++) {
                indicators[position].setBackgroundColor(resources.getColor(R.color.share_page_circle_blue));
                if (position != i) {
                    indicators[i].setBackgroundColor(0xFF666666);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    private void registerBackKeyListener() {

        // getDialog returns null unless the fragment is shown as a dialog; in that case no key
        // listener is set and back keeps its default handling.
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Only ACTION_DOWN starts the animated close, and returning true consumes it;
                    // other key events pass through.
                    if (keyCode == KeyEvent.KEYCODE_BACK
                            && event.getAction() == KeyEvent.ACTION_DOWN) {
                        dismissWithAnimation();
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Notifies the ShareConfig close listener with the host activity, then slides the bottom panel
     * out and dismisses only when the animation ends. dismissAllowingStateLoss lets the dismissal
     * go through even if state was already saved by then.
     */
    private void dismissWithAnimation() {
        if (dismissing) {
            return;
        }
        dismissing = true;
        ShareConfig shareConfig = ShareConfig.getInstance();
        if (shareConfig.getCloseListener() != null) {
            shareConfig.getCloseListener().onClose(getActivity());
        }
        bottomLayout.startSlideOut(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                dismissing = false;
                dismissAllowingStateLoss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        // A background tap recycles the screenshot and dismisses at once, without the slide-out,
        // the close listener or close tracking. The recycled bitmap is the same object the
        // ShareInfo argument refers to.
        if (v.getId() == R.id.relative_layout_background) {
            if (screenShot != null && !screenShot.isRecycled()) {
                screenShot.recycle();
                screenShot = null;
            }
            dismiss();
        }
    }
}
