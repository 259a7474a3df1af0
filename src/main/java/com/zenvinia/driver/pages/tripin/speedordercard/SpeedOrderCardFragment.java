/*
 * Shows a full-screen order card built from the "data" argument, speaks its prompt, and dismisses
 * itself after a set number of seconds. Audio focus with value 2 is reset and acquired when the
 * view is created and released with the same value in onDestroyView. A main-looper Handler holds
 * the dismiss timer, and onDismiss clears it so a dialog closed early is not dismissed again.
 */
package com.zenvinia.driver.pages.tripin.speedordercard;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.didi.sdk.foundation.logger.Logger;
import com.didi.sdk.foundation.tts.TtsManager;
import com.didi.sdk.tools.widgets.anim.VideoAnimView;
import com.zenvinia.driver.R;
import com.zenvinia.driver.broadorder.model.BroadOrder;
import com.zenvinia.driver.broadorder.view.view.BroadOrderCardCapView;
import com.zenvinia.driver.broadorder.view.view.OrderCardInfoView;
import com.zenvinia.driver.pages.orderflow.common.net.model.NOrderCardResponse;
import com.zenvinia.driver.util.AudioFocusHelper;
import com.zenvinia.driver.util.DialogManager;

import java.io.Serializable;

public class SpeedOrderCardFragment extends DialogFragment {

    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The value 1 is DialogFragment.STYLE_NO_TITLE.
        setStyle(1, R.style.common_fullscreen_dialog_style);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getDialog() != null) {
            getDialog().getWindow().getAttributes().windowAnimations = R.style.common_fullscreen_dialog_slide_style;
        }
        super.onCreateView(inflater, container, savedInstanceState);
        AudioFocusHelper.getInstance().reset();
        AudioFocusHelper.getInstance().acquire(2);

        View view = inflater.inflate(R.layout.fragment_speed_ordercard, container, false);

        int window_width = getResources().getDisplayMetrics().widthPixels;
        VideoAnimView videoAnimView = view.findViewById(R.id.ordercard_animView);
        ViewGroup.LayoutParams lyp = videoAnimView.getLayoutParams();
        // Makes the animation square at full screen width, for example 1080 by 1080 pixels on a
        // 1080-pixel-wide screen. The layout params are changed before the view is attached, so
        // the new size applies at the first layout.
        lyp.width = window_width;
        lyp.height = window_width;

        Bundle extras = getArguments();
        if (extras != null) {
            Serializable orderCardData = extras.getSerializable("data");
            // The stored value must be an NOrderCardResponse or null, and null is handled inside
            // bindData.
            bindData((NOrderCardResponse) orderCardData, view);
        }
        return view;
    }

    private void bindData(NOrderCardResponse orderCardData, View view) {
        // Returning here also skips scheduleDismiss, so with missing data no auto-dismiss timer is
        // posted.
        if (null == orderCardData || orderCardData.data == null) {
            Logger.getInstance().log("SpeedOrderCardFragment ->SpeedOrderCardFragment data error");
            return;
        }
        NOrderCardResponse.Data data = orderCardData.data;
        BroadOrder broadOrder = data.pull_data;
        // Without pull_data the card views stay unbound and nothing is spoken, but the dismiss
        // timer is still set.
        if (null != broadOrder) {
            BroadOrderCardCapView broadOrderCardCapView = view.findViewById(R.id.ordercard_top_broadOrderCapView);
            broadOrderCardCapView.bind(broadOrder.capInfo);

            OrderCardInfoView orderCardInfoView = view.findViewById(R.id.ordercard_infoView);
            VideoAnimView videoAnimView = view.findViewById(R.id.ordercard_animView);
            View tipsView = view.findViewById(R.id.ordercard_tipsView);
            // The value 2 is passed on to bindOrder as given.
            orderCardInfoView.bindOrder(broadOrder, 2, videoAnimView, tipsView);
            TtsManager.speak(broadOrder.mPlayTxt);
        }

        scheduleDismiss(data.extra);
    }

    private void scheduleDismiss(NOrderCardResponse.Extra extra) {
        if (null == extra) {
            Logger.getInstance().log("SpeedOrderCardFragment ->SpeedOrderCardFragment extra data error");
        }
        // Seconds are converted to milliseconds below, so a display_time of 8 closes the card
        // after 8000 ms, and a missing extra uses 5 seconds.
        int displayTime = extra == null ? 5 : extra.display_time;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                closeDialog();
            }
        }, displayTime * 1000);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The null token removes every pending callback and message on this handler, including the
        // dismiss timer.
        handler.removeCallbacksAndMessages(null);
    }

    private void closeDialog() {
        DialogManager.getInstance().dismiss(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AudioFocusHelper.getInstance().release(2);
    }
}
