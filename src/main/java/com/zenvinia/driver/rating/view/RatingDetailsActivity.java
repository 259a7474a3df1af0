/*
 * Shows rating details by passing the evaluateData extra to a RatingFragment placed in the page's
 * container, under a title bar whose back arrow finishes the screen. initPresenter is empty.
 */
package com.zenvinia.driver.rating.view;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.zenvinia.driver.R;
import com.zenvinia.driver.rating.RatingData;
import com.zenvinia.driver.rating.base.view.BaseActivity;

public class RatingDetailsActivity extends BaseActivity {

    private BaseTitleBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.kf_drv_rating_detail_page_title));
        setContentView(R.layout.activity_ratingdetail);
        titleBar = (BaseTitleBar) findViewById(R.id.base_title_bar);
        titleBar.setTitleCenterText(getString(R.string.kf_drv_rating_detail_page_title));
        titleBar.setTitleLeftImage(R.drawable.icon_back);
        titleBar.setLeftClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The extra is passed to the fragment as its arguments under the same key, even when it is
        // null.
        RatingData data = (RatingData) getIntent().getSerializableExtra("evaluateData");
        RatingFragment fragment = new RatingFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("evaluateData", data);
        fragment.setArguments(bundle);
        FragmentManager fm = getSupportFragmentManager();
        // The fragment is placed into the container only when fm.h() returns false.
        if (!fm.h()) {
            fm.a().b(R.id.rating_detail_full_fragment_container, fragment).c();
        }
    }

    @Override
    public void initPresenter(Bundle savedInstanceState) {

    }
}
