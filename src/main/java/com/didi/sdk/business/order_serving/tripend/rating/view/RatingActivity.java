/*
 * Screen for rating a trip with a star bar, a score-dependent tag list, a free-text comment and an
 * optional ban checkbox. On first creation it reads the order data and starting score from the
 * intent and asks the presenter to load the config. On recreation it re-renders the saved config
 * instead, because score, order data, config and order number are @SaveState fields. The
 * RatingConfigView callbacks showConfig and showRatingInfo take the loaded config and the submit
 * result. showConfig drives updateScore, updateTags and updateSubmitState. showRatingInfo returns
 * the result to the caller with result code 100.
 */
package com.didi.sdk.business.order_serving.tripend.rating.view;

import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RatingBar;

import com.didi.sdk.business.order_serving.tripend.pojo.Confirm;
import com.didi.sdk.business.order_serving.tripend.rating.RatingData;
import com.didi.sdk.business.order_serving.tripend.rating.base.SaveState;
import com.didi.sdk.business.order_serving.tripend.rating.base.util.EmptyChecks;
import com.didi.sdk.business.order_serving.tripend.rating.base.view.BaseActivity;
import com.didi.sdk.business.order_serving.tripend.rating.entity.RatingConfigInfo;
import com.didi.sdk.business.order_serving.tripend.rating.entity.RatingInfo;
import com.didi.sdk.business.order_serving.tripend.rating.entity.RatingSubmitInfo;
import com.didi.sdk.business.order_serving.tripend.rating.entity.ScoreDetailInfo;
import com.didi.sdk.business.order_serving.tripend.rating.presenter.RatingPresenter;
import com.didi.sdk.business.order_serving.tripend.rating.presenter.RatingPresenterImpl;
import com.didi.sdk.business.order_serving.tripend.rating.track.RatingTracker;
import com.didi.sdk.business.order_serving.tripend.rating.widget.ConfirmDialog;
import com.didi.sdk.business.order_serving.tripend.rating.widget.RatingListView;
import com.didi.sdk.tools.widgets.KfTextView;

import java.util.ArrayList;

public class RatingActivity extends BaseActivity implements RatingConfigView {

    private RatingBar ratingBar;
    private RatingListView tagListView;
    private KfTextView voiceTextView;
    /**
     * Current star count; 0 means nothing is chosen yet, and updateSubmitState keeps submission
     * disabled while it stays at or below 0.
     */
    @SaveState
    private int score = 0;
    /**
     * Order data from the intent; submit writes the ban flag into it before handing it to the
     * presenter.
     */
    @SaveState
    private RatingData ratingData;
    private TagAdapter tagAdapter;

    private EditText commentEdit;
    private KfTextView wordCountView;

    private KfTextView submitButton;
    private KfTextView emptyView;

    private CheckBox banCheckBox;
    /**
     * Last config passed to showConfig; it stays null until then, and updateScore, the ban dialog
     * and showRatingInfo all check for that.
     */
    @SaveState
    private RatingConfigInfo configInfo;

    private RatingPresenter presenter;

    private BaseTitleBar titleBar;
    /**
     * Taken from the intent and passed back unchanged in the result extras.
     */
    @SaveState
    private int orderNum;

    private FrameLayout contentLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.one_rating_activity_rating);

        final Intent intent = getIntent();
        // Extras are read only on first creation. On recreation, score, ratingData, configInfo and
        // orderNum come from the @SaveState fields instead.
        if (intent != null && savedInstanceState == null) {
            ratingData = (RatingData) intent.getSerializableExtra("evaluateData");
            score = intent.getIntExtra("evaluateScore", 0);
            orderNum = intent.getIntExtra("orderNum", 0);
        }
        // A missing order id is tracked as the string "null" so the event is still sent.
        RatingTracker.trackRatingShow(ratingData != null && ratingData.orderId != null ? ratingData.orderId : "null", score);

        int title = R.string.one_rating_confirmation_order_comment_rating;
        // Scene 1 swaps the default comment title for the carpool details title.
        if (ratingData != null && ratingData.scene == 1) {
            title = R.string.one_rating_rating_carpool_details_title;
        }
        setTitle(getString(title));
        titleBar = (BaseTitleBar) findViewById(R.id.rating_activity_title_bar);
        titleBar.setTitleCenterText(getString(title));
        titleBar.setTitleLeftImage(R.drawable.one_rating_icon_title_back);
        titleBar.setLeftClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        ratingBar = (RatingBar) findViewById(R.id.id_bar);
        voiceTextView = (KfTextView) findViewById(R.id.voice_edit);
        // The bar starts enlarged; updateSubmitState shrinks it to 1.0 once the score is positive
        // and never enlarges it again.
        ratingBar.setScaleX(1.25f);
        ratingBar.setScaleY(1.25f);
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Only user changes count here, so the setRating call in updateTags, which reports
                // fromUser as false, does not clear the tags or loop back.
                if (fromUser) {
                    // The float is truncated, so a half-star value such as 3.5 becomes 3.
                    score = (int) rating;
                    if (tagAdapter != null) {
                        // Tags depend on the score, so selections made for the old score are
                        // dropped before the new tag set is shown.
                        tagAdapter.clearSelection();
                    }
                    updateScore(score, true);
                    RatingTracker.trackStarChanged(RatingActivity.this.ratingData.orderId != null ? RatingActivity.this.ratingData.orderId : "null", score);
                }
            }
        });

        emptyView = (KfTextView) findViewById(R.id.rating_activity_empty_view);

        tagListView = (RatingListView) findViewById(R.id.rating_activity_list_tag);
        wordCountView = (KfTextView) findViewById(R.id.rating_activity_tv_count);
        commentEdit = (EditText) findViewById(R.id.rating_activity_edt_comment);

        contentLayout = (FrameLayout) findViewById(R.id.rating_layout_content);
        commentEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    commentEdit.setBackgroundResource(R.drawable.one_rating_bg_edit_text_focused);
                } else {
                    commentEdit.setBackgroundResource(R.drawable.one_rating_bg_edit_text_normal);
                }
            }
        });
        // The remaining-character count is refreshed after every edit.
        commentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateWordCount();
            }
        });

        banCheckBox = (CheckBox) findViewById(R.id.rating_activity_cb_ban);
        submitButton = (KfTextView) findViewById(R.id.rating_activity_btn_submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A checked ban box shows a confirmation dialog first; an unchecked box submits
                // straight away without a ban.
                if (banCheckBox.isChecked()) {
                    String confirmTitle = getString(R.string.one_rating_bin_confirm_title);
                    String confirmContent = getString(R.string.one_rating_bin_confirm_content);
                    String confirmCancel = getString(R.string.one_rating_bin_cancel_text);
                    String confirmConfirm = getString(R.string.one_rating_bin_confirm_text);
                    // Server-supplied confirm texts replace the local defaults one field at a
                    // time; an empty field keeps its default.
                    if (configInfo != null && configInfo.banInfo != null && configInfo.banInfo.confirm != null) {
                        Confirm confirm = configInfo.banInfo.confirm;
                        if (!TextUtils.isEmpty(confirm.title)) {
                            confirmTitle = confirm.title;
                        }
                        if (!TextUtils.isEmpty(confirm.content)) {
                            confirmContent = confirm.content;
                        }
                        if (!TextUtils.isEmpty(confirm.cancel)) {
                            confirmCancel = confirm.cancel;
                        }
                        if (!TextUtils.isEmpty(confirm.confrim)) {
                            confirmConfirm = confirm.confrim;
                        }
                    }
                    ConfirmDialog.Builder builder = new ConfirmDialog.Builder(RatingActivity.this)
                            .setTitle(confirmTitle)
                            .setContent(confirmContent)
                            .setCancelText(confirmCancel)
                            .setConfirmText(confirmConfirm)
                            .setOrderId(RatingTracker.orderId)
                            .setStar(score)
                            .setCallback(new ConfirmDialog.ConfirmCallback() {
                                @Override
                                public void onConfirm() {
                                    submit(true);
                                }

                                @Override
                                public void onCancel() {
                                    // Cancelling unchecks the box, so the next tap submits without
                                    // a ban.
                                    banCheckBox.setChecked(false);
                                }
                            });
                    builder.show();
                } else {
                    submit(false);
                }
            }
        });

        // initData runs after all listeners are wired, because showConfig may toggle the checkbox
        // and set the submit state right away.
        initData(savedInstanceState);

        // Sets the initial count before the user types anything.
        updateWordCount();
    }

    private void hideContent2() {
        contentLayout.setVisibility(View.GONE);
    }

    /**
     * Nothing is sent until tagAdapter exists, which happens only after a config entry matching
     * the current score has built the tag list.
     */
    private void submit(boolean isBan) {
        if (tagAdapter != null) {
            ArrayList<Long> selectIds = tagAdapter.getSelectedTagIds();
            RatingSubmitInfo submitInfo = new RatingSubmitInfo(score, selectIds, commentEdit.getText().toString());
            // The ban choice travels as 1 or 0 on the shared order data rather than in the submit
            // info.
            ratingData.ban = isBan ? 1 : 0;
            if (isBan) {
                RatingTracker.trackBanSubmit(RatingTracker.orderId, (float) score);
            }
            presenter.submitRating(ratingData, submitInfo);
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        presenter = createPresenter(RatingPresenterImpl.class);
        if (savedInstanceState == null) {
            presenter.loadRating(ratingData);
        } else {
            showConfig(configInfo);
        }
    }

    @Override
    public void showConfig(RatingConfigInfo info) {
        // A null config is ignored and leaves every view as it was.
        if (info == null) {
            return;
        }

        configInfo = info;
        commentEdit.setHint(info.defaultContent);
        // Passing false syncs the star bar to the matching config entry's score, not to a user
        // change.
        updateScore(score, false);
        updateSubmitState();
        // The ban box is shown only when isShow is 1. If hasBaned is also 1, the box is disabled
        // and greyed and carries the server's hasBanedText.
        if (info.banInfo != null && info.banInfo.isShow == 1) {
            banCheckBox.setVisibility(View.VISIBLE);
            if (info.banInfo.hasBaned == 1) {
                RatingTracker.trackBanDisabledShow(RatingTracker.orderId, score);
                banCheckBox.setEnabled(false);
                banCheckBox.setText(info.banInfo.hasBanedText);
                banCheckBox.setButtonDrawable(R.drawable.one_rating_selector_checkbox_ban_disable);
                banCheckBox.setTextColor(getResources().getColor(R.color.one_rating_color_9B9B9B));
            } else {
                RatingTracker.trackBanShow(RatingTracker.orderId, (float) score);
                if (!TextUtils.isEmpty(info.banInfo.banText)) {
                    banCheckBox.setText(info.banInfo.banText);
                }
                banCheckBox.setEnabled(true);
            }
        } else {
            banCheckBox.setVisibility(View.GONE);
        }
    }

    /**
     * Creates the adapter once and reuses it through setTags afterwards. Its observer re-checks
     * the submit state whenever the tag selection changes, which is how the low-score rule reacts
     * to taps.
     */
    private void updateTags(ScoreDetailInfo info, boolean isStarChange) {
        if (!isStarChange) {
            ratingBar.setRating(info.score);
        }
        if (tagAdapter == null) {
            tagAdapter = new TagAdapter(info.goodTags, info.badTags, this);
            tagAdapter.enableSelection();
            tagAdapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    updateSubmitState();
                }
            });
            tagListView.setAdapter(tagAdapter);
        } else {
            tagAdapter.setTags(info.goodTags, info.badTags);
        }
        updateSubmitState();
    }

    /**
     * Makes a linear search for the config entry whose score equals the given score; the first
     * match wins. With no match the tags stay as they were, for example when the score is 0.
     */
    private void updateScore(int score, boolean isStarChange) {
        RatingConfigInfo info = configInfo;
        if (info != null && !EmptyChecks.isEmpty(info.scores)) {
            for (int i = 0; i < configInfo.scores.size(); i++) {
                if (score == configInfo.scores.get(i).score) {
                    updateTags(configInfo.scores.get(i), isStarChange);
                    break;
                }
            }
        }
        // The voice hint is only shown below the full star count
        if (score != ratingBar.getNumStars()) {
            // With five stars, for example, scores 0 to 4 show voiceText when it is non-empty, and
            // 5 hides it.
            if (info != null && !TextUtils.isEmpty(info.voiceText)) {
                voiceTextView.setText(configInfo.voiceText);
                voiceTextView.setVisibility(View.VISIBLE);
            } else {
                voiceTextView.setVisibility(View.GONE);
            }
        } else {
            voiceTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Worked cases: with score 0, submit is disabled, tags and comment are hidden and the empty
     * view is shown. With score 2 and no tag selected, submit is disabled with the low-score text.
     * With score 4, submit is enabled whatever the tags.
     */
    private void updateSubmitState() {
        if (score <= 0) {
            submitButton.setEnabled(false);
            submitButton.setText(getString(R.string.one_rating_submit_now));
            tagListView.setVisibility(View.GONE);
            contentLayout.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            submitButton.setEnabled(true);
            submitButton.setText(getString(R.string.one_rating_submit_now));
            tagListView.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            // The bar stays enlarged only while no score exists.
            ratingBar.setScaleX(1.0f);
            ratingBar.setScaleY(1.0f);
        }
        // Low scores need at least one selected tag
        if (score <= 3 && tagAdapter != null && EmptyChecks.isEmpty(tagAdapter.getSelectedTagIds())) {
            submitButton.setEnabled(false);
            submitButton.setText(getString(R.string.one_rating_submit_low_score_no_tags));
        }
        if (score <= 0) {
            hideContent2();
        }
    }

    @Override
    public void showRatingInfo(RatingInfo ratingInfo) {
        Intent intent = new Intent();
        if (configInfo != null && configInfo.banInfo != null) {
            ratingInfo.starThreshold = configInfo.banInfo.starThreshold;
        }
        intent.putExtra("evaluateData", ratingInfo);
        intent.putExtra("orderNum", orderNum);
        setResult(100, intent);
        finish();
    }

    /**
     * Shows 60 minus the typed length; for example, 12 typed characters display "48".
     */
    private void updateWordCount() {
        if (wordCountView != null && commentEdit != null) {
            wordCountView.setText(String.valueOf(60 - commentEdit.getText().toString().length()));
        }
    }
}
