package com.kf.universal.pay.biz.ui.act;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.FragmentActivity;

import com.kf.universal.open.UniversalPayAPI;
import com.kf.universal.open.param.UniversalPayParams;
import com.kf.universal.pay.biz.ui.IUniversalBaseView;

/**
 * Host of a pay sheet: reads the UniversalPayParams from the intent, shows the page's root with
 * its pay view and extra view in the content part, and closes with RESULT_OK when paid
 * (handlePaySuccess) or RESULT_CANCELED when left unpaid (handlePayClose).
 */
public abstract class UniversalPayBaseActivity extends FragmentActivity {
    private UniversalPayParams payParams;
    private boolean resultSet;

    public abstract ViewGroup createRootView();

    public abstract ViewGroup getContentView();

    public abstract IUniversalBaseView createPayView();

    public abstract IUniversalBaseView createExtraView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window w = getWindow();
        if (w != null) {
            w.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        payParams = (UniversalPayParams) getIntent().getSerializableExtra(UniversalPayAPI.KEY_PAY_PARAMS);
        if (payParams == null) {
            payParams = new UniversalPayParams();
        }
        setContentView(createRootView());
        ViewGroup content = getContentView();
        IUniversalBaseView payView = createPayView();
        if (payView != null && payView.getView() != null && payView.getView().getParent() == null) {
            content.addView(payView.getView());
        }
        IUniversalBaseView extraView = createExtraView();
        if (extraView != null && extraView.getView() != null && extraView.getView().getParent() == null) {
            content.addView(extraView.getView());
        }
    }

    public UniversalPayParams getPayParams() {
        return payParams;
    }

    /** The trade is paid: the caller hears success. */
    protected void handlePaySuccess() {
        setPayResult(Activity.RESULT_OK);
        finish();
    }

    /** The sheet is left without paying: the caller hears failure. */
    protected void handlePayClose() {
        setPayResult(Activity.RESULT_CANCELED);
        finish();
    }

    private void setPayResult(int code) {
        if (!resultSet) {
            resultSet = true;
            setResult(code);
        }
    }
}
