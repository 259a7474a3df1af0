/*
 * Shows the listen-mode settings in a dialog fragment. On view creation it speaks a welcome
 * prompt, inflates the layout and asks ListenModeLoader for the current settings. When the
 * response carries filter-order data, it adds an OtherView to the list before handing the response
 * to ModeSettingPresenter, which receives this fragment as its ModeSettingView. Saving goes
 * through ModeSettingHelper, speaks a result and plays an exit animation that ends in dismissal.
 * Start and detach flip a static flag and BroadOrderStatus.status, and each triggers a location
 * report. Destroying the view finishes a hosting ModeSettingActivity.
 */
package com.zenvinia.driver.modesetting.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.fragment.app.DialogFragment;

import com.didi.sdk.foundation.logger.Logger;
import com.didi.sdk.foundation.tts.TtsManager;
import com.zenvinia.driver.R;
import com.zenvinia.driver.app.DriverApplication;
import com.zenvinia.driver.broadorder.state.BroadOrderStatus;
import com.zenvinia.driver.modesetting.ListenModeLoader;
import com.zenvinia.driver.modesetting.ModeSettingHelper;
import com.zenvinia.driver.modesetting.model.ListenModeResponse;
import com.zenvinia.driver.modesetting.model.RealItems;
import com.zenvinia.driver.modesetting.view.ModeSettingActivity;
import com.zenvinia.driver.modesetting.view.widgets.other.OtherView;
import com.zenvinia.driver.reportloc.LocationReporter;
import com.zenvinia.driver.util.ActivityUtil;
import com.zenvinia.driver.util.StringUtil;

public class ModeSettingFragment extends DialogFragment implements ModeSettingView {

    private View rootView;

    private LinearLayout listContainer;

    private View confirmButton;

    private View cancelButton;

    private ScrollView scrollView;

    /**
     * Assigned in onCreateView, so it is null until the view has been created; onActivityResult
     * and the loader callback rely on it.
     */
    private ModeSettingPresenter presenter;

    /**
     * Set only by the loader callback and may stay null. saveModeSetting treats a null response or
     * null data as nothing to save.
     */
    private ListenModeResponse listenModeResponse;

    /**
     * Static, so it is shared by every instance: true from onStart until onDetach.
     */
    public static boolean isShowing;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.getInstance().debug("ModeSettingFragment onCreate()");
        // setStyle only takes effect before the dialog is created, which is why it is called here
        // and not in onCreateView.
        setStyle(STYLE_NORMAL, R.style.bt_dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The presenter is built before initViews starts loading, because the loader callback
        // calls addOtherView and bindResponse on it.
        presenter = createPresenter(getActivity());
        TtsManager.speakText(StringUtil.getString(DriverApplication.getAppContext(), R.string.mode_setting_welcome));
        View view = inflater.inflate(R.layout.mode_setting_fragment, container, false);
        initViews(view);
        return view;
    }

    public ModeSettingPresenter createPresenter(Context context) {
        return new ModeSettingPresenter(context, this);
    }

    private void initViews(View view) {
        rootView = view;
        listContainer = view.findViewById(R.id.list_container);
        // Entry animation on the list container; dismissWithAnimation later clears it and plays
        // the exit animation on the same container.
        listContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.scale_anim_in));
        cancelButton = view.findViewById(R.id.cancel_button);
        confirmButton = view.findViewById(R.id.confirm_button);
        scrollView =  view.findViewById(R.id.scroll_view);

        // The response is stored for saveModeSetting and passed to bindResponse even when it is
        // null; only the extra OtherView depends on the filter-order data being present.
        ListenModeLoader.getInstance().load(new ListenModeLoader.ListenModeCallback() {
            @Override
            public void onLoaded(ListenModeResponse response) {
                listenModeResponse = response;
                // Any of response, data or fiterOrder may be missing; each is checked so that the
                // OtherView is added only when all three exist.
                if (listenModeResponse != null && listenModeResponse.data != null && listenModeResponse.data.fiterOrder != null) {
                    OtherView otherView = new OtherView(getActivity());
                    LinearLayout.LayoutParams layoutParams =
                            new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(0, (int)getResources().getDimension(2131167384), 0, 0);
                    otherView.setLayoutParams(layoutParams);
                    // The OtherView's presenter is registered before bindResponse is called below.
                    presenter.addOtherView(otherView.getPresenter(getActivity()));
                    listContainer.addView(otherView);
                }

                presenter.bindResponse(ModeSettingFragment.this, listenModeResponse);
            }
        });
    }

    /**
     * Clears the window background and then dismisses. If the dialog or its window is missing, the
     * exception is caught and logged, and dismiss still runs.
     */
    private void dismissDialog() {
        try {
            getDialog().getWindow().setBackgroundDrawableResource(0);
        } catch (Exception e) {
            Logger.getInstance().error("hide-exception");
        }
        dismiss();
        // Only a hint to the runtime; a collection is not guaranteed.
        System.gc();
    }

    /**
     * Returns a new fragment on each call; nothing is cached, and the lock only serializes
     * construction.
     */
    public static synchronized ModeSettingFragment newInstance() {
        return new ModeSettingFragment();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to the presenter after the superclass has handled it.
        presenter.onActivityResult(requestCode, resultCode, data);
        Logger.getInstance().debug("ModeSettingFragment onActivityResult()");
    }

    @Override
    public void onStart() {
        // Any throwable from the superclass start is swallowed, so the flag, status and location
        // report below still run.
        try {
            super.onStart();
        } catch (Throwable e) {
        }
        isShowing = true;
        // Status is 1 while the dialog is started and 2 after detach, and each change is followed
        // by a location report.
        BroadOrderStatus.status = 1;
        LocationReporter.getInstance().report();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Logger.getInstance().debug("ModeSettingFragment onDetach()");
        isShowing = false;
        BroadOrderStatus.status = 2;
        LocationReporter.getInstance().report();
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.getInstance().debug("ModeSettingFragment onResume()");
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.getInstance().debug("ModeSettingFragment onPause()");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.getInstance().debug("ModeSettingFragment onDestroyView()");
        // When the host is ModeSettingActivity, closing the dialog also finishes that activity;
        // other hosts stay open.
        if (getActivity() != null && getActivity() instanceof ModeSettingActivity) {
            getActivity().finish();
        }
    }

    @Override
    public void setConfirmListener(View.OnClickListener clickListener) {
        confirmButton.setOnClickListener(clickListener);
    }

    @Override
    public void setCancelListener(View.OnClickListener clickListener) {
        cancelButton.setOnClickListener(clickListener);
    }

    @Override
    public void dismissWithAnimation() {
        // Returns without dismissing when the activity is gone or finishing, or when the fragment
        // is not added, because loading the animation needs the activity.
        if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
            return;
        }
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.scale_anim_out);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The dialog is dismissed only when the exit animation ends, so the scale-out
                // plays in full first.
                dismissDialog();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Clearing first means the exit animation replaces any entry animation still in progress.
        listContainer.clearAnimation();
        listContainer.startAnimation(animation);
    }

    @Override
    public void saveModeSetting() {
        // Does nothing when the fragment is detached or the activity is not alive, and in that
        // case it does not dismiss either.
        if (isAdded() && ActivityUtil.isAlive(getActivity())) {
            // With no loaded settings there is nothing to save, so the dialog just closes.
            if (listenModeResponse == null || listenModeResponse.data == null) {
                Logger.getInstance().error("ModeSettingFragment", " mListenModeResponse is null");
                dismissWithAnimation();
                return;
            }
            Logger.getInstance().debug("ModeSettingFragment saveModeSetting");
            ModeSettingHelper.save(listenModeResponse, new ModeSettingHelper.SaveModeCallback() {
                @Override
                public void onSaved(ListenModeResponse response) {
                    // Speaks the destination prompt from the saved response when it is present and
                    // non-empty; otherwise it speaks the generic success string. The dialog closes
                    // in both cases.
                    RealItems.RealDest dest = response.getRealDest();
                    if (dest != null && !StringUtil.isEmpty(dest.tts)) {
                        TtsManager.speak(dest.tts);
                    } else {
                        TtsManager.speakText(StringUtil.getString(DriverApplication.getAppContext(), R.string.mode_setting_save_successed));
                    }
                    dismissWithAnimation();
                }

                // A failed save leaves the dialog open, and nothing is spoken or shown here.
                @Override
                public void onSaveFailed(ListenModeResponse response) {

                }
            });
        }
    }
}
