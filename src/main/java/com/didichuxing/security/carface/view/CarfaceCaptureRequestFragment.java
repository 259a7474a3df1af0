/*
 * Shows a full-screen request page with an image, a title and body text over the detection screen,
 * and closes itself when its button is tapped. Callers create it through newInstance, which stores
 * the arguments that onCreateView reads back. While its view exists, it tells a hosting activity
 * that implements OneSdkDetectHost when the overlay is shown and when it is hidden. It also
 * consumes the back key, so the button is the way off the page.
 */
package com.didichuxing.security.carface.view;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.didi.safety.onesdk.ui.OneSdkDetectHost;
import com.didi.safety.onesdk.util.OneSdkNavigator;
import com.didichuxing.saimageloader.SaImageLoader;
import com.didichuxing.security.carface.R;

public class CarfaceCaptureRequestFragment extends Fragment {
    private OneSdkDetectHost host;

    /**
     * A gif value of 0 means imgUrl is loaded; any other value is used as a drawable resource id
     * and the URL is ignored.
     */
    public static CarfaceCaptureRequestFragment newInstance(String imgUrl, String reqTitle, String reqContent, int gif) {
        Bundle args = new Bundle();
        args.putString("img", imgUrl);
        args.putString("reqTitle", reqTitle);
        args.putString("reqContent", reqContent);
        args.putInt("gif", gif);

        CarfaceCaptureRequestFragment fragment = new CarfaceCaptureRequestFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getActivity();
        View rootView = inflater.inflate(R.layout.oc_fragment_accessibility_start, container, false);
        Bundle args = getArguments();

        ImageView imageView = rootView.findViewById(R.id.iv_request_image);
        String imgUrl = args.getString("img");
        int gif = args.getInt("gif");
        if (gif == 0) {
            SaImageLoader.with(getActivity())
                    .load(imgUrl)
                    .into(imageView);
        } else {
            SaImageLoader.with(getActivity())
                    .loadResource(gif)
                    .into(imageView);
        }
        TextView tvReqTitle = rootView.findViewById(R.id.tv_request_top);
        tvReqTitle.setText(args.getString("reqTitle"));

        TextView tvReqContent = rootView.findViewById(R.id.tv_request_content);
        tvReqContent.setText(args.getString("reqContent"));

        View btnStart = rootView.findViewById(R.id.btn_reuqest);
        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal goes through the SDK navigator, because the key listener below
                // consumes the back key.
                OneSdkNavigator.dismiss(CarfaceCaptureRequestFragment.this);
            }
        });
        // Focus is needed so that key events reach the root view's key listener.
        rootView.requestFocus();
        // swallow the back key while this page is shown
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // This returns true for both the down and the up back events, so neither reaches
                // the activity; all other keys pass through.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FragmentActivity activity = getActivity();
        // The host is kept only when the activity implements the SDK interface, so that
        // onDestroyView can send the matching hidden notification.
        if (activity instanceof OneSdkDetectHost) {
            host = (OneSdkDetectHost) activity;
            host.onOverlayShown();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (host != null) {
            host.onOverlayHidden();
        }
    }
}
