/*
 * Shows a rating page: the views are inflated, the presenter is asked to load rating info for the
 * RatingData passed in the arguments under "evaluateData", and each result is drawn through
 * showRatingInfo. If no comment exists yet, touching a star opens RatingActivity with that data
 * and the chosen score, and a result code of 100 brings back a RatingInfo that is drawn again. The
 * shown RatingInfo and the RatingData are saved in the instance state and read back after
 * recreation, which also swaps the progress dots for the content. The presenter's resume and stop
 * follow the fragment's onResume and onStop.
 */
package com.zenvinia.driver.rating.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.didi.sdk.tools.widgets.KfTextView;
import com.didichuxing.omega.sdk.init.OmegaSDK;
import com.zenvinia.driver.rating.RatingData;
import com.zenvinia.driver.rating.base.util.CollectionUtils;
import com.zenvinia.driver.rating.base.view.BaseFragment;
import com.zenvinia.driver.rating.presenter.RatingPresenter;
import com.zenvinia.driver.rating.presenter.RatingPresenterImpl;
import com.zenvinia.driver.rating.entity.RatingInfo;
import com.zenvinia.driver.rating.widget.RatingProgressView;
import com.zenvinia.driver.rating.widget.TouchStarView;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 评价页 Fragment
 */
public class RatingFragment extends BaseFragment implements RatingView {

    private ViewGroup titleLayout;
    private KfTextView titleView;
    private TouchStarView starView;
    private KfTextView hintView;
    private LinearLayout tagContainer;
    private KfTextView contentView;
    private RatingPresenter presenter;

    private RatingProgressView progressView;
    private ViewGroup contentLayout;

    /**
     * Argument data, filled lazily by getEvaluateData and replaced when state is restored.
     */
    private RatingData ratingData = null;
    /**
     * Last info given to showRatingInfo or read from saved state; this is what onSaveInstanceState
     * writes out.
     */
    private RatingInfo ratingInfo = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every view is looked up once here, and later methods use these fields without null
        // checks, so they rely on onCreateView having run.
        View view = inflater.inflate(2131493400, container, false);
        titleLayout = (ViewGroup) view.findViewById(2131296801);
        titleView = (KfTextView) view.findViewById(2131298260);
        starView = (TouchStarView) view.findViewById(2131296804);
        hintView = (KfTextView) view.findViewById(2131296805);
        tagContainer = (LinearLayout) view.findViewById(2131298211);
        contentView = (KfTextView) view.findViewById(2131296802);
        progressView = (RatingProgressView) view.findViewById(2131296803);
        contentLayout = (ViewGroup) view.findViewById(2131296619);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        OmegaSDK.init(getActivity());

        // The presenter has to exist before onResume and onStop, which call it without a null
        // check.
        presenter = createPresenter(RatingPresenterImpl.class);
        // A fresh start loads info from the arguments; after recreation the saved info is shown at
        // once and no load is started.
        if (savedInstanceState == null) {
            presenter.loadRatingInfo(getEvaluateData());
        } else {
            restoreState(savedInstanceState);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.resume();
    }

    @Override
    public void onStop() {
        super.onStop();
        presenter.stop();
    }

    /**
     * Reads the argument once and caches it; with no arguments it returns null and tries again on
     * the next call.
     */
    private RatingData getEvaluateData() {
        if (ratingData == null) {
            Bundle bundle = getArguments();
            if (bundle != null) {
                ratingData = (RatingData) bundle.getSerializable("evaluateData");
            }
        }
        return ratingData;
    }

    @Override
    public void showRatingInfo(final RatingInfo info) {
        // Null info, such as a restored state with nothing saved, is ignored, and so is a call
        // after the fragment is detached, because getString and the views need an attached
        // fragment.
        if (info == null || !isAdded()) {
            return;
        }

        ratingInfo = info;

        //显示评价标题内容
        if (TextUtils.isEmpty(info.title)) {
            titleLayout.setVisibility(View.GONE);
        } else {
            titleView.setText(info.title);
            titleLayout.setVisibility(View.VISIBLE);
        }

        // After a comment exists, the stars show the saved score read-only; TouchStarView ignores
        // touches in indicator mode, so no listener fires there.
        if (info.hasCommented()) {
            starView.setRating(info.score);
            starView.setIsIndicator(true);
        } else {
            // Request code 1 matches the check in onActivityResult, and the star count from
            // TouchStarView is sent as evaluateScore.
            starView.setOnTouchStarListener(new TouchStarView.OnTouchStarListener() {
                @Override
                public void onStarSelected(int star) {
                    Intent intent = new Intent();
                    intent.putExtra("evaluateData", getEvaluateData());
                    intent.putExtra("evaluateScore", star);
                    intent.setClass(getActivity(), RatingActivity.class);
                    startActivityForResult(intent, 1);
                    getActivity().overridePendingTransition(2130772056, 2130772057);
                }
            });
        }

        // Copying into a new list turns a null info.tags into an empty list, so the hint rule
        // below can count the tags.
        ArrayList<String> tags = new ArrayList<>();
        if (info.tags != null) {
            tags.addAll(info.tags);
        }
        showTags(tags);

        if (TextUtils.isEmpty(info.content)) {
            contentView.setVisibility(View.GONE);
        } else {
            contentView.setText(info.content);
            contentView.setVisibility(View.VISIBLE);
        }

        //显示底部提示文案
        if (TextUtils.isEmpty(info.text)) {
            //当有标签或内容时不显示默认的文案
            if (tags.size() > 0 || !TextUtils.isEmpty(info.content)) {
                hintView.setVisibility(View.GONE);
            } else {
                // With no server text, no tags and no content, the default string is shown so the
                // area below the stars is not left empty.
                hintView.setText(getString(2131756402));
                hintView.setVisibility(View.VISIBLE);
            }
        } else {
            hintView.setText(info.text);
            hintView.setVisibility(View.VISIBLE);
        }

        // Runs last because the star margin depends on the hint visibility decided just above.
        updateStarMargin();

    }

    /**
     * 每行显示两个标签
     */
    private void showTags(ArrayList<String> tags) {
        if (CollectionUtils.isEmpty(tags)) {
            return;
        }
        // Clearing first means a second render replaces the rows instead of adding to them.
        tagContainer.removeAllViews();
        // Steps by two: for five tags the rows hold indices 0 and 1, then 2 and 3, then 4 on its
        // own.
        for (int i = 0; i < tags.size(); i += 2) {
            if (i + 1 < tags.size()) {
                View item = LayoutInflater.from(getActivity()).inflate(2131493404, tagContainer, false);
                KfTextView tag1 = (KfTextView) item.findViewById(2131298205);
                tag1.setText(tags.get(i));
                KfTextView tag2 = (KfTextView) item.findViewById(2131298206);
                tag2.setText(tags.get(i + 1));
                tag1.setBackgroundResource(2131232097);
                tag1.setTextColor(getResources().getColor(2131100580));
                tag2.setBackgroundResource(2131232097);
                tag2.setTextColor(getResources().getColor(2131100580));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The bottom margin puts space between rows.
                params.bottomMargin = getResources().getDimensionPixelSize(2131167499);
                tagContainer.addView(item, params);
            } else {
                // Odd last tag: the second slot is set INVISIBLE rather than GONE, so it still
                // takes up its space and the single tag keeps its place in the row.
                View item = LayoutInflater.from(getActivity()).inflate(2131493404, tagContainer, false);
                KfTextView tag1 = (KfTextView) item.findViewById(2131298205);
                tag1.setText(tags.get(i));
                tag1.setBackgroundResource(2131232097);
                tag1.setTextColor(getResources().getColor(2131100580));
                KfTextView tag2 = (KfTextView) item.findViewById(2131298206);
                tag2.setVisibility(View.INVISIBLE);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.bottomMargin = getResources().getDimensionPixelSize(2131167499);
                tagContainer.addView(item, params);
            }
        }
    }

    /**
     * 根据提示文案是否显示，设置评分控件的下边距
     */
    private void updateStarMargin() {
        if (starView != null) {
            // The cast expects the star view's parent to be a LinearLayout; new wrap_content
            // params are used if it has none.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) starView.getLayoutParams();
            if (params == null) {
                params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            // Uses one margin when the hint line is showing and another when it is hidden.
            if (hintView != null && hintView.getVisibility() == View.VISIBLE) {
                params.bottomMargin = getResources().getDimensionPixelSize(2131167486);
            } else {
                params.bottomMargin = getResources().getDimensionPixelSize(2131167489);
            }
            starView.setLayoutParams(params);
        }
    }

    @Override
    public void showContent() {
        // Hides the progress dots and shows the content area.
        progressView.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // The bundle is read again here, and showRatingInfo sets every view it touches, so drawing
        // a second time gives the same screen.
        restoreState(savedInstanceState);
    }

    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Both fields are replaced from the bundle even if a key is missing; a null info then
            // makes showRatingInfo return early.
            ratingInfo = (RatingInfo) savedInstanceState.getSerializable("keyRatingInfo");
            ratingData = (RatingData) savedInstanceState.getSerializable("keyRatingData");
            showContent();
            showRatingInfo(ratingInfo);
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (outState != null) {
            // Written before calling super so the values go into the same bundle; a null field is
            // stored as null.
            outState.putSerializable("keyRatingInfo", ratingInfo);
            outState.putSerializable("keyRatingData", ratingData);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1 from the star listener with result 100 is handled; the extra reuses the
        // evaluateData key but must hold a RatingInfo, not RatingData.
        if (requestCode == 1) {
            if (resultCode == 100) {
                Serializable serializable = data.getSerializableExtra("evaluateData");
                if (serializable instanceof RatingInfo) {
                    showRatingInfo((RatingInfo) serializable);
                }
            }
        }
    }
}
