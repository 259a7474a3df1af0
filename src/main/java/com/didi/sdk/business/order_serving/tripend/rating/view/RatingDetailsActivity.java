/*
 * Hosts a RatingFragment under a title bar and passes it the intent's "evaluateData" order data as
 * its arguments.
 */
package com.didi.sdk.business.order_serving.tripend.rating.view;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.didi.sdk.business.order_serving.tripend.rating.RatingData;
import com.didi.sdk.business.order_serving.tripend.rating.base.view.BaseActivity;

public class RatingDetailsActivity extends BaseActivity {
    private BaseTitleBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.one_rating_confirm_rating_detail));
        setContentView(R.layout.one_rating_activity_container);
        titleBar = (BaseTitleBar) findViewById(R.id.rating_activity_title_bar);
        titleBar.setTitleCenterText(getString(R.string.one_rating_confirm_rating_detail));
        titleBar.setTitleLeftImage(R.drawable.one_rating_icon_title_back);
        titleBar.setLeftClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        RatingData data = (RatingData) getIntent().getSerializableExtra("evaluateData");
        // A new fragment is built on every creation but attached only when the check below allows
        // it.
        RatingFragment fragment = new RatingFragment();
        Bundle args = new Bundle();
        args.putSerializable("evaluateData", data);
        fragment.setArguments(args);
        FragmentManager fm = getSupportFragmentManager();
        // On recreation the FragmentManager restores the earlier fragment, so replacing again
        // would discard it. The isStateSaved check avoids committing after state has been saved,
        // which would throw.
        if (savedInstanceState == null && !fm.isStateSaved()) {
            fm.beginTransaction()
                    .replace(R.id.rating_layout_container_content, fragment)
                    .commit();
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }
}
