/*
 * Shows a dialog built from JSON intervene data and switches the manager's intervene state around
 * it. showEndOffIntervene parses the JSON with Gson, fills the title, content and button texts,
 * speaks the content, then shows the dialog non-cancelable. Showing it immediately marks the
 * intervene state active. Either button clears the state again, the right one after submitting a
 * new option, and each change refreshes the order dispatcher.
 */
package com.didi.sdk.business.carstatus;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.didi.sdk.business.api.Logger2;
import com.didi.sdk.business.api.OnlineStateManager;
import com.didi.sdk.business.api.OnlineStateServiceProvider;
import com.didi.sdk.business.api.OnlineStateServiceProvider.SetOnlineStatusResponse;
import com.didi.sdk.business.api.OrderEventDispatcher;
import com.didi.sdk.business.api.TtsPlayer;
import com.didi.sdk.business.view.BaseRawActivity;
import com.didi.sdk.business.view.dialog.KfDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

class OffInterveneDialog extends KfDialog implements KfDialog.OnButtonClickListener {

    public static volatile boolean showing;

    private SetOnlineStatusResponse.OffInterveneData interveneData;

    public static void showEndOffIntervene(String jsonString) {
        OffInterveneDialog offInterveneDialog;
        AppCompatActivity activity = BaseRawActivity.getCurrentCompatActivity();
        // Without a current compat activity nothing is shown and the intervene state is left
        // alone.
        if (activity == null) return;
        offInterveneDialog = new OffInterveneDialog(activity);
        // If the JSON can't be parsed, the dialog keeps its default texts but is still shown.
        offInterveneDialog.loadIntervene(jsonString);
        offInterveneDialog.showDialog(false);
        Logger2.getInstance().trace("showEndOffInterveneDialog--end");
    }

    public OffInterveneDialog(Context context) {
        super(context);
    }

    @Override
    public void showDialog(boolean cancelable) {
        setButtonClickListener(this);
        // The listener is set before showing so clicks reach this dialog; onConfirm then activates
        // the intervene state as soon as the dialog is up.
        super.showDialog(cancelable);
        onConfirm();
    }


    @Override
    public void dismissDialog() {
        // Detaching the listener on dismiss keeps later clicks from changing the state again.
        setButtonClickListener((OnButtonClickListener) null);
        super.dismissDialog();
    }

    protected void onConfirm() {
        applyOffState(true);
    }

    protected void onCancel() {
        applyOffState(false);
    }

    private void loadIntervene(String jsonString) {
        SetOnlineStatusResponse.OffInterveneData data = parseIntervene(jsonString);
        if (data == null) return;
        interveneData = data;
        applyTexts(data);
        applyButtons(data);
    }

    private void applyTexts(SetOnlineStatusResponse.OffInterveneData data) {
        setTitleText(data.title);
        setContentText(data.content);
        TtsPlayer.getInstance().speak(data.content);
    }

    private void applyButtons(SetOnlineStatusResponse.OffInterveneData data) {
        setRightButtonText(data.rightButton);
        setLeftButtonText(data.leftButton);
    }

    private void reportIntervene() {
        OnlineStateManager.getInstance().submitOption(OnlineStateServiceProvider.OnlineStateOption.create());
    }

    private SetOnlineStatusResponse.OffInterveneData parseIntervene(String jsonString) {
        SetOnlineStatusResponse.OffInterveneData data = null;

        try {
            Type type = new TypeToken<SetOnlineStatusResponse.OffInterveneData>() {
            }.getType();
            // Gson yields null for a null string, and any parse exception is logged and also
            // yields null.
            data = new Gson().fromJson(jsonString, type);
        } catch (Exception e) {
            Logger2.getInstance().info("deserialize jsonString to OffInterveneData has error");
        }

        return data;
    }

    @Override
    public void onLeftClick() {
        onCancel();
    }

    @Override
    public void onRightClick() {
        // The new option is submitted before the state is cleared.
        reportIntervene();
        onCancel();
    }

    /**
     * Static so the state can be set without an instance; every change is followed by a dispatcher
     * refresh.
     */
    public static void applyOffState(boolean off) {
        OnlineStateManager.getInstance().getInterveneState().setActive(off);
        OrderEventDispatcher.getInstance().refresh();
    }

}
