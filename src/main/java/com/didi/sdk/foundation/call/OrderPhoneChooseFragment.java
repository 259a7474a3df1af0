/*
 * Dialog that lets the user pick which number to call for an order. onCreate reads the
 * NumProtectParams that showCallChooser put in its arguments. onCreateView inflates the layout and
 * wires two buttons to one listener. A click starts the call, closes the dialog and reports the
 * call log.
 */
package com.didi.sdk.foundation.call;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.didi.sdk.business.api.serving.OrderServingService;
import com.didi.sdk.foundation.call.log.CallLogReporter;

public class OrderPhoneChooseFragment extends DialogFragment {

    NumProtectParams protectParams;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must run before the dialog is created, so it is called here rather than in
        // onCreateView.
        setStyle(STYLE_NO_TITLE, 0);
        // getArguments must be non-null, so the fragment has to be created with a Bundle holding
        // this key.
        protectParams = (NumProtectParams) getArguments().getSerializable("num_protect_params");
    }

    View protectButton;
    View normalButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        getDialog().setCanceledOnTouchOutside(true);
        return bindButtons(inflater.inflate(2131493082, container));
    }

    private View bindButtons(View root) {

        protectButton = root.findViewById(2131296915);
        normalButton = root.findViewById(2131296913);

        normalButton.setOnClickListener(clickListener);
        protectButton.setOnClickListener(clickListener);
        return root;
    }

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // Without params a click does nothing and the dialog stays open.
            if (protectParams == null) {
                return;
            }

            int id = view.getId();
            if (id == 2131296915) {
                // Notifies the serving manager before the rider call starts.
                OrderServingService.getInstance().getServingManager().onProtectedCall();
                CallManager.callRider(getActivity(), protectParams);
            } else if (id == 2131296913) {
                CallManager.callCaller(getActivity(), protectParams);
            }

            // Runs after the call has started, for any view bound to this listener, followed by
            // the call log report.
            dismissAllowingStateLoss();
            CallLogReporter.reportCallLog(protectParams.mOrderId);
        }
    };

}
