/*
 * Builds a full-screen request overlay from four creation arguments: an image, a title, text
 * content that is run through the formatter, and an optional animated image resource. Its button
 * dismisses the fragment through the navigator, while the back key is consumed so it does not
 * reach the activity. When the hosting activity implements the detect host interface, the fragment
 * reports the overlay as shown once the activity is created and as hidden when its view is
 * destroyed, so each shown call is paired with a hidden call.
 */
package com.didichuxing.security.ocr.shannon;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.didi.safety.onesdk.ui.OneSdkDetectHost;
import com.didi.safety.onesdk.util.OneSdkNavigator;
import com.didi.safety.onesdk.util.TextFormatter;
import com.didichuxing.saimageloader.SaImageLoader;

public class ShannonCaptureRequestFragment extends Fragment {

    private OneSdkDetectHost cardHost;

    /**
     * Puts all four values into the arguments bundle so they are restored with the fragment after
     * recreation. onCreateView reads them back under the same keys, so the keys must match in both
     * places.
     */
    public static ShannonCaptureRequestFragment newInstance(String img, String title, String content, int gif) {
        Bundle args = new Bundle();
        args.putString("img", img);
        args.putString("reqTitle", title);
        args.putString("reqContent", content);
        args.putInt("gif", gif);

        ShannonCaptureRequestFragment fragment = new ShannonCaptureRequestFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity();
        View view = inflater.inflate(2131493537, container, false);

        final Bundle args = getArguments();

        ImageView requestImageView = (ImageView) view.findViewById(R.id.iv_request_image);
        String imgUrl = args.getString("img");
        // newInstance always writes this key. The detect view's help button passes 0, so that
        // overlay always takes the url branch.
        int gif = args.getInt("gif");
        // a zero gif resource means the image is loaded from its url
        if (gif == 0) {
            SaImageLoader.with(getActivity()).load(imgUrl).into(requestImageView);
        } else {
            SaImageLoader.with(getActivity()).load(gif).into(requestImageView);
        }

        TextView titleTextView = (TextView) view.findViewById(R.id.tv_request_top);
        titleTextView.setText(args.getString("reqTitle"));
        TextView requestContentView = (TextView) view.findViewById(R.id.tv_request_content);
        requestContentView.setText(TextFormatter.format(args.getString("reqContent")));

        view.findViewById(R.id.btn_reuqest).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OneSdkNavigator.dismiss(ShannonCaptureRequestFragment.this);
            }
        });

        view.requestFocus();
        // Returning true for KEYCODE_BACK consumes the key, and every other key is left to normal
        // handling. Key events reach this listener only while the view has focus, which is why
        // focus is requested just before.
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        FragmentActivity activity = getActivity();
        // If the activity is not a detect host, cardHost stays null and onDestroyView skips the
        // hidden call.
        if (activity instanceof OneSdkDetectHost) {
            cardHost = (OneSdkDetectHost) activity;
            cardHost.onOverlayShown();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (cardHost != null) {
            cardHost.onOverlayHidden();
        }
    }
}
