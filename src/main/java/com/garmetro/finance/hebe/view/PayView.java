package com.garmetro.finance.hebe.view;

import com.garmetro.finance.hebe.net.response.HebeUnifyResponse;

/**
 * The page of a running credit payment (a Fragment), as the PaymentPoller drives it. step: 2 the
 * pay request, 3 the result poll.
 */
public interface PayView {
    void showLoading(int step);

    void onNetworkError(int step);

    void onSuccess(HebeUnifyResponse response, int step);

    void onFailure(HebeUnifyResponse response, int step);

    void onPollingStart();

    void onPollingTimeout();
}
