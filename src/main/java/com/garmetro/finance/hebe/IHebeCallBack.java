package com.garmetro.finance.hebe;

/** What the credit pay SDK tells its caller. */
public interface IHebeCallBack {

    /** End of a credit payment: paid, failed (with messages to show), or left by the user. */
    interface PayCallBack {
        void onFail(String... message);

        void onSuccess();

        void onCancel();
    }

    /** End of the auto-pay contract page: back, skipped, or signed ("1") / not signed ("2"). */
    interface ContractListener {
        void onBack();

        void onSkip();

        void onResult(String status);
    }
}
