/*
 * Shows a swipeable full-screen gallery of images whose URLs arrive as a JSON string array in the
 * "mPictures" extra, opening at the index in "mCurrentPosition". onCreate reads both values from
 * the saved state when restoring, and otherwise from the launching intent. It then builds the
 * pager, attaches the page listener, and finally parses the JSON and installs the adapter. The
 * page listener keeps the current index in step, and onSaveInstanceState writes it back, so a
 * recreated screen reopens on the same picture. Tapping a page closes the screen with a slide-down
 * exit animation.
 */
package com.zenvinia.driver.pages.other.picture;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.didi.sdk.business.view.BaseRawActivity;
import com.didi.sdk.business.view.titlebar.TitleBar;
import com.zenvinia.driver.R;
import com.zenvinia.driver.pages.other.picture.photoview.PhotoView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PicturePreviewActivity extends BaseRawActivity {
    /**
     * Zero-based index of the shown page; the title displays it plus one.
     */
    private int currentPosition;
    /**
     * Raw JSON kept as received so it can be saved and restored unchanged; it is parsed into
     * pictureUrls only in loadPictures.
     */
    private String picturesJson;

    /**
     * Empty until loadPictures succeeds; if parsing fails it stays empty and no adapter is
     * installed.
     */
    private List<String> pictureUrls;

    private ViewPager viewPager;

    private TitleBar titleBar;

    public PicturePreviewActivity() {
        currentPosition = 0;
        picturesJson = "";
        pictureUrls = new ArrayList();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state wins over the intent, so a restored screen keeps the page the user had
        // reached rather than the page it was opened with.
        if (savedInstanceState != null) {
            picturesJson = savedInstanceState.getString("mPictures");
            currentPosition = savedInstanceState.getInt("mCurrentPosition");
        } else if (getIntent().getExtras() != null) {
            picturesJson = getIntent().getExtras().getString("mPictures");
            currentPosition = getIntent().getExtras().getInt("mCurrentPosition");
        }
        // The layout must be set before initViewPager looks up its views, and both the listener
        // and the adapter need those views.
        setContentView(getLayoutId());
        initViewPager();
        addPageChangeListener();
        loadPictures();
    }

    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putString("mPictures", picturesJson);
            outState.putInt("mCurrentPosition", currentPosition);
        }
    }

    public void finish() {
        super.finish();
        // Applied after finish so the closing transition slides this screen down instead of using
        // the default animation.
        overridePendingTransition(R.anim.no_anim, R.anim.slide_down_out);
    }

    private void initViewPager() {
        viewPager = findViewById(2131298705);
        titleBar = findViewById(R.id.picture_title_bar);
        // A 15dp gap between pages, converted to pixels with the screen density; for example,
        // density 3.0 gives 45px.
        viewPager.setPageMargin((int) (getResources().getDisplayMetrics().density * 15.0F));
    }

    public void addPageChangeListener() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int state) {
            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            public void onPageSelected(int position) {
                currentPosition = position;
                // Title shows a one-based counter; for example, position 2 of 5 pictures gives
                // "3/5".
                titleBar.setTitleName(currentPosition + 1 + "/" + pictureUrls.size());
            }
        });
    }

    private void loadPictures() {
        try {
            // A missing or malformed JSON string ends in an exception that is caught below, so no
            // adapter is set and the pager stays empty.
            pictureUrls = Arrays.asList(new Gson().fromJson(picturesJson, String[].class));
            setupAdapter();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupAdapter() {
        viewPager.setAdapter(new PagerAdapter() {
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            public int getCount() {
                return pictureUrls.size();
            }

            // Each page is a new PhotoView added to the container and returned as the page key;
            // isViewFromObject matches it by identity, and destroyItem removes the same view.
            public Object instantiateItem(ViewGroup container, int position) {
                final PhotoView pv = new PhotoView(PicturePreviewActivity.this);
                pv.init();
                if (pictureUrls != null) {
                    pv.loadImage(pictureUrls.get(position));
                }
                pv.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        finish();
                    }
                });
                container.addView(pv);
                return pv;
            }

            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        // The start page is applied only once the adapter exists; the title is set here too,
        // because the listener updates it only on page changes.
        viewPager.setCurrentItem(currentPosition);
        titleBar.setTitleName(currentPosition + 1 + "/" + pictureUrls.size());
    }

    public int getLayoutId() {
        return 2131493056;
    }
}
