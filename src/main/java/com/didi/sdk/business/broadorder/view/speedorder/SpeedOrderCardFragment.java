/*
 * Shows a speed order card as a dialog that closes itself after a delay. showCard reads a
 * TopSpeedInfo from the intent and starts a card query. When the query succeeds with errno 0 and
 * the fragment manager's state is not saved, a new instance is created with the response in its
 * arguments and shown through DialogManager. onCreateView enters scene 2, sizes the animation
 * view, binds the response and posts the dismiss task. onDismiss and onDestroyView cancel the
 * request handle and remove that task; onDestroyView also exits scene 2.
 */
package com.didi.sdk.business.broadorder.view.speedorder;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.didi.sdk.business.api.EventTracker;
import com.didi.sdk.business.api.Logger2;
import com.didi.sdk.business.api.VoicePlayer;
import com.didi.sdk.business.broadorder.TopSpeedManager;
import com.didi.sdk.business.broadorder.net.BroadOrderApi;
import com.didi.sdk.business.broadorder.model.BroadOrder;
import com.didi.sdk.business.broadorder.model.NOrderCardResponse;
import com.didi.sdk.business.broadorder.model.TopSpeedInfo;
import com.didi.sdk.business.broadorder.view.BroadOrderViewModel;
import com.didi.sdk.business.broadorder.view.view.BroadOrderCardCapView;
import com.didi.sdk.business.broadorder.view.view.OrderCardInfoView;
import com.didi.sdk.business.view.DialogManager;
import com.didi.sdk.foundation.net.BaseNetResponse;
import com.didi.sdk.foundation.net.NetCallback;
import com.didi.sdk.foundation.tools.DisplayUtil;
import com.didi.sdk.foundation.tools.SceneManager;
import com.didi.sdk.tools.utils.MainThreadUtil;
import com.didi.sdk.tools.utils.TextUtil;
import com.didi.sdk.tools.widgets.NetImageView;
import com.didi.sdk.tools.widgets.anim.VideoAnimView;

import java.util.HashMap;

public class SpeedOrderCardFragment extends DialogFragment {
    /**
     * Static, so it holds only the latest request. A new showCard overwrites it.
     */
    private static Object requestHandle;

    /**
     * Handle of the query that produced this card; it is cancelled when the card is dismissed or
     * its view is destroyed.
     */
    private Object shownRequest;

    //自动消失
    private final Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            dismissCard();
        }
    };

    private FrameLayout markContainer;
    private NetImageView backgroundImage;
    private NetImageView markImage;

    /**
     * Dismisses through the same DialogManager that shows the card.
     */
    private void dismissCard() {
        DialogManager.getInstance().dismiss(this);
    }

    /**
     * Returns true as soon as the query is sent. The card itself appears later, or not at all if
     * the response is rejected.
     */
    public static boolean showCard(FragmentManager fragmentManager, Intent intent) {
        if (intent == null) {
            return false;
        }

        TopSpeedInfo topSpeedInfo = TopSpeedManager.getInstance().parseTopSpeedInfo(intent);
        if (topSpeedInfo == null) {
            return false;
        }

        requestCard(fragmentManager, topSpeedInfo.getBid(), topSpeedInfo.getPhone(), topSpeedInfo.getSource());
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 2131820812);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getDialog can be null, so the window animation is set only when a dialog exists.
        if (getDialog() != null) {
            getDialog().getWindow().getAttributes().windowAnimations = 2131820929;
        }
        super.onCreateView(inflater, container, savedInstanceState);
        // Clears all scenes and enters scene 2; onDestroyView exits scene 2 to pair with this.
        SceneManager.getInstance().clear();
        SceneManager.getInstance().enter(2);
        View view = inflater.inflate(2131493664, container, false);
        markContainer = (FrameLayout) view.findViewById(R.id.mark_container);
        backgroundImage = (NetImageView) view.findViewById(R.id.mark_img_bg_Iv);
        markImage = (NetImageView) view.findViewById(R.id.mark_img_Iv);

        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        VideoAnimView animView = view.findViewById(R.id.videoAnimView);

        ViewGroup.LayoutParams params = animView.getLayoutParams();
        // Width is capped at 300dp and height at 310dp, both measured against the screen width. On
        // a 1080 px screen at density 3, this gives 900 by 930 px.
        params.width = screenWidth > DisplayUtil.dp2px(300.0F) ? DisplayUtil.dp2px(300.0F) : screenWidth;
        params.height = screenWidth > DisplayUtil.dp2px(310.0F) ? DisplayUtil.dp2px(310.0F) : screenWidth;

        Bundle arguments = getArguments();

        // Without arguments nothing is bound and no auto-dismiss is posted. Only requestCard sets
        // arguments.
        if (null != arguments) {
            NOrderCardResponse response = (NOrderCardResponse) arguments.getSerializable("data");
            bindCard(response, view);
        }

        return view;
    }

    private void bindCard(NOrderCardResponse response, View view) {
        // A card without data still gets the default auto-dismiss.
        if (response == null
                || response.data == null) {
            Logger2.getInstance().log("SpeedOrderCardFragment ->SpeedOrderCardFragment data error");
            scheduleDismiss(null);
            return;
        }

        NOrderCardResponse.Data data = response.data;
        BroadOrder orderInfo = data.pull_data;
        // A missing pull_data skips binding, but the dismiss delay from extra is still applied.
        if (orderInfo != null) {
            BroadOrderCardCapView capView = (BroadOrderCardCapView) view.findViewById(R.id.opp_cap_view);
            capView.bindCard(orderInfo.capInfo);
            OrderCardInfoView infoView = (OrderCardInfoView) view.findViewById(R.id.speedInfoView);
            infoView.bindOrder(orderInfo, 2,
                    view.findViewById(R.id.videoAnimView), view.findViewById(R.id.mask_view));
            // Speaks the order's play text when the card is bound.
            VoicePlayer.getInstance().play(orderInfo.mPlayTxt, 3);
            refreshMark(orderInfo.markInfo);
        }

        scheduleDismiss(data.extra);

    }

    private void scheduleDismiss(NOrderCardResponse.Extra extra) {
        if (extra == null) {
            Logger2.getInstance().log("SpeedOrderCardFragment ->SpeedOrderCardFragment extra data error");
        }
        // A null extra gives 5 seconds; otherwise display_time is used, so 8 gives an 8000 ms
        // delay and 0 posts the task with no delay.
        int displayTime = extra == null ? 5 : extra.display_time;
        MainThreadUtil.postMainDelayed(dismissTask, displayTime * 1000L);

    }

    private void refreshMark(BroadOrder.MarkInfo markInfo) {
        // The mark is shown only when both image URLs are non-blank; the topspeed event is tracked
        // with product_tag only in that case.
        if (markInfo != null && !TextUtil.isBlankText(markInfo.backgroundImageUrl) && !TextUtil.isBlankText(markInfo.markImageUrl)) {
            markContainer.setVisibility(View.VISIBLE);

            backgroundImage.setVisibility(View.VISIBLE);
            markImage.setVisibility(View.VISIBLE);

            backgroundImage.loadUrl(markInfo.backgroundImageUrl);
            markImage.loadUrl(markInfo.markImageUrl);

            HashMap<String, Object> map = new HashMap<>();
            map.put("product_tag", 0);
            EventTracker.getInstance().trackEventWithParams("broadorder_topspeed", map);
        } else {
            markContainer.setVisibility(View.GONE);
            EventTracker.getInstance().trackEvent("broadorder_topspeed");
        }
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        super.onDismiss(dialog);
        // The same cleanup repeats in onDestroyView, so it runs whichever path ends the card.
        BroadOrderApi.cancelRequest(shownRequest);
        MainThreadUtil.removeMainCallbacks(dismissTask);
    }

    @Override
    public void onDestroyView() {
        BroadOrderApi.cancelRequest(shownRequest);
        MainThreadUtil.removeMainCallbacks(dismissTask);
        SceneManager.getInstance().exit(2);
        super.onDestroyView();
    }

    /**
     * phone is not final because the callback never reads it.
     */
    private static void requestCard(final FragmentManager fragmentManager,
                                    final String bid,
                                    String phone,
                                    final int source) {
        Logger2.getInstance().log("SpeedOrderCardFragment ->dOrderCard request");
        // The one-element array lets the callback read the handle, which is assigned only after
        // queryOrderCard returns.
        final Object[] handle = new Object[1];
        requestHandle = handle[0] = BroadOrderApi.queryOrderCard(bid, source, phone, new NetCallback<NOrderCardResponse>() {
            @Override
            public void onSuccess(String url, NOrderCardResponse response) {
                Logger2.getInstance().log("SpeedOrderCardFragment ->dOrderCard response successfully");
                // A null response or a non-zero errno shows nothing.
                if (response == null || response.errno != 0) {
                    Logger2.getInstance().log("SpeedOrderCardFragment ->gopick ResponseOrderCard onReceiveResponse data error------");
                    return;
                }

                // The card is shown only when the state is not saved.
                if (!fragmentManager.isStateSaved()) {
                    SpeedOrderCardFragment speedOrderCardFragment = new SpeedOrderCardFragment();
                    speedOrderCardFragment.shownRequest = handle[0];
                    Bundle args = new Bundle();
                    NOrderCardResponse.Data data = response.data;
                    if (data != null && data.pull_data != null) {
                        // The tags are filled in before the response is serialized, so the card
                        // bound from the arguments carries them.
                        BroadOrderViewModel.fillTagInfo(data.pull_data);
                        // 把capInfo 信息迁移到pullData里面去
                        if (data.pull_data.capInfo == null) {
                            data.pull_data.capInfo = data.capInfo;
                        }
                    }
                    // The whole response is stored even when data is null. In that case bindCard
                    // falls back to the default five-second dismiss.
                    args.putSerializable("data", response);
                    speedOrderCardFragment.setArguments(args);
                    DialogManager.getInstance().show(fragmentManager, speedOrderCardFragment);
                }
            }

            @Override
            public void onFailure(String url, BaseNetResponse response) {
                // A failed query only logs; no card is shown.
                Logger2.getInstance().log("SpeedOrderCardFragment ->dOrderCard response error");
            }
        });
    }

}
