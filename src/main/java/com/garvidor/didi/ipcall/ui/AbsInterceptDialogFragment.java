package com.garvidor.didi.ipcall.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.garvidor.didi.ipcall.nmodel.NInterceptPageInfo;

/**
 * Base of the intercept-page dialogs: the subclass gives the content view and binds it; this class
 * holds the page info, binds buttons (a click reports the button's type and extras, then closes
 * the dialog) and shows the dialog on an activity.
 */
public abstract class AbsInterceptDialogFragment extends DialogFragment {

    public interface OnButtonClickListener {
        /**
         * @param type         the button's type (1 primary, 2 secondary)
         * @param fr           the button's position in the page info
         * @param buttonExtras the button's extras
         */
        void onButtonClick(int type, int fr, String buttonExtras);
    }

    private static final String TAG = "ipcall_intercept";

    protected NInterceptPageInfo pageInfo;
    private OnButtonClickListener onButtonClickListener;

    public void setPageInfo(NInterceptPageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        this.onButtonClickListener = listener;
    }

    protected abstract View onCreateContentView(LayoutInflater inflater, ViewGroup container);

    protected abstract void bindViews(View view);

    /** Binds the page info to the views; the subclass extends it. */
    protected void bindData() {
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return onCreateContentView(inflater, container);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (pageInfo == null) {
            closeDialog();
            return;
        }
        bindViews(view);
        bindData();
    }

    /**
     * Shows the button's text on the view and reports its click. A button without text is not
     * bound (false).
     */
    protected boolean bindButton(TextView view, final NInterceptPageInfo.InterceptPageButton button) {
        if (view == null || button == null || TextUtils.isEmpty(button.text)) {
            return false;
        }
        view.setText(button.text);
        view.setVisibility(View.VISIBLE);
        view.getPaint().setFakeBoldText(button.highlight);
        final int index = pageInfo == null ? -1 : pageInfo.button.indexOf(button);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDialog();
                if (onButtonClickListener != null) {
                    onButtonClickListener.onButtonClick(button.type, index, button.extras);
                }
            }
        });
        return true;
    }

    public void closeDialog() {
        if (getFragmentManager() != null) {
            dismissAllowingStateLoss();
        }
    }

    public void show(FragmentActivity activity) {
        if (activity == null || activity.getSupportFragmentManager().isStateSaved()) {
            return;
        }
        show(activity.getSupportFragmentManager(), TAG);
    }
}
