/*
 * Full-screen translucent dialog that shows banner items in a ViewPager, with one dot per banner,
 * a close button and a banner-click callback. Callers chain setBanners or setBanner and the
 * listener setters before showing it. onCreateView then wires the pager, builds the dots from the
 * adapter's real count and jumps the pager to a large offset for endless scrolling. Page changes
 * are mapped back to a banner index to move the selected dot.
 */
package com.zenvinia.driver.ad.view.homebanner;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.zenvinia.driver.R;
import com.zenvinia.driver.ad.model.BannerResponse;

import java.util.ArrayList;
import java.util.List;

public class HomeBannerDialog extends DialogFragment {

    private ViewPager viewPager;
    private ViewGroup indicatorContainer;
    private ArrayList<ImageView> indicators = new ArrayList<>();

    private BannerPagerAdapter adapter = new BannerPagerAdapter(getActivity(),null);
    private ImageView closeButton;
    private CloseListener closeListener;
    private BannerClickListener bannerClickListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Done in onCreate so the style is set before the dialog is built.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Window window = getDialog().getWindow();
        if(window != null){
            // Makes the window fill the screen; this is done here because the dialog's window
            // exists only after the dialog has been created.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_home_banner,container);
        viewPager = view.findViewById(R.id.view_pager);
        indicatorContainer = view.findViewById(R.id.indicator_layout);
        closeButton = view.findViewById(R.id.close_btn);

        viewPager.setAdapter(adapter);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(closeListener != null){
                    closeListener.onClose();
                }
                // The listener runs before dismissal; dismissAllowingStateLoss avoids the
                // exception a plain dismiss throws once the host has saved its state.
                dismissAllowingStateLoss();
            }
        });

        // Data has to be set before the view is created: the dots are built only here, so banners
        // set later don't change them.
        int count = adapter.getRealCount();
        updateIndicators(count);

        // 无限轮播
        if(adapter.getCount() > 1){
            // Starting at count * 100, e.g. 300 for three banners, leaves many pages on either
            // side of the first one shown.
            viewPager.setCurrentItem(count * 100);
        }

        adapter.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(bannerClickListener != null){
                    // Maps the pager position, which after the carousel offset can be in the
                    // hundreds, back to a banner index.
                    bannerClickListener.onBannerClick(adapter.getRealPosition(viewPager.getCurrentItem()));
                }
            }
        });

        return view;
    }


    /**
     * Wraps a single item in a list and goes through setBanners.
     */
    public HomeBannerDialog setBanner(BannerResponse.BannerItem item){
        ArrayList<BannerResponse.BannerItem> items = new ArrayList<>();
        items.add(item);
        return setBanners(items);
    }

    public HomeBannerDialog setBanners(List<BannerResponse.BannerItem> items){
        adapter.setData(items);
        return this;
    }


    /**
     * A null listener is ignored and the previous one is kept, so once set, a listener can't be
     * cleared through these setters.
     */
    public HomeBannerDialog setBannerClickListener(BannerClickListener listener){
        if(listener == null){
            return this;
        }
        bannerClickListener = listener;
        return this;
    }

    /**
     * Same null rule as setBannerClickListener.
     */
    public HomeBannerDialog setCloseListener(CloseListener listener){
        if(listener == null){
            return this;
        }
        closeListener = listener;
        return this;
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int i) {
            // Converts the pager position to a banner index and marks only that dot as selected.
            int index = adapter.getRealPosition(i);
            if(HomeBannerDialog.this.indicators == null){
                return;
            }
            for(int j = 0; j < HomeBannerDialog.this.indicators.size(); ++j){
                if(HomeBannerDialog.this.indicators.get(j) != null){
                    if(j == index){
                        HomeBannerDialog.this.indicators.get(j).setSelected(true);
                    }else{
                        HomeBannerDialog.this.indicators.get(j).setSelected(false);
                    }
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };

    private HomeBannerDialog updateIndicators(int count){
        // Does nothing until onCreateView has found the container.
        if( indicatorContainer == null || indicators == null){
            return this;
        }
        indicatorContainer.removeAllViews();
        indicators.clear();
        // One banner or none gets no dots and no page listener.
        if(count <= 1){
            return this;
        }
        for(int i = 0; i < count; ++i){
            ImageView indicatorElement = new ImageView(this.getContext());
            indicatorElement.setPadding(5,0,5,0);
            indicatorElement.setImageResource(R.drawable.banner_indicator);
            // Only the first dot created starts selected.
            if(indicators.isEmpty()){
                indicatorElement.setSelected(true);
            }else{
                indicatorElement.setSelected(false);
            }
            indicators.add(indicatorElement);
            indicatorContainer.addView(indicatorElement);
        }
        // The listener is attached only when dots exist, since all it does is update them.
        viewPager.addOnPageChangeListener(pageChangeListener);
        return this;
    }

    public interface CloseListener{
        public void onClose();
    }

    public interface BannerClickListener{
        public void onBannerClick(int position);
    }
}
