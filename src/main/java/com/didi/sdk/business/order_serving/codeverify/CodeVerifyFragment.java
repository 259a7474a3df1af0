/*
 * Shows a code-entry screen built from a CodeVerifyInfo in the begin-charge response. newInstance
 * packs the info into arguments, and onViewCreated reads them back to fill the title bar, the HTML
 * title and message, and the number of input boxes. It also speaks the TTS text and schedules
 * focus on the first box. When every box is filled, the old error text is cleared and the code
 * goes to the listener. The caller then either calls showError, which clears the input and
 * refocuses, or calls releaseInput to close. The keyboard is hidden and any pending focus is
 * cancelled on back, on release and when the view is destroyed.
 */
package com.didi.sdk.business.order_serving.codeverify;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.didi.sdk.business.api.AppInfoService;
import com.didi.sdk.business.api.TtsService;
import com.didi.sdk.business.order_serving.OrderServingEvents;
import com.didi.sdk.business.order_serving.codeverify.widgets.KfCodeInputView;
import com.didi.sdk.business.order_serving.dialog.DialogFragmentHelper;
import com.didi.sdk.business.order_serving.serving.model.NOrderBeginChargeResponse;
import com.didi.sdk.business.view.titlebar.TitleBarInTrip;
import com.didi.sdk.tools.utils.KeyboardUtils;
import com.didi.sdk.tools.utils.SpannableUtilsKt;
import com.didi.sdk.tools.widgets.KfTextView;

public class CodeVerifyFragment extends Fragment implements View.OnClickListener, KfCodeInputView.InputCompleteListener {

    private KfCodeInputView codeInputView;
    private KfTextView errorTextView;
    private OnInputCompleteListener completeListener;

    /**
     * codeVerify must be non-null. The keys written here must match those read in onViewCreated.
     */
    public static CodeVerifyFragment newInstance(NOrderBeginChargeResponse.CodeVerifyInfo codeVerify) {
        CodeVerifyFragment fragment = new CodeVerifyFragment();
        Bundle bundle = new Bundle();
        bundle.putString("pageTitle", codeVerify.pageTitle);
        bundle.putString("title", codeVerify.title);
        bundle.putString("msg", codeVerify.msg);
        bundle.putInt("codeLength", codeVerify.codeLength);
        bundle.putString("tts", codeVerify.tts);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Held only in this field, and it may stay null: onInputComplete then drops the code.
     */
    public void setCompleteListener(OnInputCompleteListener completeListener) {
        this.completeListener = completeListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.kd_order_fragment_verify_code, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        String pageTitle = "";
        String title = "";
        String msg = "";

        // Four boxes are used both when there are no arguments and when the codeLength key is
        // absent.
        int codeLength = 4;
        String tts = "";
        if (arguments != null) {
            pageTitle = arguments.getString("pageTitle");
        }
        if (arguments != null) {
            title = arguments.getString("title");
        }
        if (arguments != null) {
            msg = arguments.getString("msg");
        }
        if (arguments != null) {
            codeLength = arguments.getInt("codeLength", 4);
        }
        if (arguments != null) {
            tts = arguments.getString("tts");
        }
        TitleBarInTrip titleBarInTrip = view.findViewById(R.id.title_bar);
        if (!SpannableUtilsKt.isBlankText(pageTitle)) {
            titleBarInTrip.setTitle(pageTitle);
        }
        // A back press on the title bar goes to onClick, which closes the screen.
        titleBarInTrip.setOnBackClickListener(this);
        if (!SpannableUtilsKt.isBlankText(title)) {
            KfTextView titleView = view.findViewById(R.id.title_view);
            // The text is rendered as HTML, with the app's highlight colour applied.
            titleView.setText(SpannableUtilsKt.toHtml(title, AppInfoService.getInstance().getHighlightColor()));
        }
        if (!SpannableUtilsKt.isBlankText(msg)) {
            KfTextView msgView = view.findViewById(R.id.msg_view);
            msgView.setText(SpannableUtilsKt.toHtml(msg, AppInfoService.getInstance().getHighlightColor()));
        }
        codeInputView = view.findViewById(R.id.type_code_input_view);
        codeInputView.setInputLength(codeLength);
        codeInputView.setInputCompleteListener(this);
        errorTextView = view.findViewById(R.id.error_view);
        TtsService.getInstance().speak(tts, 3);
        OrderServingEvents.onCodeVerifyShown();
        // Focus is delayed by the helper's configured interval rather than requested at once.
        postFocusDelayed(DialogFragmentHelper.getInstance().getFocusDelay());
    }

    @Override
    public void onClick(View v) {
        hideKeyboard();
        DialogFragmentHelper.getInstance().remove(this);
    }

    @Override
    public void onDestroyView() {
        // Hiding the keyboard before super also cancels any queued focusRunnable, so it cannot run
        // after the view is gone.
        hideKeyboard();
        super.onDestroyView();
    }

    @Override
    public void onInputComplete(String input) {
        // A full new code clears the previous error message before the code is handed on.
        errorTextView.setText("");
        OnInputCompleteListener listener = completeListener;
        if (listener != null) {
            listener.onInputComplete(input);
        }
    }

    private void postFocusDelayed(long delay) {
        codeInputView.postDelayed(focusRunnable, delay);
    }

    private void hideKeyboard() {
        // Removing the queued runnable stops a scheduled focus from reopening the keyboard right
        // after it is hidden.
        codeInputView.removeCallbacks(focusRunnable);
        // Only a direct child of the input view holding focus is used. If none does, no hide call
        // is made.
        View currentFocus = codeInputView.getFocusedChild();
        if (currentFocus != null) {
            KeyboardUtils.hideKeyboard(currentFocus);
        }
    }

    // 让第一个输入框重新获取焦点并弹出键盘
    private final Runnable focusRunnable = new Runnable() {
        @Override
        public void run() {
            // Index 0 is the first box. Clearing focus first makes requestFocus a fresh focus
            // change even if that box already had focus.
            EditText inputView = codeInputView.getInputView(0);
            if (inputView != null) {
                inputView.clearFocus();
                inputView.requestFocus();
                KeyboardUtils.showKeyboard(inputView);
            }
        }
    };

    /**
     * Closes the screen the same way a back press does, for callers that finish verification
     * themselves.
     */
    public void releaseInput() {
        hideKeyboard();
        DialogFragmentHelper.getInstance().remove(this);
    }

    public void showError(String message) {
        // Calls that arrive after the fragment is removed or detached are ignored, so its views
        // are not touched.
        if (!isAdded() || isRemoving() || isDetached()) {
            return;
        }
        codeInputView.clearInput();
        // A blank message leaves whatever error text is already shown.
        if (!SpannableUtilsKt.isBlankText(message)) {
            errorTextView.setText(message);
        }
        // A delay of 0 still posts the runnable, so focus returns to the first box on the next
        // message-loop turn, after the input has been cleared.
        postFocusDelayed(0);
    }

    public interface OnInputCompleteListener {
        void onInputComplete(String code);
    }
}
