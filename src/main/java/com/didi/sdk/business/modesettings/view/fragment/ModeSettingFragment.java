/*
 * Dialog fragment for the mode settings. When its view is created it makes a ModeSettingPresenter,
 * reads the cached mode response, adds an OtherView if that response has order-filter data, and
 * pushes the response through the presenter, which wires the close and save buttons back to this
 * fragment. Save sends the cached response through ModeSettingsHelper and, on success, passes a
 * result text to ModeSettingsKt before closing. Lifecycle callbacks track page views, flip a
 * static showing flag and the broadcast-order mode, and restore the status bar or finish the
 * hosting ModeSettingActivity.
 */
package com.didi.sdk.business.modesettings.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.didi.sdk.business.modesettings.ListenModeStatusBar;
import com.didi.sdk.business.modesettings.ModeSettingStore;
import com.didi.sdk.business.modesettings.ModeSettingsHelper;
import com.didi.sdk.business.modesettings.ModeSettingsKt;
import com.didi.sdk.business.modesettings.model.ListenModeResponse;
import com.didi.sdk.business.modesettings.model.RealItems;
import com.didi.sdk.business.modesettings.view.ModeSettingActivity;
import com.didi.sdk.business.modesettings.view.widgets.other.OtherView;
import com.didi.sdk.tools.utils.AndroidUtil;
import com.didi.sdk.tools.utils.SpannableUtilsKt;

/**
 * 模式设置弹窗
 */
public class ModeSettingFragment extends DialogFragment implements ModeSettingView {
    private ModeSettingPresenter presenter;

    private LinearLayout container;
    private View saveButton;
    private View closeButton;
    private ScrollView scrollView;
    private View rootView;

    private ListenModeResponse modeResponse;

    /**
     * Static, so it is shared by all instances: set in onStart and cleared in onDetach by
     * whichever instance ran last.
     */
    public static boolean isShowing;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ModeSettingsKt.trackPageView("ModeSettingFragment ->  onCreate()");

        int style = STYLE_NORMAL;
        int theme = 2131820813;
        setStyle(style, theme);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The presenter must exist before bindViews, which registers a listener on it and sends it
        // the response.
        presenter = createPresenter(getActivity());
        ModeSettingsKt.codeOfWithDefault(ModeSettingsKt.getAppContext().getString(2131756428), 0);
        View view = inflater.inflate(2131493144, container, false);
        bindViews(view);
        return view;
    }

    public ModeSettingPresenter createPresenter(Context context) {
        return new ModeSettingPresenter(context, this);
    }

    private void bindViews(View view) {
        rootView = view;
        container = view.findViewById(2131297956);
        saveButton = view.findViewById(2131298257);
        closeButton = view.findViewById(2131297955);
        scrollView = view.findViewById(2131297965);

        // Read from the store's cache rather than from arguments; it may be null, and
        // saveModeSetting later uses this same object.
        modeResponse = ModeSettingStore.getInstance().readCachedResponse();
        if (modeResponse != null && modeResponse.data != null && modeResponse.data.fiterOrder != null) {
            int margin = (int) getResources().getDimension(2131167390);
            OtherView otherView = new OtherView(getActivity());
            LinearLayout.LayoutParams otherParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            otherParams.setMargins(0, margin, 0, 0);
            otherView.setLayoutParams(otherParams);
            // Added as a listener before onFragmentResponse below, so the OtherView presenter
            // receives the same response; without filter data no extra view or listener is added.
            presenter.addListener(otherView.getPresenter(getActivity()));
            container.addView(otherView);
        }

        // Called even when the cached response is null; the presenter still wires both buttons,
        // and the null case is handled at save time.
        presenter.onFragmentResponse(this, modeResponse);
    }

    private void closeSelf() {
        try {
            // Each step has its own try, so dismiss is still attempted when the dialog or its
            // window is null and this line throws.
            this.getDialog().getWindow().setBackgroundDrawableResource(0);
        } catch (Exception e) {
            ModeSettingsKt.logError("ModeSettingFragment -> hide-exception", e);
        }
        try {
            this.dismiss();
        } catch (Exception e) {
            ModeSettingsKt.logError("ModeSettingFragment -> dismiss-exception", e);
        }
        System.gc();
    }

    public synchronized static ModeSettingFragment newInstance() {
        ModeSettingFragment fragment = new ModeSettingFragment();

        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The presenter passes the result on only to its listeners, such as the OtherView
        // presenter.
        presenter.onActivityResult(requestCode, resultCode, data);

        ModeSettingsKt.trackPageView("ModeSettingFragment ->  onActivityResult()");
    }

    @Override
    public void onStart() {
        // Any Throwable from the base onStart is swallowed so the flag, mode and session calls
        // below still run.
        try {
            super.onStart();
        } catch (Throwable t) {
            // ignore
        }
        isShowing = true;
        // Mode 1 while the dialog is shown, mode 2 once it detaches; both paths then call
        // stopSession.
        ModeSettingsKt.setBroadOrderMode(1);

        ModeSettingsKt.stopSession();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        ModeSettingsKt.trackPageView("ModeSettingFragment ->  onDetach()");
        isShowing = false;
        ModeSettingsKt.setBroadOrderMode(2);

        ModeSettingsKt.stopSession();
    }


    @Override
    public void onResume() {
        super.onResume();
        ModeSettingsKt.trackPageView("ModeSettingFragment ->  onResume()");

        // Runs one second after resume; the activity is checked again inside because the fragment
        // may be detached by then.
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                final FragmentActivity activity = getActivity();
                if (activity != null) {
                    ListenModeStatusBar.setDefaultStatusBar(activity);
                }

            }
        }, 1000);

    }



    @Override
    public void onPause() {
        super.onPause();
        ModeSettingsKt.trackPageView("ModeSettingFragment ->  onPause()");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        ModeSettingsKt.trackPageView("ModeSettingFragment ->  onDestroyView()");
        // When hosted by ModeSettingActivity, tearing down this view finishes that activity; any
        // other host gets its transparent status bar back.
        final FragmentActivity activity = getActivity();
        if (activity != null) {
            if( activity instanceof ModeSettingActivity) {
                activity.finish();
            }else{
                ListenModeStatusBar.setTransparentStatusBar(activity);
            }

        }

    }

    @Override
    public void setCloseListener(View.OnClickListener listener) {
        closeButton.setOnClickListener(listener);
    }

    @Override
    public void setSaveListener(View.OnClickListener listener) {
        saveButton.setOnClickListener(listener);
    }

    @Override
    public void closeDialog() {
        closeSelf();
    }

    @Override
    public void saveModeSetting() {
        if (!this.isAdded() || AndroidUtil.isActivityDestroyed(getActivity())) {
            return;
        }

        if (modeResponse == null || modeResponse.data == null) {
            ModeSettingsKt.trackPageView("ModeSettingFragment ->  mListenModeResponse is null");
            //フラグメント開いているうちにレスポンス無かったら閉じる
            closeDialog();
            return;
        }
        ModeSettingsKt.trackPageView("ModeSettingFragment ->  saveModeSetting");
        ModeSettingsHelper.saveListenMode(modeResponse, new ModeSettingsHelper.ModeSaveListener() {
            @Override
            public void onSaveSuccess(final ListenModeResponse response) {

                // Picks the message: a non-blank tts on the real destination is passed as is;
                // otherwise a default string is used, switched to a second one when the
                // destination box data holds an address value.
                RealItems.RealDest realDest = response.getRealDest();
                if (realDest != null && !SpannableUtilsKt.isBlankText(realDest.tts)) {
                    ModeSettingsKt.codeOf(realDest.tts);
                } else {
                    int resId = 2131756433;
                    if(realDest != null && realDest.destSetBoxData != null && realDest.destSetBoxData.addrInfo != null
                            && realDest.destSetBoxData.addrInfo.value != null){
                        resId = 2131756429;
                    }
                    ModeSettingsKt.codeOfWithDefault(ModeSettingsKt.getAppContext().getString(resId), 0);
                }
                // Closing happens only on success; onSaveFailure is empty, so a failed save leaves
                // the dialog open for another try.
                closeDialog();
            }

            @Override
            public void onSaveFailure(ListenModeResponse response) {
            }
        });
    }


}
