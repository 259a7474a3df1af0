/*
 * Bottom-sheet dialog for one satisfaction option of an order. It is built from a ContentEvaluate,
 * an order id and an evaluated flag passed in the arguments. readArguments runs in onCreate, and
 * onViewCreated then binds either the editable form when the flag is 0 or a read-only view of the
 * chosen tags and content. In the form, tag checks and comment edits update hasSelectedTag and
 * commentBuilder, which decide whether submit is enabled. Submitting sends the comment, selected
 * tags, order id and option state through EvaluateFeedbackRequest. Success notifies the submit
 * listener and dismisses the dialog; failure restores the button.
 */
package com.zenvinia.driver.pages.tripend.component.evaluate.view;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.didi.sdk.foundation.logger.Logger;
import com.didi.sdk.foundation.net.BaseNetResponse;
import com.didi.sdk.foundation.net.NetCallback;
import com.didi.sdk.tools.widgets.KfTextView;
import com.didi.sdk.tools.widgets.toast.ToastUtil;
import com.zenvinia.driver.R;
import com.zenvinia.driver.pages.orderflow.common.net.model.NTripDetailResponse;
import com.zenvinia.driver.pages.tripend.component.evaluate.adapter.EvaluateGridLayoutManager;
import com.zenvinia.driver.pages.tripend.component.evaluate.adapter.EvaluateTagAdapter;
import com.zenvinia.driver.pages.tripend.component.evaluate.adapter.GridSpacingItemDecoration;
import com.zenvinia.driver.pages.tripend.component.evaluate.listener.EvaluateFormListener;
import com.zenvinia.driver.pages.tripend.component.evaluate.listener.EvaluateSubmitListener;
import com.zenvinia.driver.pages.tripend.component.evaluate.model.ContentEvaluate;
import com.zenvinia.driver.pages.tripend.component.evaluate.model.EvaluateTag;
import com.zenvinia.driver.pages.tripend.component.evaluate.request.EvaluateFeedbackRequest;
import com.zenvinia.driver.util.StringUtil;
import com.zenvinia.driver.util.TrackUtil;
import com.zenvinia.driver.widgets.DialogFactory;

import java.util.ArrayList;
import java.util.List;

public class DialogEvaluateFragment extends DialogFragment implements View.OnClickListener
        , EvaluateFormListener, InputCommentView.OnContentChangeListener {

    /**
     * Argument keys read by readArguments. The caller must supply the data entry, because
     * readArguments dereferences it without a null check.
     */
    public static final String KEY_EVALUATED_STATE = "is_evaluated";
    public static final String KEY_EVALUATED_ORDER_ID = "order_id";
    public static final String KEY_EVALUATED_DATA = "data_evaluate";

    private View rootView;
    /**
     * 0 shows the editable form; any other value shows the answered view. It is also passed to the
     * tag adapter.
     */
    private int evaluatedState;
    private ContentEvaluate evaluateData;
    private String orderId;
    /**
     * True when the option's state is 3, which keeps submit enabled with no tag or comment.
     */
    private boolean isStateFinal;

    private View chosenContainer;
    private EvaluateContentView contentView;
    private LinearLayout contentContainer;
    private KfTextView enquireTextView;
    private RecyclerView tagRecyclerView;
    private InputCommentView commentInput;
    private KfTextView chosenContentView;
    private KfTextView submitButton;
    private AppCompatImageView loadingView;
    private ImageView closeButton;

    private EvaluateSubmitListener submitListener;
    private EvaluateTagAdapter tagAdapter;
    /**
     * Mirrors whether the adapter has at least one selected tag; recomputed on every check change.
     */
    private boolean hasSelectedTag = false;
    /**
     * Holds the latest full comment text, replaced on each change and sent as the comment on
     * submit.
     */
    private StringBuilder commentBuilder = new StringBuilder();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read before any view exists, so the bind methods can rely on evaluateData
        // and evaluatedState. A missing bundle or data entry throws here.
        readArguments();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Tapping outside does not cancel this dialog. In this code it closes through the close
        // button or after a successful submit.
        Dialog dialog = new Dialog(getActivity(), R.style.BottomSheetDialogStyle);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_evaluate_layout);
        dialog.setCanceledOnTouchOutside(false);

        Window window = dialog.getWindow();
        if (window != null) {

            // A transparent window background lets the layout's own background show. Bottom
            // gravity, full width and the custom animation make the window sit as a bottom sheet.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams params = window.getAttributes();

            params.gravity = Gravity.BOTTOM;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.windowAnimations = R.style.BottomDialogAnimation;
            window.setAttributes(params);
        }

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_evaluate_layout, null, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findViews(view);

        // The evaluated flag decides which bind runs; both share bindCommonViews for close, icon
        // and title.
        if (evaluatedState == 0) {
            bindUnevaluatedViews();
        } else {
            bindEvaluatedViews();
        }
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        evaluatedState = bundle.getInt(KEY_EVALUATED_STATE);
        orderId = bundle.getString(KEY_EVALUATED_ORDER_ID);
        evaluateData = (ContentEvaluate) bundle.getSerializable(KEY_EVALUATED_DATA);
        isStateFinal = evaluateData.stateEvaluate == 3;
    }

    private void findViews(View view) {
        closeButton = view.findViewById(R.id.close_btn);
        contentView = view.findViewById(R.id.evaluate_content_view);
        enquireTextView = view.findViewById(R.id.enquire_text_view);
        tagRecyclerView = view.findViewById(R.id.tag_recycler_view);
        commentInput = view.findViewById(R.id.comment_input_view);
        chosenContentView = view.findViewById(R.id.content_text_view);
        submitButton = view.findViewById(R.id.submit_btn);
        loadingView = view.findViewById(R.id.loading_view);
        chosenContainer = view.findViewById(R.id.content_container);
        contentContainer = view.findViewById(R.id.bottom_sheet_content_container);
    }

    private void bindUnevaluatedViews() {
        bindCommonViews();

        // After every global layout, a posted task sets the content container's weight to 1 so it
        // takes the leftover height in its LinearLayout parent. The listener is never removed, so
        // this repeats on each layout pass.
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                contentView.post(new Runnable() {
                    @Override
                    public void run() {
                        LinearLayout.LayoutParams layoutParams =
                                (LinearLayout.LayoutParams) contentContainer.getLayoutParams();
                        layoutParams.weight = 1;
                    }
                });
            }
        });

        // The editable form offers the option's full tag list, while bindEvaluatedViews shows only
        // chosenTagList.
        setupTagList(evaluateData.tagList);

        if (StringUtil.isEmpty(evaluateData.enquireText)) {
            enquireTextView.setVisibility(View.GONE);
        } else {
            enquireTextView.setText(evaluateData.enquireText);
            enquireTextView.setVisibility(View.VISIBLE);
        }

        submitButton.setVisibility(View.VISIBLE);
        submitButton.setOnClickListener(this);
        // Sets the starting state: with nothing picked yet, submit starts enabled only for a
        // state-3 option.
        updateSubmitEnabled();

        // An empty configured label keeps the layout's default button text.
        if (!StringUtil.isEmpty(evaluateData.submitBtnText)) {
            submitButton.setText(evaluateData.submitBtnText);
        }

        //是否需要输入文本
        if (evaluateData.isWriteEntranceAppear == 1) {
            if (!StringUtil.isEmpty(evaluateData.hintText)) {
                commentInput.setHint(evaluateData.hintText);
            }

            // Each edit then reaches onContentChanged, which keeps commentBuilder and the submit
            // state in step.
            commentInput.setOnContentChangeListener(this);
            commentInput.setVisibility(View.VISIBLE);
            commentInput.setOnClickListener(this);
        } else {
            commentInput.setVisibility(View.GONE);
        }

        chosenContentView.setVisibility(View.GONE);
        chosenContainer.setVisibility(View.GONE);
    }

    /**
     * Read-only view: chosen tags, chosen content when present, and no submit button, comment
     * input or question text.
     */
    private void bindEvaluatedViews() {
        bindCommonViews();
        setupTagList(evaluateData.chosenTagList);

        submitButton.setVisibility(View.GONE);
        commentInput.setVisibility(View.GONE);
        enquireTextView.setVisibility(View.GONE);

        if (!StringUtil.isEmpty(evaluateData.chosenContent)) {
            chosenContentView.setText(evaluateData.chosenContent);
            chosenContentView.setVisibility(View.VISIBLE);
        } else {
            chosenContentView.setVisibility(View.GONE);
        }

        chosenContainer.setVisibility(View.VISIBLE);
    }

    private void bindCommonViews() {
        closeButton.setOnClickListener(this);
        contentView.setStateIcon(evaluateData.stateEvaluate, evaluateData.iconUnchoseUrl);
        contentView.setTitle(evaluateData.explainText);
        contentView.setTitleColor(R.color.evaluate_explain_text_color);
    }

    private void setupTagList(List<EvaluateTag> tagList) {
        // A null or empty list hides the grid and leaves tagAdapter null. submitFeedback handles
        // that case by sending an empty tag list.
        if (tagList == null || tagList.isEmpty()) {
            tagRecyclerView.setVisibility(View.GONE);
            return;
        }

        EvaluateGridLayoutManager layoutManager = new EvaluateGridLayoutManager(getContext(), 2);

        tagAdapter = new EvaluateTagAdapter(getContext(), evaluatedState);
        tagAdapter.setData(tagList);
        tagAdapter.setOnTagCheckedListener(this);

        tagRecyclerView.setLayoutManager(layoutManager);
        tagRecyclerView.setAdapter(tagAdapter);
        tagRecyclerView.addItemDecoration(new GridSpacingItemDecoration(2,
                getResources().getDimensionPixelSize(R.dimen.tag_list_space_size)));
    }

    public void updateSubmitEnabled() {
        // Enabled when any tag is selected, the comment is non-empty, or the option is in state 3.
        // For example, no tags and comment "ok" gives length 2, so submit is enabled.
        submitButton.setEnabled(hasSelectedTag || commentBuilder.length() > 0 || isStateFinal);
    }

    private void submitFeedback() {

        // A form with no tag and no comment is sent only for a state-3 option, because this check
        // reads the state kept by updateSubmitEnabled.
        if (!submitButton.isEnabled()) {
            return;
        }

        showLoading();

        EvaluateFeedbackRequest request = new EvaluateFeedbackRequest();
        // Sends the comment, the selected tags (or an empty list when no adapter exists), the
        // order id and the option state.
        request.submit(commentBuilder.toString(), tagAdapter != null ? tagAdapter.getSelectedTags() : new ArrayList<>(), orderId, evaluateData.stateEvaluate, new NetCallback<NTripDetailResponse>() {
            @Override
            public void onFailure(String reason, BaseNetResponse response) {
                // On failure only the loading state is cleared, and the error is logged when a
                // response exists. The user sees no message and can submit again.
                hideLoading();

                if (response != null) {
                    Logger.getInstance().error("DialogEvaluateFragment", "dPostFeedbackSatisfaction errno = "
                            + response.errno + ". errmsg = " + response.errmsg);
                }
            }

            @Override
            public void onSuccess(String reason, NTripDetailResponse response) {
                hideLoading();

                // A null response or a non-zero errno counts as a rejected submit and shows an
                // error; errno 0 is success.
                if (response == null || response.errno != 0) {
                    showSubmitError(response);
                } else {
                    // submitListener is notified only when it is set.
                    if (submitListener != null) {
                        submitListener.onSubmitCommit();
                    }
                    Dialog dialog = DialogEvaluateFragment.this.getDialog();
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            }
        });
    }

    /**
     * Shows the server's errmsg when a response exists, otherwise the network error string.
     */
    private void showSubmitError(@Nullable BaseNetResponse response) {
        if (response != null) {
            ToastUtil.showTextToast(response.errmsg);
            Logger.getInstance().error("DialogEvaluateFragment", "dPostFeedbackSatisfaction errno = "
                    + response.errno + ". errmsg = " + response.errmsg);
        } else {
            ToastUtil.showResToast(R.string.evaluate_submit_network_error);
        }
    }

    /**
     * Shows a blocking loading dialog and swaps the submit button for the inline loading view, so
     * no second submit starts. hideLoading undoes both, and both request callbacks call it first.
     */
    private void showLoading() {
        DialogFactory.showLoadingDialog(getActivity(), "", false);
        submitButton.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        DialogFactory.dismissLoadingDialog(getActivity());
        submitButton.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onTagCheckedChanged(EvaluateTag tag, boolean checked) {
        // Recomputes from the adapter's selection rather than from the tag and flag passed in.
        // Unchecking one of two selected tags therefore keeps submit enabled.
        hasSelectedTag = tagAdapter.getSelectedTags().size() > 0;
        updateSubmitEnabled();
    }

    @Override
    public void onContentChanged(CharSequence content) {
        // Clearing then appending keeps commentBuilder equal to the latest full content. Emptying
        // the text gives length 0 and may disable submit.
        commentBuilder.setLength(0);
        commentBuilder.append(content);
        updateSubmitEnabled();
    }

    public void setSubmitListener(EvaluateSubmitListener submitListener) {
        this.submitListener = submitListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_btn:
                TrackUtil.trackCloseClick();
                getDialog().dismiss();
                break;

            // The click is tracked after submitFeedback, even when its guard returns early.
            case R.id.submit_btn:
                submitFeedback();
                TrackUtil.trackSubmitClick(evaluateData.submitBtnText);
                break;

            case R.id.comment_input_view:
                // Clicking the comment input only records tracking; text changes arrive through
                // onContentChanged.
                TrackUtil.trackCommentInputClick(evaluateData.hintText);
                break;
        }
    }

}
