/*
 * Shows a share dialog whose platform entries are split across ViewPager pages, with a row of dots
 * when there is more than one page and a slide-out animation before the dialog closes.
 * onCreateView binds the views and records the orientation, then calls populatePages.
 * populatePages reads the entries from the arguments, builds one KfShareFragmentView per page and
 * makes this fragment each page's share listener. The close button, the area outside the panel and
 * the back key all go through dismissWithAnimation, whose dismissing flag stops a second close
 * from starting during the animation. onDestroyView detaches the page listeners and empties the
 * page list.
 */
package com.didi.sdk.foundation.share.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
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

import androidx.viewpager.widget.ViewPager;

import com.didi.onekeyshare.ShareConfig;
import com.didi.onekeyshare.util.ShareListHelper;
import com.didi.onekeyshare.entity.OneKeyShareInfo;
import com.didi.onekeyshare.entity.ShareInfo;
import com.didi.onekeyshare.view.fragment.ShareFragment;
import com.didi.onekeyshare.view.fragment.ShareFragmentView;
import com.didi.sdk.business.api.AppInfoService;

import java.util.ArrayList;
import java.util.List;

public class KFShareFragment extends ShareFragment {

    /**
     * Page views handed to the pager adapter, kept as a field so onDestroyView can clear their
     * listeners.
     */
    private ArrayList<View> pages = new ArrayList<>();
    /**
     * Entries per page: 8 in portrait, and 16 in landscape once populatePages has run.
     */
    private int pageSize = 8;
    private ViewPager viewPager;
    private View dismissArea;
    private ImageView[] indicators;
    private ViewGroup indicatorContainer;
    private boolean landscape;// true表示横屏
    private ShareBottomLinearLayout bottomLayout;
    private boolean dismissing;

    /**
     * Stores the share info under the "ShareInfo" key that populatePages reads back.
     */
    public static KFShareFragment newInstance(ShareInfo shareInfo){
        Bundle args = new Bundle();
        args.putSerializable("ShareInfo", shareInfo);
        KFShareFragment fragment = new KFShareFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.kf_share_fragment_share, container);
        viewPager = view.findViewById(R.id.share_root_layout);
        bottomLayout = view.findViewById(R.id.sh_share_real_view);
        view.findViewById(R.id.sh_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissWithAnimation();
            }
        });
        setCancelable(true);
        indicatorContainer = view.findViewById(R.id.indicator_layout);
        dismissArea = view.findViewById(R.id.dismiss_area);
        dismissArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissWithAnimation();
            }
        });

        // 初始化横竖屏配置
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // populatePages replaces this 12 with 16 in landscape, so only the landscape flag set
            // here affects paging.
            pageSize = 12;
            landscape = true;
        } else {
            pageSize = 8;
            landscape = false;
        }

        // Runs after the orientation branch because populatePages reads landscape.
        populatePages();
        // setupBackKey does nothing if getDialog() returns null at this point.
        setupBackKey();
        return view;
    }

    @Override
    public void onDestroyView() {
        // Drops each page's listener so pages no longer reach this fragment once its view is gone;
        // the list is then emptied and rebuilt by the next populatePages.
        for(View view : pages) {
            if(view instanceof KfShareFragmentView) {
                ((KfShareFragmentView) view).setShareListener(null);
            }
        }

        pages.clear();
        super.onDestroyView();
    }

    private void populatePages(){
        // Starts empty so a repeated call does not append a second set of pages.
        pages.clear();

        // A ShareInfo argument takes precedence; the "ShareList" argument is read only when
        // ShareInfo is absent.
        ShareInfo shareInfo = (ShareInfo) getArguments().getSerializable("ShareInfo");
        List<OneKeyShareInfo> shareList;
        if(shareInfo == null){
            shareList = (ArrayList<OneKeyShareInfo>) getArguments().getSerializable("ShareList");
        }else{
            shareList = ShareListHelper.buildShareList(shareInfo);
        }

        // With no list, no adapter is set and the pager stays empty.
        if(shareList == null){
            return;
        }

        //Set Every Page
        int pageCount;
        if (landscape) {
            pageSize = 16;
            // Rounds up so a partial last page is kept: 20 entries in landscape give ceil(20/16) =
            // 2 pages.
            pageCount = (int) Math.ceil(((float)shareList.size())/16);
        } else {
            // Divides by 8, matching the portrait pageSize; 10 entries give 2 pages.
            pageCount =(int) Math.ceil(((float)shareList.size())/8);
        }
        
        for(int i=0;i< pageCount; i++){
            // The end index is clamped to the list size: with 10 entries and pageSize 8, page 0
            // takes indexes 0 to 8 and page 1 takes 8 to 10. subList returns a view backed by
            // shareList, not a copy.
            List<OneKeyShareInfo> contentList = shareList.subList(i*pageSize,i*pageSize+pageSize > 
                    shareList.size() ? shareList.size() : i*pageSize+pageSize);
            KfShareFragmentView view = new KfShareFragmentView(getActivity(),landscape,i);
            view.setShareInfo(contentList);
            // Taps on entries on any page reach this fragment as the share listener.
            view.setShareListener(this);
            pages.add(view);
        }

        //SetIndicator
        if(pages.size() > 1){
            // Dots are built only for two or more pages; a single page gets no dots and no
            // page-change listener.
            indicators = new ImageView[pages.size()];
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(5,5);
            lp.setMargins(15, 0, 0, 0);
            // Returning here also skips setAdapter below, so without a context the pages are built
            // but not shown.
            if (getContext() == null) {
                return;
            }

            for(int i=0;i<pages.size();i++){
                ImageView radio = new ImageView(getActivity());
                LinearLayout.LayoutParams lpi = new LinearLayout.LayoutParams(5,5);
                radio.setLayoutParams(lpi);
                radio.setScaleType(ImageView.ScaleType.CENTER);
                // The first dot starts in the theme colour because the pager opens on page 0; the
                // rest start grey.
                if (i == 0) {
                    radio.setBackgroundColor(AppInfoService.getInstance().getThemeColor());
                } else {
                    radio.setBackgroundColor(0xFF666666);
                }
                indicators[i] = radio;
                // Passing lp gives each dot a 15-pixel left margin and replaces the lpi set just
                // above.
                indicatorContainer.addView(indicators[i],lp);
            }
            viewPager.setOnPageChangeListener(new PageChangeListener());
        }

        viewPager.setAdapter(new ViewPagerAdapter(pages));
        centerFirstPageContent(pages);
    }

    /**
     * Centres the entry row horizontally when the first page holds three or fewer entries. The
     * work is posted to the pager so it runs after layout. On API 24 and above, centre-horizontal
     * is added to the row's own gravity; below that, the first child's layout gravity is used as
     * the base.
     */
    private void centerFirstPageContent(ArrayList<View> pages) {
        if (pages == null || pages.isEmpty()) {
            return;
        }

        View firstPage = pages.get(0);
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

    /**
     * Consumes only the down event of the back key, so the close runs through the animated path
     * rather than the dialog's default cancel.
     */
    private void setupBackKey() {
        Dialog dialog = getDialog();
        if(dialog != null) {
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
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
     * The dismissing flag makes a second tap or back press during the slide-out do nothing. The
     * ShareConfig close listener is told at once, but the dialog is dismissed only when the
     * animation ends, which also resets the flag.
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
                // The state-loss variant lets the dismissal go through even if state was saved
                // while the animation ran.
                dismissAllowingStateLoss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Recolours the dots when the page changes; it is registered only after indicators is filled,
     * so indicators is set whenever it runs.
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

            // Leaves the selected dot in the theme colour and every other dot grey; moving to page
            // 1 of 3 colours dot 1 and turns dots 0 and 2 grey.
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
}
