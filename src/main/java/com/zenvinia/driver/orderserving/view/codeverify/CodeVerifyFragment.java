/*
 * Shows a page where the user types a verification code for an order and submits it to the server.
 * newInstance packs the order id and page texts into the fragment arguments. onViewCreated reads
 * them back, fills the title bar and texts, sizes the code input, speaks the prompt and schedules
 * focus on the first box. When the input view reports a full code, onInputComplete sends it with
 * CodeVerifyRequest: success closes the page through DialogManager, while failure clears the
 * boxes, shows the server message and refocuses. The focus runnable and hideKeyboard both work on
 * codeInputView, and hideKeyboard cancels any pending focus before it hides the keyboard.
 */
package com.zenvinia.driver.orderserving.view.codeverify;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.didi.sdk.foundation.net.BaseNetResponse;
import com.didi.sdk.foundation.tts.TtsManager;
import com.didi.sdk.tools.widgets.KfTextView;
import com.zenvinia.driver.R;
import com.zenvinia.driver.orderserving.net.request.CodeVerifyRequest;
import com.zenvinia.driver.orderserving.view.widgets.KfCodeInputView;
import com.zenvinia.driver.pages.orderflow.common.net.model.NOrderBeginChargeResponse;
import com.zenvinia.driver.ui.titlebar.TitleBarInTrip;
import com.zenvinia.driver.util.DialogManager;
import com.zenvinia.driver.util.KeyboardUtils;
import com.zenvinia.driver.util.StringUtil;
import com.zenvinia.driver.util.TrackUtil;
import com.zenvinia.driver.widgets.DialogFactory;

public class CodeVerifyFragment extends Fragment implements View.OnClickListener,
        KfCodeInputView.InputCompleteListener {
    private KfCodeInputView codeInputView;
    private KfTextView tipView;
    /**
     * Read in onViewCreated and sent with every verify request. It stays null when the fragment
     * has no arguments.
     */
    private String orderId;

    /**
     * Clears and then requests focus on the first box and opens the keyboard for it. It does
     * nothing when no first box exists.
     */
    private final Runnable focusInputRunnable = new Runnable() {
        @Override
        public void run() {
            EditText et = codeInputView.getInputView(0);
            if (et != null) {
                et.clearFocus();
                et.requestFocus();
                KeyboardUtils.showKeyboard(et);
            }
        }
    };

    /**
     * verifyPageInfo is dereferenced here, so it must not be null. The keys written here must
     * match the ones onViewCreated reads.
     */
    public static CodeVerifyFragment newInstance(String orderId, NOrderBeginChargeResponse.VerifyPageInfo verifyPageInfo) {
        CodeVerifyFragment fragment = new CodeVerifyFragment();

        Bundle arguments = new Bundle();
        arguments.putString("orderId", orderId);
        arguments.putString("pageTitle", verifyPageInfo.pageTitle);
        arguments.putString("title", verifyPageInfo.title);
        arguments.putString("msg", verifyPageInfo.msg);
        arguments.putInt("codeLength", verifyPageInfo.codeLength);
        arguments.putString("tts", verifyPageInfo.tts);
        fragment.setArguments(arguments);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_code_verify, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        String pageTitle = "";
        String title = "";
        String msg = "";
        String tts = "";
        // Used when there are no arguments or the codeLength key is missing; getInt then falls
        // back to the same 4.
        int codeLength = 4;
        Bundle arguments = getArguments();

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
        orderId = arguments != null ? arguments.getString("orderId") : null;


        TitleBarInTrip topBar = (TitleBarInTrip) view.findViewById(R.id.title_top_bar);
        // When the title is empty, setTitle is skipped and the title bar keeps its own text. The
        // two text views below follow the same rule.
        if (!StringUtil.isEmpty(pageTitle)) {
            topBar.setTitle(pageTitle);
        }
        // The back button is the only view given this listener, so onClick always means leaving
        // the page.
        topBar.setOnBackClickListener(this);
        if (!StringUtil.isEmpty(title)) {
            ((KfTextView) (view.findViewById(R.id.title_text))).setText(StringUtil.toDisplayText(title));
        }
        if (!StringUtil.isEmpty(msg)) {
            ((KfTextView) (view.findViewById(R.id.tip_text))).setText(StringUtil.toDisplayText(msg));
        }

        codeInputView = (KfCodeInputView) view.findViewById(R.id.code_input_view);
        // Must run before a code can be entered, because the input view uses this length to decide
        // when to call onInputComplete.
        codeInputView.setInputLength(codeLength);
        codeInputView.setInputCompleteListener(this);
        tipView = (KfTextView) view.findViewById(R.id.pwd_error_tip);

        TtsManager.speak(tts);
        TrackUtil.trackCodeVerifyShow();

        // Focus the first input box once the page has settled
        scheduleFocus(DialogManager.getInstance().getFocusDelay());
    }

    @Override
    public void onClick(View v) {
        // Hides the keyboard before dismissing, so it does not stay open over the page underneath.
        hideKeyboard();
        DialogManager.getInstance().dismiss(this);
    }

    @Override
    public void onDestroyView() {
        // Runs before super so codeInputView can still cancel the pending focus and reach its
        // focused child.
        hideKeyboard();
        super.onDestroyView();
    }

    @Override
    public void onInputComplete(final String code) {
        // Clears any error from an earlier failed attempt as soon as a new code is sent.
        tipView.setText("");
        DialogFactory.DialogButtonListener buttonListener = new DialogFactory.DialogButtonListener() {
            @Override
            public void onSuccess(String tag, BaseNetResponse resp, String msg) {
                hideKeyboard();
                DialogManager.getInstance().dismiss(CodeVerifyFragment.this);
            }

            @Override
            public void onFailure(String tag, BaseNetResponse resp, String msg) {
                // The response can arrive after the page has closed. These checks stop the view
                // from being touched then, and stop a focus being posted that would reopen the
                // keyboard.
                if (isAdded() && !isRemoving() && !isDetached()) {
                    codeInputView.clearInput();
                    // resp is dereferenced here, so this callback expects a non-null response.
                    // When the server gives no message, the tip stays blank.
                    if (!StringUtil.isEmpty(resp.errmsg)) {
                        tipView.setText(resp.errmsg);
                    }
                    // A delay of 0 still posts the runnable, so focus moves on a later pass of the
                    // UI thread, after clearInput has run.
                    scheduleFocus(0);
                }
            }
        };
        CodeVerifyRequest request = new CodeVerifyRequest();
        request.verify(getActivity(), orderId, code, buttonListener);
    }

    private void scheduleFocus(long delay) {
        // The runnable is posted on codeInputView, so removeCallbacks on that same view in
        // hideKeyboard can cancel it.
        codeInputView.postDelayed(focusInputRunnable, delay);
    }

    private void hideKeyboard() {
        // Cancels a pending focus first. Without this, a delayed focus could open the keyboard
        // again after the page is closed.
        codeInputView.removeCallbacks(focusInputRunnable);
        View child = codeInputView.getFocusedChild();
        // When no box has focus there is no view to hide from, so the keyboard is left alone.
        if (child != null) {
            KeyboardUtils.hideKeyboard(child);
        }
    }
}
