/*
 * Shows a title-less dialog that offers two ways to call about an order. The number-protection
 * parameters arrive as a Serializable argument read in onCreate, and onCreateView then wires both
 * controls to one shared listener. The confirm control notifies the order control store and starts
 * a call with those parameters, while the cancel control starts an alternate call. After either
 * choice the dialog is dismissed and the choice is reported with the order id.
 */
package com.zenvinia.driver.pages.orderflow.orderrunning.phoneselection;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvinia.driver.R;
import com.zenvinia.driver.pages.orderflow.ordercontrol.core.store.OrderControlStore;
import com.zenvinia.driver.phonesecurity.NumProtectParams;
import com.zenvinia.driver.util.AppInfoUtil;
import com.zenvinia.driver.util.PhoneUtil;

public class OrderPhoneChooseFragment extends DialogFragment {
    View confirmView;
    View cancelView;
    NumProtectParams protectParams;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        // The caller must put a NumProtectParams under this key; a missing entry leaves
        // protectParams null, which turns every click into a no-op.
        this.protectParams = (NumProtectParams)getArguments().getSerializable("num_protect_params");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Tapping outside closes the dialog without any click, so no call is started and nothing
        // is reported.
        getDialog().setCanceledOnTouchOutside(true);
        return bindViews(inflater.inflate(R.layout.order_phone_choose, container));
    }

    private View bindViews(View view) {
        confirmView = view.findViewById(R.id.confirmText);
        cancelView = view.findViewById(R.id.cancelText);

        cancelView.setOnClickListener(clickListener);
        confirmView.setOnClickListener(clickListener);

        return view;
    }

    private final View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Without parameters there is nothing to dial or report, so the dialog stays open.
            if (protectParams == null) {
                return;
            }
            int id = v.getId();
            if (id == R.id.confirmText) {
                // Only the confirm path notifies the order control store; the alternate call skips
                // it.
                OrderControlStore.getInstance().notifyPhoneCall();
                PhoneUtil.startCall(getActivity(), protectParams);
            } else if (id == R.id.cancelText) {
                PhoneUtil.startAlternateCall(getActivity(), protectParams);
            }
            // dismissAllowingStateLoss closes the dialog even after the activity state was saved,
            // where plain dismiss would throw.
            dismissAllowingStateLoss();
            // Runs for both choices after dismissal, using the order id from the same parameters.
            AppInfoUtil.reportPhoneSelected(protectParams.mOrderId);
        }
    };

}
