/*
 * Shows the result of a trip rating: its title, stars, chosen tags and written comment, all drawn
 * from a RatingInfo. On a fresh start it reads the RatingData passed in the arguments and asks the
 * presenter to load the rating. After recreation it restores both objects from the saved bundle
 * and redraws them without loading. The presenter polls between onResume and onStop. While the
 * rating is still open, touching a star opens RatingActivity with the data and the score, and a
 * returned result code 100 carrying a RatingInfo redraws this screen.
 */
package com.didi.sdk.business.order_serving.tripend.rating.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.didi.sdk.R;
import com.didi.sdk.business.order_serving.tripend.rating.RatingData;
import com.didi.sdk.business.order_serving.tripend.rating.base.util.EmptyChecks;
import com.didi.sdk.business.order_serving.tripend.rating.base.view.BaseFragment;
import com.didi.sdk.business.order_serving.tripend.rating.presenter.RatingPresenter2;
import com.didi.sdk.business.order_serving.tripend.rating.presenter.RatingPresenterApi;
import com.didi.sdk.business.order_serving.tripend.rating.entity.RatingInfo;
import com.didi.sdk.business.order_serving.tripend.rating.widget.RatingProgressView;
import com.didi.sdk.business.order_serving.tripend.rating.widget.TouchStarView;
import com.didi.sdk.tools.widgets.KfTextView;
import com.didichuxing.omega.sdk.init.OmegaSDK;

import java.io.Serializable;
import java.util.ArrayList;

public class RatingFragment extends BaseFragment implements RatingResultView {

    private ViewGroup vgTag;
    private KfTextView tvMsg, tvMsgContent, tvTitle;
    private LinearLayout llEvaluateTagContainer;
    private RatingProgressView progressView;
    private TouchStarView starView;

    private ViewGroup vgRate;
    /**
     * Set in onViewCreated; onResume and onStop call it without a null check.
     */
    private RatingPresenterApi presenter;

    /**
     * Trip data read lazily from the "evaluateData" argument by getRatingData, or restored from
     * saved state. It is saved again in onSaveInstanceState and forwarded to RatingActivity.
     */
    private RatingData ratingData = null;
    /**
     * Last RatingInfo shown, kept so onSaveInstanceState can persist what is on screen and
     * restoreState can redraw it.
     */
    private RatingInfo ratingInfo = null;

    /**
     * Only looks up the views; nothing is filled in until showRatingInfo runs.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.evaluate_result_fragment,container,false);
        vgTag = (ViewGroup) view.findViewById(R.id.vgTag);
        tvTitle = (KfTextView) view.findViewById(R.id.tvTitle);
        starView = (TouchStarView) view.findViewById(R.id.starView);
        tvMsg = (KfTextView) view.findViewById(R.id.tvMsg);
        llEvaluateTagContainer = (LinearLayout) view.findViewById(R.id.llEvaluateTagContainer);

        tvMsgContent = (KfTextView) view.findViewById(R.id.tvMsgContent);
        progressView = (RatingProgressView) view.findViewById(R.id.progressView);
        vgRate = (ViewGroup) view.findViewById(R.id.vgRate);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        OmegaSDK.init(getActivity());
        presenter = createPresenter(RatingPresenter2.class);
        // A null bundle means first creation, so the rating is fetched; otherwise the saved info
        // is redrawn instead of reloaded. restoreState also runs from onViewStateRestored, so with
        // a saved bundle the redraw happens twice and showRatingInfo must tolerate repeated calls.
        if (savedInstanceState == null) {
            presenter.loadRating(getRatingData());
        } else {
            restoreState(savedInstanceState);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Polling follows visibility: it starts on every resume and stops on every stop, so the
        // pair stays balanced across background and foreground cycles.
        presenter.startPolling();
    }

    @Override
    public void onStop() {
        super.onStop();
        presenter.stopPolling();
    }

    /**
     * Reads the argument once and caches it. restoreState writes the field directly, so after
     * recreation the restored value is returned. The result is null when there are no arguments or
     * no "evaluateData" entry.
     */
    private RatingData getRatingData() {
        if (ratingData == null) {
            Bundle bundle = getArguments();
            if (bundle != null) {
                ratingData = (RatingData) bundle.getSerializable("evaluateData");
            }
        }
        return ratingData;
    }

    @Override
    public void showRatingInfo(RatingInfo info) {
        // Nothing is drawn for a null info. A detached fragment is skipped because getString and
        // getResources below need an attached host.
        if (info == null || !isAdded()) {
            return;
        }

        ratingInfo = info;
        if (TextUtils.isEmpty(info.title)) {
            vgTag.setVisibility(View.GONE);
        } else {
            tvTitle.setText(info.title);
            vgTag.setVisibility(View.VISIBLE);
        }
        // A rated trip shows its fixed score as a non-touchable indicator; an unrated one shows no
        // score and waits for a touch instead.
        if (info.isRated()) {
            starView.setRating(info.score);
            starView.setIsIndicator(true);
        } else {
            // The touched score and the trip data go to RatingActivity under request code 1, which
            // is the code onActivityResult checks for.
            starView.setOnTouchStarListener(new TouchStarView.OnStarTouchListener() {
                @Override
                public void onStarTouched(int score) {
                    Intent intent = new Intent();
                    intent.putExtra("evaluateData", getRatingData());
                    intent.putExtra("evaluateScore", score);
                    intent.setClass(getActivity(), RatingActivity.class);
                    startActivityForResult(intent, 1);
                    getActivity().overridePendingTransition(R.anim.push_in_right, R.anim.push_out_left);
                }
            });
        }
        // Copies the tags into a fresh list so a null tags field becomes an empty list; the same
        // list is reused below to decide the fallback message.
        ArrayList<String> tagTxts = new ArrayList<>();
        if (info.tags != null) {
            tagTxts.addAll(info.tags);
        }
        // showTags returns without touching the container when the list is empty, so any earlier
        // tag rows stay in place.
        showTags(tagTxts);

        if (TextUtils.isEmpty(info.content)) {
            tvMsgContent.setVisibility(View.GONE);
        } else {
            tvMsgContent.setText(info.content);
            tvMsgContent.setVisibility(View.VISIBLE);
        }

        // The server text wins. Without it, the default feedback string shows only when there are
        // no tags and no comment; for example, a rating with two tags and no text hides the
        // message line.
        if (TextUtils.isEmpty(info.text)) {
            if (tagTxts.size() <= 0 && TextUtils.isEmpty(info.content)) {
                tvMsg.setText(getString(R.string.evaluate_feedback));
                tvMsg.setVisibility(View.VISIBLE);
            } else {
                tvMsg.setVisibility(View.GONE);
            }

        } else {
            tvMsg.setText(info.text);
            tvMsg.setVisibility(View.VISIBLE);
        }
        // Must run after tvMsg's visibility is settled, because the star margin depends on it.
        updateStarMargin();

    }

    /**
     * Lays the tags out two per row using the item layout. For example, five tags give rows (1,2),
     * (3,4) and (5), where the right cell is INVISIBLE, so it keeps its space and the lone tag
     * stays in the left column. Every tag is drawn in the checked style.
     */
    private void showTags(ArrayList<String> txts) {
        if (EmptyChecks.isEmpty(txts)) {
            return;
        }
        // Clearing first keeps repeated calls, such as a redraw after restore or after
        // RatingActivity returns, from stacking duplicate rows.
        llEvaluateTagContainer.removeAllViews();
        for (int i = 0; i < txts.size(); i = i + 2) {
            if (i + 1 < txts.size()) {
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.kefu_evaluate_tag_item,
                                                                       llEvaluateTagContainer, false);
                KfTextView tvFirst = (KfTextView) view.findViewById(R.id.tvFirst);
                tvFirst.setText(txts.get(i));

                KfTextView tvSecond = (KfTextView) view.findViewById(R.id.tvSecond);
                tvSecond.setText(txts.get(i + 1));

                tvFirst.setBackgroundResource(R.drawable.kefu_evluate_tag_checked);
                tvFirst.setTextColor(getResources().getColor(R.color.kefu_evaluate_item_selected_txt_color));

                tvSecond.setBackgroundResource(R.drawable.kefu_evluate_tag_checked);
                tvSecond.setTextColor(getResources().getColor(R.color.kefu_evaluate_item_selected_txt_color));

                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.bottomMargin = getResources().getDimensionPixelSize(R.dimen.kefu_evaluate_tag_margin_bottom);
                llEvaluateTagContainer.addView(view, lp);
            } else {
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.kefu_evaluate_tag_item,
                                                                       llEvaluateTagContainer, false);
                KfTextView tvFirst = (KfTextView) view.findViewById(R.id.tvFirst);
                tvFirst.setText(txts.get(i));
                tvFirst.setBackgroundResource(R.drawable.kefu_evluate_tag_checked);
                tvFirst.setTextColor(getResources().getColor(R.color.kefu_evaluate_item_selected_txt_color));

                KfTextView tvSecond = (KfTextView) view.findViewById(R.id.tvSecond);
                tvSecond.setVisibility(View.INVISIBLE);

                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.bottomMargin = getResources().getDimensionPixelSize(R.dimen.kefu_evaluate_tag_margin_bottom);
                llEvaluateTagContainer.addView(view, lp);
            }
        }


    }

    /**
     * Picks the star's bottom margin: one dimension when the message line is visible, another when
     * it is hidden. Existing params are cast to LinearLayout.LayoutParams, so the star view must
     * sit in a LinearLayout.
     */
    private void updateStarMargin() {
        if (starView != null) {
            ViewGroup.LayoutParams lp = starView.getLayoutParams();
            LinearLayout.LayoutParams lp2;
            if (lp == null) {
                lp2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                lp2 = (LinearLayout.LayoutParams) lp;
            }

            if (tvMsg != null && tvMsg.getVisibility() == View.VISIBLE) {
                lp2.bottomMargin = getResources().getDimensionPixelSize(R.dimen.kefu_evaluate_star_margin_bottom);
            } else {
                lp2.bottomMargin = getResources().getDimensionPixelSize(R.dimen.kefu_rate);
            }

            starView.setLayoutParams(lp2);
        }
    }

    /**
     * Swaps the progress indicator for the rating content. restoreState calls this because a
     * restored screen skips loading.
     */
    @Override
    public void hideContent() {
        progressView.setVisibility(View.GONE);
        vgRate.setVisibility(View.VISIBLE);

    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        restoreState(savedInstanceState);
    }

    /**
     * Reads the two objects written by onSaveInstanceState; a null bundle does nothing. If the
     * saved info is null, the content is still revealed but showRatingInfo draws nothing.
     */
    public void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            ratingInfo = (RatingInfo) savedInstanceState.getSerializable("keyRatingInfo");
            ratingData = (RatingData) savedInstanceState.getSerializable("keyRatingData");
            hideContent();
            showRatingInfo(ratingInfo);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // ratingInfo stays null until showRatingInfo has run, so a null may be saved here and read
        // back by restoreState.
        if (outState != null) {
            outState.putSerializable("keyRatingInfo", ratingInfo);
            outState.putSerializable("keyRatingData", ratingData);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches request code 1 from the star listener and result code 100. The "evaluateData"
        // extra here is expected to hold a RatingInfo, unlike the RatingData sent out under the
        // same key. The instanceof check ignores any other type and a missing extra.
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
