/*
 * Drives the pay step. onViewCreated sends the pay request through PaymentPoller, which answers
 * through the PayView methods. A successful step-2 reply starts polling, and a later reply is read
 * as the pay result. Every ending path goes through end, which closes the page and hands the
 * outcome to HebeSdk.
 */
package com.garmetro.finance.hebe.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garmetro.finance.hebe.HebePayParams;
import com.garmetro.finance.hebe.HebeSdk;
import com.garmetro.finance.hebe.R;
import com.garmetro.finance.hebe.net.response.HebePayResult;
import com.garmetro.finance.hebe.net.response.HebeUnifyResponse;
import com.garmetro.finance.hebe.presenter.PaymentPoller;
import com.garmetro.finance.hebe.view.PayView;

/**
 * The running credit payment: sends the pay request, then polls the result through PaymentPoller
 * and ends the SDK's flow with it (paid, failed, or still unpaid when the polls run out).
 */
public class HebePayFragment extends HebeBaseFragment implements PayView {
    private TextView statusText;
    private PaymentPoller poller;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.hebe_fragment_pay, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        statusText = view.findViewById(R.id.hebe_tv_pay_status);
        poller = new PaymentPoller(this);
        HebePayParams p = HebeSdk.getInstance().getPayParams();
        // The amount in fen is narrowed to int and sent as both payable and original price, with
        // channel 0 and no discount.
        int amount = p == null ? 0 : (int) p.getActualAmount();
        poller.submitPayment(amount, amount, (byte) 0, null);
    }

    @Override
    public void showLoading(int step) {
        // Step 2 shows the paying text; any other step shows the querying text.
        statusText.setText(step == 2 ? R.string.hebe_pay_paying : R.string.hebe_pay_querying);
    }

    @Override
    public void onNetworkError(int step) {
        end(false, getString(R.string.hebe_pay_network_error));
    }

    @Override
    public void onSuccess(HebeUnifyResponse response, int step) {
        // Step 2 is the pay request's reply, and its success only means the request went through,
        // so polling starts instead of ending the page.
        if (step == 2) {
            poller.poll();
            return;
        }
        Object data = response == null ? null : response.data;
        // Only a HebePayResult whose enum reads "SUCCESS" counts as paid. Any other data,
        // including null, ends as a failure with the reply's errorMsg.
        if (data instanceof HebePayResult && "SUCCESS".equals(((HebePayResult) data).getPayResultEnum())) {
            end(true, null);
        } else {
            end(false, response == null ? null : response.errorMsg);
        }
    }

    @Override
    public void onFailure(HebeUnifyResponse response, int step) {
        end(false, response == null ? null : response.errorMsg);
    }

    @Override
    public void onPollingStart() {
    }

    @Override
    public void onPollingTimeout() {
        end(false, getString(R.string.hebe_pay_unpaid));
    }

    /**
     * Closes the pay page, then either lets HebeSdk offer the contract or report success, or
     * reports failure. A null or empty message is sent as no messages at all.
     */
    private void end(boolean paid, String msg) {
        if (activity != null) {
            activity.finish();
        }
        if (paid) {
            HebeSdk.getInstance().onPaid();
        } else {
            HebeSdk.getInstance().notifyFailure(TextUtils.isEmpty(msg) ? new String[0] : new String[]{msg});
        }
    }
}
