/*
 * Shows a captured screenshot above the same paged share panel, and reports card display and
 * cancel taps to ScreenshotShareTracker under a page name. onCreateView binds the views and takes
 * the page name from the ShareInfo extra or from the tracker's current page. It then sizes the
 * screenshot after layout, builds the pages and wires the back key. Tapping the screenshot
 * recycles its bitmap and closes at once, while the outside area and the back key use the
 * slide-out in dismissWithAnimation. An Application lifecycle callback lives as long as the view
 * and closes the dialog when a new activity that is not ignored is created.
 */
package com.didi.sdk.foundation.share.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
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
import com.didi.onekeyshare.util.ShareListHelper;
import com.didi.onekeyshare.entity.OneKeyShareInfo;
import com.didi.onekeyshare.entity.ShareInfo;
import com.didi.onekeyshare.view.fragment.ShareFragment;
import com.didi.onekeyshare.view.fragment.ShareFragmentView;
import com.didi.sdk.business.api.AppContextProvider;
import com.didi.sdk.business.api.AppInfoService;
import com.didi.sdk.business.api.ActivityService;
import com.didi.sdk.business.api.EventTracker;
import com.didi.sdk.business.api.SimpleActivityLifecycleCallbacks;
import com.didi.sdk.foundation.share.ScreenshotShareTracker;
import com.didi.sdk.tools.utils.ClickThrottle;
import com.didi.sdk.tools.utils.DimenUtil;
import com.didi.sdk.tools.utils.SpannableUtilsKt;
import com.didi.sdk.tools.utils.view.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class ScreenShotShareFragment extends ShareFragment implements View.OnClickListener {

    /**
     * Entries per page: 8 in portrait; populatePages sets 16 in landscape.
     */
    private int pageSize = 8;
    private ViewPager viewPager;
    private ImageView[] indicators;
    private ViewGroup indicatorContainer;
    private boolean landscape;// true表示横屏
    private ShareBottomLinearLayout bottomLayout;
    private View dismissArea;
    private boolean dismissing;
    private RelativeLayout screenshotContainer;
    private ImageView screenshotView;
    /**
     * Bitmap taken from the ShareInfo argument; set to null once a tap on the screenshot recycles
     * it.
     */
    private Bitmap screenshotBitmap;

    /**
     * A single instance, so the same object is registered in onCreateView and unregistered in
     * onDestroyView or on its first call.
     */
    private final DismissOnActivityCreated lifecycleCallback = new DismissOnActivityCreated();
    public static ScreenShotShareFragment newInstance(ShareInfo shareInfo){
        Bundle args = new Bundle();
        args.putSerializable("ShareInfo", shareInfo);
        ScreenShotShareFragment fragment = new ScreenShotShareFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.kf_share_fragment_share_screenshot, container);

        screenshotContainer = view.findViewById(R.id.sh_screenshot_container);
        screenshotContainer.setOnClickListener(this);
        screenshotView = view.findViewById(R.id.sh_screenshot);

        viewPager = view.findViewById(R.id.share_root_layout);
        bottomLayout = view.findViewById(R.id.sh_share_real_view);
        setCancelable(true);
        indicatorContainer = view.findViewById(R.id.indicator_layout);
        dismissArea = view.findViewById(R.id.dismiss_area);

        // The ShareInfo argument is required here, because its extra field is read without a null
        // check.
        ShareInfo shareInfo = (ShareInfo) getArguments().getSerializable("ShareInfo");
        // The "page" extra wins; a blank or missing value falls back to the tracker's current page
        // name.
        String pageName = shareInfo.extra != null ? shareInfo.extra.get("page") : null;
        if (SpannableUtilsKt.isBlankText(pageName)) {
            pageName = EventTracker.getInstance().getCurrentPageName();
        }
        // Copied to a final local so the click listener can capture it.
        final String pageNameFinal = pageName;
        dismissArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rapid repeat taps are dropped before anything is reported, so each accepted tap
                // records one cancel.
                if (ClickThrottle.isRapidTap()) { // 连续点击拦截
                    return;
                }
                ScreenshotShareTracker.reportCancel(pageNameFinal);
                dismissWithAnimation();
            }
        });

        // Reports the card as shown each time the view is created.
        ScreenshotShareTracker.reportCard(pageName);
        // 初始化横竖屏配置
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            pageSize = 12;
            landscape = true;
        } else {
            pageSize = 8;
            landscape = false;
        }

        // Only posts the sizing work, which runs after layout, so its order relative to
        // populatePages does not matter for the measured sizes.
        setupScreenshot(view.getContext());
        populatePages();
        setupBackKey();
        // Pairs with the unregistration in onDestroyView so the callback does not outlive the
        // view.
        AppContextProvider.getInstance().getApplication().registerActivityLifecycleCallbacks(lifecycleCallback);
        return view;
    }

    @Override
    public void onDestroyView() {
        AppContextProvider.getInstance().getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallback);
        super.onDestroyView();
    }

    private void setupScreenshot(Context context) {
        ShareInfo shareInfo = (ShareInfo) getArguments().getSerializable("ShareInfo");
        // A missing ShareInfo or image leaves the screenshot view unchanged.
        screenshotBitmap = shareInfo != null ? shareInfo.imageBitmap : null;
        if (screenshotBitmap != null) {
            // Posted so that bottomLayout has been laid out and its top is known; if the top is
            // still 0 or less, no size or image is set.
            screenshotView.post(new Runnable() {
                @Override
                public void run() {
                    int bottomLayoutTop = bottomLayout.getTop();
                    if (bottomLayoutTop > 0) {
                        ViewGroup.LayoutParams layoutParams = screenshotView.getLayoutParams();
                        // Height is four fifths of the space above the panel, and width keeps the
                        // screen's aspect ratio: with the panel top at 1000 px on a 1080 x 2340
                        // screen, height is 800 and width about 369.
                        layoutParams.height = (int) (0.5f + 4 * bottomLayoutTop / 5);
                        layoutParams.width = (int) (0.5f + layoutParams.height * DimenUtil.getScreenWidth() / DimenUtil.getScreenHeight());
                        screenshotView.setLayoutParams(layoutParams);
                        screenshotView.setImageBitmap(screenshotBitmap);
                    }
                }
            });
            // Scale type and rounded corners are applied right away, before the posted task sets
            // the image.
            screenshotView.setScaleType(ImageView.ScaleType.FIT_XY);
            ViewUtils.setRoundCorner(screenshotView, context.getResources().getDimensionPixelSize(R.dimen.screenshot_share_round_corner));
        }
    }

    private void populatePages(){
        // Pages live only in this local list and the adapter; no field keeps them.
        ArrayList<View> pages = new ArrayList<>();
        ShareInfo shareInfo = (ShareInfo) getArguments().getSerializable("ShareInfo");
        List<OneKeyShareInfo> shareList;
        if(shareInfo == null){
            // The ShareList fallback is reached only when ShareInfo is null.
            shareList = (ArrayList<OneKeyShareInfo>) getArguments().getSerializable("ShareList");
        }else{
            shareList = ShareListHelper.buildShareList(shareInfo);
        }

        if(shareList == null){
            return;
        }

        //Set Every Page
        int pageCount;
        if (landscape) {
            pageSize = 16;
            // Rounds up to keep a partial page: 17 entries in landscape make 2 pages, and the
            // second holds one entry.
            pageCount = (int) Math.ceil(((float)shareList.size())/16);
        } else {
            pageCount =(int) Math.ceil(((float)shareList.size())/8);
        }
        for(int i = 0; i < pageCount; i++){
            // End index is clamped to the list size; with 17 entries and pageSize 16, page 1 is
            // subList(16, 17).
            List<OneKeyShareInfo> contentList = shareList.subList(i*pageSize, i*pageSize + pageSize > shareList.size() ? shareList.size() : i*pageSize + pageSize);
            KfShareFragmentView view = new KfShareFragmentView(getActivity(),landscape,i);
            view.setShareInfo(contentList);
            view.setShareListener(this);
            pages.add(view);
        }

        //SetIndicator
        if(pages.size() > 1){
            // Dots and the page-change listener exist only for two or more pages.
            indicators = new ImageView[pages.size()];
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(5,5);
            lp.setMargins(15, 0, 0, 0);
            // Returning without a context also skips setAdapter, which leaves the pager empty.
            if (getContext() == null) {
                return;
            }

            getContext().getResources();
            for(int i=0;i<pages.size();i++){
                ImageView radio = new ImageView(getActivity());
                LinearLayout.LayoutParams lpi = new LinearLayout.LayoutParams(5,5);
                radio.setLayoutParams(lpi);
                radio.setScaleType(ImageView.ScaleType.CENTER);
                if (i == 0) {
                    radio.setBackgroundColor(AppInfoService.getInstance().getThemeColor());
                } else {
                    radio.setBackgroundColor(0xFF666666);
                }
                indicators[i] = radio;
                // Passing lp gives each dot a 15-pixel left margin in place of lpi.
                indicatorContainer.addView(indicators[i],lp);
            }
            viewPager.setOnPageChangeListener(new PageChangeListener());
        }

        viewPager.setAdapter(new ViewPagerAdapter(pages));
        centerFirstPageContent(pages);
    }

    /**
     * When the first page holds three or fewer entries, centres its entry row horizontally after
     * layout by posting to the pager. On API 24 and above it builds on the row's gravity; on older
     * levels it builds on the first child's layout gravity.
     */
    private void centerFirstPageContent(ArrayList<View> pages) {
        if (pages == null || pages.isEmpty()) {
            return;
        }

        final View firstPage = pages.get(0);
        if (!(firstPage instanceof ShareFragmentView)) {
            return;
        }

        List<OneKeyShareInfo> info = ((ShareFragmentView) firstPage).getShareInfo();
        if (info == null || info.size() > 3) {
            return;
        }

        viewPager.post(new Runnable() {
            @Override
            public void run() {
                View view = firstPage.findViewById(R.id.ll_share_platform_group);
                if (view instanceof LinearLayout) {
                    LinearLayout targetView = (LinearLayout) view;
                    int layoutGravity;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        layoutGravity = targetView.getGravity();
                    } else {
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) targetView.getChildAt(0).getLayoutParams();
                        layoutGravity = params.gravity;
                    }
                    targetView.setGravity(layoutGravity | Gravity.CENTER_HORIZONTAL);
                }
            }
        });
    }

    private void setupBackKey() {
        Dialog dialog = getDialog();
        if(dialog != null) {
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Only the down event of back is consumed, and the close goes through the
                    // animated path.
                    if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                        dismissWithAnimation();
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * The dismissing flag blocks re-entry until the slide-out ends. The ShareConfig close listener
     * is told before the animation, and the dialog is dismissed after it.
     */
    private void dismissWithAnimation() {
        if(dismissing) {
            return;
        }

        dismissing = true;

        ShareConfig config = ShareConfig.getInstance();

        if(config.getCloseListener() != null) {
            config.getCloseListener().onClose(getActivity());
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

    /**
     * Registered only when dots exist, so indicators is set whenever it is called.
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener{

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            if (getContext() == null) {
                return;
            }

            // Ends with the selected dot in the theme colour and all other dots grey.
            for (int i = 0; i < indicators.length; i++) {
                indicators[position].setBackgroundColor(AppInfoService.getInstance().getThemeColor());
                if (position != i) {
                    indicators[i].setBackgroundColor(0xFF666666);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    @Override
    public void onClick(View view) {
        // Tapping the screenshot closes without the slide-out and without reporting a cancel, and
        // frees the bitmap first; the isRecycled check stops a second recycle.
        if (view.getId() == R.id.sh_screenshot_container) {
            if (screenshotBitmap != null && !screenshotBitmap.isRecycled()) {
                screenshotBitmap.recycle();
                screenshotBitmap = null;
            }
            dismissAllowingStateLoss();
        }
    }

    /**
     * Fires on the next activity creation anywhere in the app. It removes itself first, so it acts
     * only once, then closes this dialog unless ActivityService marks that activity as ignored.
     */
    private class DismissOnActivityCreated extends SimpleActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            AppContextProvider.getInstance().getApplication().unregisterActivityLifecycleCallbacks(this);
            if (!ActivityService.getInstance().isIgnoredActivity(activity)) {
                if (ScreenShotShareFragment.this.isAdded() || !ScreenShotShareFragment.this.isDetached()) {
                    // Exceptions from the dismissal are caught so they do not propagate out of the
                    // activity-created callback.
                    try {
                        ScreenShotShareFragment.this.dismissAllowingStateLoss();
                    } catch (Exception e) {

                    }
                }
            }
        }
    }
}
