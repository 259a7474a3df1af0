/*
 * Screen where the user rates an order with stars, tags and optional text, then returns the result
 * to the caller. The starting data comes from intent extras, and the presenter loads a
 * RatingConfigInfo that onConfigLoaded stores. refreshScore picks the ScoreDetailInfo that matches
 * the current score and gives its tags to RatingAdapter. refreshSubmitState keeps the submit
 * button and panels in step with the score and the tag selection. Submitting goes through the
 * presenter, after a ban confirmation dialog when the ban box is checked. onRatingSubmitted then
 * returns the RatingInfo with result code 100 and finishes.
 */
package com.zenvinia.driver.rating.view;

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

import com.didi.sdk.tools.widgets.KfTextView;
import com.zenvinia.driver.R;
import com.zenvinia.driver.pages.orderflow.tripend.pojo.Confirm;
import com.zenvinia.driver.rating.RatingData;
import com.zenvinia.driver.rating.base.util.CollectionUtils;
import com.zenvinia.driver.rating.base.view.BaseActivity;
import com.zenvinia.driver.rating.entity.RatingConfigInfo;
import com.zenvinia.driver.rating.entity.RatingInfo;
import com.zenvinia.driver.rating.entity.RatingSubmitInfo;
import com.zenvinia.driver.rating.entity.ScoreDetailInfo;
import com.zenvinia.driver.rating.presenter.RatingPresenter;
import com.zenvinia.driver.rating.presenter.RatingPresenterImpl;
import com.zenvinia.driver.rating.report.RatingReporter;
import com.zenvinia.driver.rating.widget.ConfirmDialog;
import com.zenvinia.driver.rating.widget.RatingListView;

import java.util.ArrayList;

public class RatingActivity extends BaseActivity implements RatingView {


    /**
     * Fields marked SaveState are expected to carry over when the screen is recreated. The restore
     * path in onCreate and initPresenter reads them instead of the intent or the presenter.
     */
    @com.zenvinia.driver.rating.base.SaveState
    private RatingData ratingData;
    private RatingListView tagList;
    private FrameLayout tagContainer;
    private RatingAdapter tagAdapter;
    private RatingBar ratingBar;
    private CheckBox banCheckBox;
    private EditText contentEdit;
    private KfTextView submitButton;
    private KfTextView wordCountText;
    private KfTextView voiceTextView;

    @com.zenvinia.driver.rating.base.SaveState
    private RatingConfigInfo configInfo;
    /**
     * Current star count as an int. A value of 0 means not yet rated, and refreshSubmitState then
     * keeps submit disabled.
     */
    @com.zenvinia.driver.rating.base.SaveState
    private int score = 0;
    private KfTextView emptyText;
    private BaseTitleBar titleBar;
    private RatingPresenter presenter;
    /**
     * Copied unchanged from the launch intent into the result intent.
     */
    @com.zenvinia.driver.rating.base.SaveState
    private int orderNum;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rating_activity_rating);
        Intent intent = getIntent();

        // Extras are read only on first creation, so a recreated screen keeps its saved values and
        // does not reset to the launch values.
        if (intent != null && savedInstanceState == null) {
            ratingData = (RatingData) intent.getSerializableExtra("evaluateData");
            score = intent.getIntExtra("evaluateScore", 0);
            orderNum = intent.getIntExtra("orderNum", 0);

        }
        // Reports the page view with the literal string "null" when there is no order id.
        RatingReporter.reportEvaluateShow(ratingData != null && ratingData.orderId != null ? ratingData.orderId : "null", score);
        int title = R.string.kf_drv_rating_page_title;
        // Scene 1 switches the title to the carpool string.
        if (ratingData != null && ratingData.scene == 1) {
            title = R.string.kf_drv_rating_page_title_carpool;
        }
        setTitle(getString(title));

        titleBar = (BaseTitleBar) findViewById(R.id.base_title_bar);
        titleBar.setTitleCenterText(getString(title));
        titleBar.setTitleLeftImage(R.drawable.icon_back);
        titleBar.setLeftClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        ratingBar = (RatingBar) findViewById(R.id.rating_space);
        voiceTextView = (KfTextView) findViewById(R.id.rating_voice_text);
        // The bar starts enlarged at 1.25x. refreshSubmitState shrinks it back to 1.0 once the
        // score is positive.
        ratingBar.setScaleX(1.25f);
        ratingBar.setScaleY(1.25f);
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Only user changes are handled here. The setRating call in updateTags therefore
                // does not clear the selection or rerun refreshScore.
                if (fromUser) {
                    // The cast drops any fraction, so 3.5 becomes 3 and can match the integer
                    // scores in the configuration.
                    score = (int) rating;
                    if (tagAdapter != null) {
                        // Tags chosen for the old score are cleared before the new score's tags
                        // are loaded.
                        tagAdapter.clearSelection();
                    }
                    // Passes true because the bar already shows the value the user picked.
                    refreshScore(score, true);
                    RatingReporter.reportScoreChange(ratingData.orderId != null ? ratingData.orderId : "null", score);
                }
            }
        });

        emptyText = (KfTextView) findViewById(R.id.rating_empty_hint);
        tagList = (RatingListView) findViewById(R.id.exist_rating_list);
        wordCountText = (KfTextView) findViewById(R.id.edit_word_count);
        contentEdit = (EditText) findViewById(R.id.rating_submit_content);
        tagContainer = (FrameLayout) findViewById(R.id.rating_reason_container);

        contentEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    contentEdit.setBackgroundResource(R.drawable.kf_drv_bg_rating_edit_select);
                } else {
                    contentEdit.setBackgroundResource(R.drawable.kf_drv_bg_rating_edit_default);
                }
            }
        });
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Refreshes the remaining-characters counter after every edit.
                updateWordCount();
            }
        });

        banCheckBox = (CheckBox) findViewById(R.id.checkbox_ban_status);
        submitButton = (KfTextView) findViewById(R.id.submit_rating);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A checked ban box needs confirmation first. The dialog text defaults to string
                // resources, and any non-empty field in banInfo.confirm replaces the matching
                // string.
                if (banCheckBox.isChecked()) {
                    String title = getString(R.string.kf_drv_rating_ban_dialog_title);
                    String content = getString(R.string.kf_drv_rating_ban_dialog_content);
                    String cancel = getString(R.string.kf_drv_rating_ban_dialog_cancel);
                    String confrim = getString(R.string.kf_drv_rating_ban_dialog_confrim);

                    if (configInfo != null && configInfo.banInfo != null && configInfo.banInfo.confirm != null) {
                        Confirm confirm1 = configInfo.banInfo.confirm;
                        if (!TextUtils.isEmpty(confirm1.title)) {
                            title = confirm1.title;
                        }
                        if (!TextUtils.isEmpty(confirm1.content)) {
                            content = confirm1.content;
                        }
                        if (!TextUtils.isEmpty(confirm1.cancel)) {
                            cancel = confirm1.cancel;
                        }
                        if (!TextUtils.isEmpty(confirm1.confrim)) {
                            confrim = confirm1.confrim;
                        }
                    }

                    new ConfirmDialog.Builder(RatingActivity.this)
                            .title(title)
                            .content(content)
                            .cancelText(cancel)
                            .confirmText(confrim)
                            .tag(RatingReporter.pageTag)
                            .score(score)
                            .setCallback(new ConfirmDialog.Callback() {
                                @Override
                                public void onConfirm() {
                                    submitRating(true);
                                }

                                @Override
                                public void onCancel() {
                                    // Cancelling unchecks the box, so the next tap submits without
                                    // the ban.
                                    banCheckBox.setChecked(false);
                                }
                            }).show();
                } else {
                    submitRating(false);
                }
            }
        });
        // Runs after every view is bound, because on the restore path onConfigLoaded uses
        // contentEdit, the ban box and the submit button.
        initPresenter(savedInstanceState);
        // Sets the counter before any edit fires the watcher, so an empty box shows 60.
        updateWordCount();
    }

    private void hideTagContainer() {
        tagContainer.setVisibility(View.GONE);
    }

    /**
     * Does nothing until tagAdapter exists, and it is created only after a configured score has
     * loaded its tags. ban is written into ratingData as 1 or 0 before the presenter call, so it
     * goes out with the request.
     */
    private void submitRating(boolean ban) {
        if (tagAdapter != null) {
            ArrayList<Long> ids = tagAdapter.getSelectedTagIds();
            RatingSubmitInfo submitInfo = new RatingSubmitInfo(score, ids, contentEdit.getText().toString());
            ratingData.ban = ban ? 1 : 0;
            if (ban) {
                RatingReporter.reportBanClick(RatingReporter.pageTag, score);
            }
            presenter.submitRating(ratingData, submitInfo);
        }
    }

    /**
     * On first launch the presenter loads the configuration. A recreated screen instead replays
     * onConfigLoaded with the restored configInfo.
     */
    @Override
    public void initPresenter(Bundle savedInstanceState) {
        presenter = createPresenter(RatingPresenterImpl.class);
        if (savedInstanceState == null) {
            presenter.loadConfig(ratingData);
        } else {
            onConfigLoaded(configInfo);
        }
    }

    @Override
    public void onConfigLoaded(RatingConfigInfo configInfo) {
        // A null config leaves the hint, tags and ban box as they are.
        if (configInfo == null) {
            return;
        }
        this.configInfo = configInfo;
        contentEdit.setHint(configInfo.defaultContent);
        // Passes false so that the stars are set from the matching score entry.
        refreshScore(score, false);
        refreshSubmitState();
        // isShow 1 shows the ban box. With hasBaned 1 the box is disabled and shows the
        // already-banned text, icon and color. Otherwise it is enabled and uses banText as its
        // label when banText is present.
        if (configInfo.banInfo != null && configInfo.banInfo.isShow == 1) {
            banCheckBox.setVisibility(View.VISIBLE);
            if (configInfo.banInfo.hasBaned == 1) {
                RatingReporter.reportBanned(RatingReporter.pageTag, score);
                banCheckBox.setEnabled(false);
                banCheckBox.setText(configInfo.banInfo.hasBanedText);
                banCheckBox.setButtonDrawable(R.drawable.rating_checkbox_disable_icon);
                banCheckBox.setTextColor(getResources().getColor(R.color.kf_drv_rating_list_dem_text_color));
            } else {
                RatingReporter.reportBanShow(RatingReporter.pageTag, score);
                if (!TextUtils.isEmpty(configInfo.banInfo.banText)) {
                    banCheckBox.setText(configInfo.banInfo.banText);
                }
                banCheckBox.setEnabled(true);
            }
        } else {
            banCheckBox.setVisibility(View.GONE);
        }
    }

    /**
     * When noNeedUpdateStars is true the bar is left as the user set it. The adapter is built only
     * once, and after that it just receives the new tag lists.
     */
    private void updateTags(ScoreDetailInfo detailInfo, boolean noNeedUpdateStars) {
        if (!noNeedUpdateStars) {
            ratingBar.setRating(detailInfo.score);
        }

        if (tagAdapter == null) {
            tagAdapter = new RatingAdapter(detailInfo.goodTags, detailInfo.badTags, this);
            tagAdapter.init();
            // When the adapter reports a data change, refreshSubmitState runs again so the button
            // follows the current selection.
            tagAdapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    refreshSubmitState();
                }
            });
            tagList.setAdapter(tagAdapter);
        } else {
            tagAdapter.setTags(detailInfo.goodTags, detailInfo.badTags);
        }

        refreshSubmitState();
    }

    /**
     * Uses the first configured entry whose score equals the given one, so score 4 loads the entry
     * with score 4. With no match, or no config, the tags stay as they were.
     */
    private void refreshScore(int score, boolean noNeedUpdateStars) {
        if (configInfo != null) {
            if (!CollectionUtils.isEmpty(configInfo.scores)) {
                for (int i = 0; i < configInfo.scores.size(); i++) {
                    if (score == configInfo.scores.get(i).score) {
                        updateTags(configInfo.scores.get(i), noNeedUpdateStars);
                        break;
                    }
                }
            }
        }
        // The voice hint shows for any score other than the bar's star count, such as 4 out of 5
        // or 0. It needs configInfo to supply non-empty voiceText.
        if (score != ratingBar.getNumStars() && configInfo != null && !TextUtils.isEmpty(configInfo.voiceText)) {
            voiceTextView.setText(configInfo.voiceText);
            voiceTextView.setVisibility(View.VISIBLE);
        } else {
            voiceTextView.setVisibility(View.GONE);
        }
    }

    private void refreshSubmitState() {
        // A score of zero or less disables submit and shows the empty hint in place of the tag
        // list.
        if (score <= 0) {
            submitButton.setEnabled(false);
            submitButton.setText(getString(R.string.submit_rating));
            tagList.setVisibility(View.GONE);
            tagContainer.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
        } else {
            submitButton.setEnabled(true);
            submitButton.setText(getString(R.string.submit_rating));
            tagList.setVisibility(View.VISIBLE);
            tagContainer.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
            ratingBar.setScaleX(1.0f);
            ratingBar.setScaleY(1.0f);
        }

        // Low scores require at least one selected tag before submitting
        if (score <= 3) {
            // This check comes after the branch above so that it can undo the enable. For example,
            // score 2 with no tag picked disables submit and asks for a selection, while without
            // an adapter the button keeps its earlier state.
            if (tagAdapter != null && CollectionUtils.isEmpty(tagAdapter.getSelectedTagIds())) {
                submitButton.setEnabled(false);
                submitButton.setText(getString(R.string.submit_with_select));
            }
        }
        hideTagContainer();
    }

    @Override
    public void onRatingSubmitted(RatingInfo ratingData) {
        Intent intent = new Intent();
        // Copies the ban star threshold into the returned record so the caller gets it along with
        // the rating.
        if (configInfo != null && configInfo.banInfo != null) {
            ratingData.starThreshold = configInfo.banInfo.starThreshold;
        }
        intent.putExtra("evaluateData", ratingData);
        intent.putExtra("orderNum", orderNum);
        // Result code 100 carries evaluateData and orderNum back to the caller.
        setResult(100, intent);
        finish();
    }

    private void updateWordCount() {
        if (wordCountText != null && contentEdit != null) {
            // Shows how many of the 60 characters are left, so 45 typed gives 15. It does nothing
            // if either view is missing.
            wordCountText.setText(String.valueOf(60 - contentEdit.getText().toString().length()));
        }
    }
}
