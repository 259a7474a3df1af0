/*
 * Shows a bottom dialog where the user rates an order by picking tags and optionally typing a
 * comment, or shows the earlier choices read-only when the arguments mark the order as already
 * evaluated. Arguments are read in onCreate and views are bound in onViewCreated, then one of two
 * setup paths runs depending on the evaluated flag. Tag checks and comment edits update shared
 * fields, and those fields decide whether submit is enabled. Submitting sends a feedback request:
 * a zero errno notifies the registered OnConfirmListener and dismisses the dialog, and anything
 * else shows a toast.
 */
package com.didi.sdk.business.order_serving.tripend.component.evaluate.view;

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

import com.didi.sdk.business.api.DialogManager;
import com.didi.sdk.business.api.Logger2;
import com.didi.sdk.business.api.ToastManager;
import com.didi.sdk.business.order_serving.ServingTracker;
import com.didi.sdk.business.order_serving.tripend.component.evaluate.adapter.EvaluateGridLayoutManager;
import com.didi.sdk.business.order_serving.tripend.component.evaluate.adapter.EvaluateTagAdapter;
import com.didi.sdk.business.order_serving.tripend.component.evaluate.adapter.GridSpacingItemDecoration;
import com.didi.sdk.business.order_serving.tripend.component.evaluate.listener.OnConfirmListener;
import com.didi.sdk.business.order_serving.tripend.component.evaluate.listener.OnTagCheckedListener;
import com.didi.sdk.business.order_serving.tripend.component.evaluate.model.ContentEvaluate;
import com.didi.sdk.business.order_serving.tripend.component.evaluate.model.EvaluateTag;
import com.didi.sdk.business.order_serving.tripend.component.evaluate.request.FeedbackRequest;
import com.didi.sdk.business.order_serving.tripend.model.NTripDetailResponse;
import com.didi.sdk.foundation.net.BaseNetResponse;
import com.didi.sdk.foundation.net.NetCallback;
import com.didi.sdk.tools.utils.SpannableUtilsKt;
import com.didi.sdk.tools.widgets.KfTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单评价组件view
 */
public class DialogEvaluateFragment extends DialogFragment
        implements View.OnClickListener, OnTagCheckedListener, InputCommentView.ContentChangeListener {
    /**
     * 0: 未评价
     * 其他: 已评价
     */
    private int evaluateState;
    /**
     * Serializable payload from the arguments. Every setup method reads from it, so it must be set
     * before onViewCreated runs.
     */
    private ContentEvaluate evaluateData;

    private String orderId;
    /**
     * Optional. It is invoked only after a successful submission, before dismiss is called, so
     * register it with setSubmitCallback before the dialog is shown.
     */
    private OnConfirmListener submitCallback;

    private View rootView;
    private ImageView closeButton;
    private EvaluateContentView contentView;
    private KfTextView enquireView;
    private RecyclerView tagRecyclerView;
    private InputCommentView commentView;
    private KfTextView submitButton;
    private AppCompatImageView loadingView;
    private View chosenContainer;
    private KfTextView chosenContentView;
    private LinearLayout contentLayout;

    /**
     * Created only when setupTags receives a non-empty list, so it stays null when there are no
     * tags; submitFeedback checks for that case.
     */
    private EvaluateTagAdapter tagAdapter;
    /**
     * True while at least one tag is selected. It is recomputed from the adapter on every check
     * change.
     */
    private boolean tagSelected = false;
    /**
     * Holds the latest comment text. onContentChanged overwrites it in place instead of allocating
     * a new builder.
     */
    private final StringBuilder commentText = new StringBuilder();

    /**
     * True when the payload's stateEvaluate is 3, and then submit is enabled even with no tag and
     * no comment.
     */
    private boolean isFinalState;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reading the arguments here sets evaluateData, orderId and the state flags before any
        // view code in onViewCreated uses them.
        initArguments();
    }

    @Nullable
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), 2131820755);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(2131493140);
        // Taps outside the dialog do not close it; within this class, dismissal comes from the
        // close button or from a successful submit.
        dialog.setCanceledOnTouchOutside(false);

        Window window = dialog.getWindow();
        if (null != window) {
            // A transparent background, bottom gravity and full width place the dialog as a
            // full-width sheet at the bottom of the screen.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.BOTTOM;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.windowAnimations = 2131820754;
            window.setAttributes(params);
        }
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the layout root's layout_ attributes are not resolved
        // against a container; the returned view becomes the fragment's content.
        rootView = LayoutInflater.from(getContext()).inflate(2131493140, null, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        // 0 means not yet evaluated, and any other value takes the read-only path.
        if (evaluateState == 0) {
            initUnevaluatedView();
        } else {
            initEvaluatedView();
        }
    }

    private void initArguments() {
        Bundle bundle = getArguments();
        // Bundle.getInt returns 0 for a missing key, which selects the unevaluated path.
        evaluateState = bundle.getInt("is_evaluated");
        orderId = bundle.getString("order_id");
        evaluateData = (ContentEvaluate) bundle.getSerializable("data_evaluate");
        // Example: with stateEvaluate 3, isFinalState becomes true and updateSubmitState enables
        // submit at once.
        isFinalState = evaluateData.stateEvaluate == 3;
    }

    private void bindViews(@NonNull View view) {
        closeButton = view.findViewById(2131296581);
        contentView = view.findViewById(2131299489);
        enquireView = view.findViewById(2131299148);
        tagRecyclerView = view.findViewById(2131299502);
        commentView = view.findViewById(2131299491);
        chosenContentView = view.findViewById(2131299175);
        submitButton = view.findViewById(2131299245);
        loadingView = view.findViewById(2131297614);
        chosenContainer = view.findViewById(2131299499);
        contentLayout = view.findViewById(2131296863);
    }

    private void initUnevaluatedView() {
        setupContent();

        // After each global layout pass, a posted task sets the weight on the content layout's
        // existing LinearLayout params to 1.
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                contentView.post(new Runnable() {
                    @Override
                    public void run() {
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
                        params.weight = 1f;
                    }
                });
            }
        });

        // This path shows the full selectable tag list, while the evaluated path shows
        // chosenTagList instead.
        setupTags(evaluateData.tagList);

        // The enquiry line is hidden when the text counts as blank, rather than shown empty.
        if (SpannableUtilsKt.isBlankText(evaluateData.enquireText)) {
            enquireView.setVisibility(View.GONE);
        } else {
            enquireView.setText(evaluateData.enquireText);
            enquireView.setVisibility(View.VISIBLE);
        }

        submitButton.setVisibility(View.VISIBLE);
        submitButton.setOnClickListener(this);
        // This runs before any user input, so at first the button is enabled only when
        // isFinalState is true.
        updateSubmitState();
        // Keeps the layout's default label when the payload gives no button text.
        if (!SpannableUtilsKt.isBlankText(evaluateData.submitBtnText)) {
            submitButton.setText(evaluateData.submitBtnText);
        }

        // Only the value 1 shows the comment box. With any other value, commentText stays empty
        // and enabling submit depends on tags or the final state.
        if (evaluateData.isWriteEntranceAppear == 1) {
            if (!SpannableUtilsKt.isBlankText(evaluateData.hintText)) {
                commentView.setHint(evaluateData.hintText);
            }
            commentView.setOnContentChangeListener(this);
            commentView.setVisibility(View.VISIBLE);

            // The input view calls this each time it detects the keyboard opening, so the tracker
            // fires once per keyboard show.
            commentView.setLayoutChangeListener(() -> trackCommentInput());
        } else {
            commentView.setVisibility(View.GONE);
        }

        // The previous-answer views belong only to the evaluated path.
        chosenContentView.setVisibility(View.GONE);
        chosenContainer.setVisibility(View.GONE);
    }

    private void trackCommentInput() {
        ServingTracker.trackCommentMore(evaluateData.hintText);
    }

    private void initEvaluatedView() {
        setupContent();
        // Shows the previously chosen tags; the adapter receives the non-zero state.
        setupTags(evaluateData.chosenTagList);

        // In this mode nothing can be edited or submitted.
        submitButton.setVisibility(View.GONE);
        commentView.setVisibility(View.GONE);
        enquireView.setVisibility(View.GONE);

        if (SpannableUtilsKt.isBlankText(evaluateData.chosenContent)) {
            chosenContentView.setVisibility(View.GONE);
        } else {
            chosenContentView.setText(evaluateData.chosenContent);
            chosenContentView.setVisibility(View.VISIBLE);
        }
        // The container is shown even when the chosen-content text is blank and hidden.
        chosenContainer.setVisibility(View.VISIBLE);
    }

    private void setupContent() {
        // Both paths share the close handler, the icon and the explanation text.
        closeButton.setOnClickListener(this);

        // The state and URL together decide what is loaded, including a fallback drawable for
        // states 1 and 3.
        contentView.setIcon(evaluateData.stateEvaluate, evaluateData.iconUnchoseUrl);
        contentView.setExplainText(evaluateData.explainText);
        // Passes a colour resource id, which EvaluateContentView resolves to a colour.
        contentView.setExplainTextColor(2131099785);
    }

    private void setupTags(List<EvaluateTag> chosenTagList) {
        // With no tags the grid is hidden and tagAdapter is left unset, so tag callbacks never
        // arrive.
        if (chosenTagList == null || chosenTagList.isEmpty()) {
            tagRecyclerView.setVisibility(View.GONE);
            return;
        }
        // Two columns. The same count goes to the spacing decoration so the gaps line up with the
        // grid.
        EvaluateGridLayoutManager layoutManager = new EvaluateGridLayoutManager(getContext(), 2);
        tagAdapter = new EvaluateTagAdapter(getContext(), evaluateState);
        tagAdapter.setTags(chosenTagList);
        tagAdapter.setListener(this);

        tagRecyclerView.setLayoutManager(layoutManager);
        tagRecyclerView.setAdapter(tagAdapter);

        int itemDecorationSpacing = getResources().getDimensionPixelSize(2131165207);
        // setupTags runs once per onViewCreated, so one decoration is added per view instance.
        tagRecyclerView.addItemDecoration(new GridSpacingItemDecoration(2, itemDecorationSpacing));
    }

    public void updateSubmitState() {
        // Enabled when any tag is selected, the comment has at least one character, or the state
        // is final. Example: no tags and the comment "ok" gives length 2, so the button is
        // enabled.
        submitButton.setEnabled(tagSelected || commentText.length() > 0 || isFinalState);
    }

    private void submitFeedback() {
        // A disabled button sends nothing; otherwise the request reads the current comment and
        // selected tags.
        if (!submitButton.isEnabled()) {
            return;
        }
        // Shows the shared loading dialog and swaps the submit button for the inline spinner until
        // a callback arrives.
        showLoading();
        // Sends the comment, the selected tags, the order id and the payload state. When no
        // adapter exists the tags are an empty list, and the result arrives through the callback
        // below.
        new FeedbackRequest()
                .submitSatisfaction(commentText.toString(),
                        tagAdapter != null ? tagAdapter.getSelectedTags() : new ArrayList<>(),
                        orderId, evaluateData.stateEvaluate, new NetCallback<NTripDetailResponse>() {
                    @Override
                    public void onFailure(String requestId, BaseNetResponse baseNetResponse) {
                        // A network failure only restores the button and logs. No toast is shown
                        // and the dialog stays open for another try.
                        hideLoading();
                        if (baseNetResponse != null) {
                            Logger2.getInstance().d("DialogEvaluateFragment", "dPostFeedbackSatisfaction errno = "
                                    + baseNetResponse.errno + ". errmsg = " + baseNetResponse.errmsg);
                        }
                    }

                    @Override
                    public void onSuccess(String requestId, NTripDetailResponse responseBody) {
                        hideLoading();
                        // Success needs a body with errno 0. A null body or a non-zero errno goes
                        // to showError.
                        if (null != responseBody && responseBody.errno == 0) {
                            // 通知已完成评论
                            if (submitCallback != null) {
                                // The listener is notified before dismiss is called.
                                submitCallback.onConfirm();
                            }
                            // 关闭弹框
                            if (getDialog() != null) {
                                getDialog().dismiss();
                            }
                        } else {
                            showError(responseBody);
                        }
                    }
                });
    }

    private void showError(@Nullable BaseNetResponse responseBody) {
        if (responseBody != null) {
            // The server message is shown to the user, and the errno and message are logged.
            ToastManager.getInstance().showToast(responseBody.errmsg);
            Logger2.getInstance().d("DialogEvaluateFragment", "dPostFeedbackSatisfaction errno = " + responseBody.errno
                    + ". errmsg = " + responseBody.errmsg);
        } else {
            // A null body falls back to a fixed string resource.
            ToastManager.getInstance().showToastRes(2131755474);
        }
    }

    private void showLoading() {
        // Two indicators are used together: the shared loading dialog from DialogManager and the
        // inline spinner in place of the submit button.
        DialogManager.getInstance().showLoading(getActivity(), "", false);
        submitButton.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        DialogManager.getInstance().dismissLoading(getActivity());
        // Called on every callback outcome, so the submit button comes back whether or not the
        // request succeeded.
        submitButton.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onTagChecked(EvaluateTag tag, boolean checked) {
        // The selection is read back from the adapter instead of tracking the single changed tag,
        // so checks and unchecks in any order give the right result.
        tagSelected = tagAdapter.getSelectedTags().size() > 0;
        updateSubmitState();
    }

    @Override
    public void onContentChanged(CharSequence content) {
        // Clearing and then appending keeps the builder equal to the latest full text instead of a
        // running concatenation.
        commentText.setLength(0);
        commentText.append(content);
        updateSubmitState();
    }

    public void setSubmitCallback(OnConfirmListener submitCallback) {
        this.submitCallback = submitCallback;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Close records a tracking event and dismisses without sending anything.
        if (id == 2131296581) {
            ServingTracker.trackCommentClose();
            if (getDialog() != null) {
                getDialog().dismiss();
            }
        } else if (id == 2131299245) {
            // The submit event is tracked after submitFeedback returns, even when its enabled
            // guard returned early.
            submitFeedback();

            ServingTracker.trackCommentSubmit(evaluateData.submitBtnText);
        }
    }
}
