package com.didi.sdk.business.api;

import android.app.Dialog;
import android.content.Context;

import androidx.fragment.app.DialogFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's dialogs and loading indicators, as ServiceRegistry registers them
 * (DialogServiceProviderImpl). DialogManager forwards to it. A dialog is described by a
 * DialogInfo (title, content, buttons, tracking events), built by hand or read from a reply.
 */
public interface DialogServiceProvider {
    /** Button type 2 is the negative (cancel) button; back and close report it too. */
    int BUTTON_NEGATIVE = 2;

    /**
     * Shows info in dialog, or in the app's standard dialog when dialog is null; button clicks are
     * reported to listener as (button type, scheme type, key). Returns the shown fragment, or null
     * when there is no activity to show it in.
     */
    DialogFragment showDialog(Context context, DialogInfo info, DialogFragment dialog, DialogClickListener listener);

    /** Shows a loading indicator (made by factory when given); timeoutMs > 0 dismisses it then. */
    LoadingDialog showLoading(Context context, String message, boolean cancelable, long timeoutMs, DialogCallback<?> factory);

    /** Dismisses the loading indicators shown in context's activity, or all when context is null. */
    void dismissLoading(Context context);

    /** Dismisses the dialogs shown in context's activity, or all when context is null. */
    void dismissDialogs(Context context);

    DialogConfig getDialogConfig();

    /** A click on a dialog button: its type, scheme type and key. */
    interface DialogClickListener {
        void onClick(int type, int schemeType, String key);
    }

    interface OnDialogClickListener extends DialogClickListener {
    }

    interface ButtonClickCallback extends DialogClickListener {
    }

    /** Positive / negative results of a dialog, and, for loading dialogs, the dialog to show. */
    interface DialogCallback<T> {
        default void onPositive(String key, T data, String extra) {
        }

        default void onNegative(String key, T data, String extra) {
        }

        default void onResult(String key, T data, String extra) {
        }

        /** The loading dialog to show, or null for the standard one. */
        default Dialog provideDialog(Context context, boolean normalTheme) {
            return null;
        }
    }

    abstract class SimpleDialogCallback<T> implements DialogCallback<T> {
    }

    /** Confirm / cancel of a dialog, or the dialog fragment to show for an info. */
    interface DialogListener {
        default void onConfirm(String key, Object data, String extra) {
        }

        default void onCancel(String key, Object data, String extra) {
        }

        default DialogFragment provideDialog(DialogInfo info) {
            return null;
        }
    }

    /** A dialog callback whose positive button is the hook's action. */
    interface HookListener extends DialogCallback<Object> {
        void onHookAction(String name, Object data, String payload);

        @Override
        default void onPositive(String key, Object data, String extra) {
            onHookAction(key, data, extra);
        }
    }

    interface InterceptCallback<T> {
        void onSuccess(String key, T data, String reason);

        void onFail(String key, T data, String reason);
    }

    interface ConfirmCallback<T> {
        void onSuccess(String key, T data, String reason);
    }

    /** A loading indicator. */
    interface Loading {
        Dialog show();

        boolean isShowing();

        void dismiss();
    }

    interface LoadingDialog extends Loading {
    }

    /** How the app shows dialogs: one at a time, and for how long at most. */
    class DialogConfig implements Serializable {
        public boolean singleInstance = true;
        public long maxShowTime;
    }

    /** What a dialog shows. Public fields, so that replies can be read into it with gson. */
    class DialogInfo implements Serializable {
        public int type;
        public int style;
        public String title;
        public String content;
        public String icon;
        public String highColor;
        public String pageShowTts;
        public List<DialogButtonInfo> button = new ArrayList<>();
        public boolean cancelable;
        public boolean showCancelButton;
        public int showHeader;
        public int buttonLayout;
        public int titleGravity;
        public int contentGravity;
        public int contentType;
        /** The order the dialog is about, if any. */
        public String orderId;
        public int windowSize;
        public int priority;
        public int scene;
        /** Seconds the dialog stays before it closes itself; 0 keeps it. */
        public int showTime;
        public TrackEvent pageShowEvent;
        public transient DialogClickListener btnClickCallback;
        public transient DialogCloseCallback closeClickCallBack;
        public transient DialogListener listener;

        public DialogInfo() {
        }

        public interface DialogCloseCallback {
            void onClose();
        }

        public interface OnCloseListener extends DialogCloseCallback {
        }

        public interface DialogListener {
            void onDismiss();
        }

        /** A tracking event: its id and parameters. */
        public static class TrackEvent implements Serializable {
            public String id;
            public Map<String, Object> params = new HashMap<>();

            public TrackEvent() {
            }

            public TrackEvent(String id) {
                this.id = id;
            }

            public TrackEvent(String id, Map<String, Object> params) {
                this.id = id;
                if (params != null) this.params = params;
            }

            public String getId() {
                return id;
            }

            public void setParams(Map<String, ?> params) {
                this.params = params == null ? new HashMap<>() : new HashMap<String, Object>(params);
            }

            public Map<String, Object> getParams() {
                return params;
            }

            public TrackEvent put(String key, Object value) {
                params.put(key, value);
                return this;
            }
        }

        /** A button: text, type (2 = negative), what it opens (url / scheme_type) and its key. */
        public static class DialogButtonInfo implements Serializable {
            public String text;
            public int type;
            public String url;
            public int scheme_type;
            public String key;
            public boolean is_highlight;
            public boolean enabled = true;
            public boolean autoDismiss = true;
            public int position = -1;
            public TrackEvent clickEvent;

            public DialogButtonInfo() {
            }

            public static class DialogButtonInfoBuilder {
                private final DialogButtonInfo info = new DialogButtonInfo();

                public DialogButtonInfoBuilder setText(String text) { info.text = text; return this; }
                public DialogButtonInfoBuilder text(String text) { return setText(text); }
                public DialogButtonInfoBuilder setType(int type) { info.type = type; return this; }
                public DialogButtonInfoBuilder type(int type) { return setType(type); }
                public DialogButtonInfoBuilder setStyle(int type) { return setType(type); }
                public DialogButtonInfoBuilder style(int type) { return setType(type); }
                public DialogButtonInfoBuilder setHighlight(boolean on) { info.is_highlight = on; return this; }
                public DialogButtonInfoBuilder setHighLight(boolean on) { return setHighlight(on); }
                public DialogButtonInfoBuilder highlight(boolean on) { return setHighlight(on); }
                public DialogButtonInfoBuilder setUrl(String url) { info.url = url; return this; }
                public DialogButtonInfoBuilder setLink(String url) { return setUrl(url); }
                public DialogButtonInfoBuilder link(String url) { return setUrl(url); }
                public DialogButtonInfoBuilder setJumpUrl(String url) { return setUrl(url); }
                public DialogButtonInfoBuilder setTarget(String url) { return setUrl(url); }
                public DialogButtonInfoBuilder setTarget(int schemeType) { return setActionType(schemeType); }
                public DialogButtonInfoBuilder setActionType(int schemeType) { info.scheme_type = schemeType; return this; }
                public DialogButtonInfoBuilder setAction(int schemeType) { return setActionType(schemeType); }
                public DialogButtonInfoBuilder setOperation(int schemeType) { return setActionType(schemeType); }
                public DialogButtonInfoBuilder setTag(String key) { info.key = key; return this; }
                public DialogButtonInfoBuilder setKey(String key) { return setTag(key); }
                public DialogButtonInfoBuilder setId(int id) { return setTag(String.valueOf(id)); }
                public DialogButtonInfoBuilder setButtonIndex(int index) { info.position = index; return this; }
                public DialogButtonInfoBuilder setPosition(int index) { return setButtonIndex(index); }
                public DialogButtonInfoBuilder setClickEvent(TrackEvent event) { info.clickEvent = event; return this; }
                public DialogButtonInfoBuilder clickEvent(TrackEvent event) { return setClickEvent(event); }
                public DialogButtonInfoBuilder setTrackEvent(TrackEvent event) { return setClickEvent(event); }
                public DialogButtonInfoBuilder trackEvent(TrackEvent event) { return setClickEvent(event); }
                public DialogButtonInfoBuilder setEnabled(boolean on) { info.enabled = on; return this; }
                public DialogButtonInfoBuilder enabled(boolean on) { return setEnabled(on); }
                public DialogButtonInfoBuilder setAutoDismiss(boolean on) { info.autoDismiss = on; return this; }
                public DialogButtonInfoBuilder setDismiss(boolean on) { return setAutoDismiss(on); }
                public DialogButtonInfoBuilder setCancelable(boolean on) { return setAutoDismiss(on); }

                public DialogButtonInfo build() {
                    return info;
                }
            }

            public static class Builder extends DialogButtonInfoBuilder {
            }
        }

        public static class DialogInfoBuilder {
            private final DialogInfo info = new DialogInfo();

            public DialogInfoBuilder setTitle(String title) { info.title = title; return this; }
            public DialogInfoBuilder title(String title) { return setTitle(title); }
            public DialogInfoBuilder setContent(String content) { info.content = content; return this; }
            public DialogInfoBuilder content(String content) { return setContent(content); }
            public DialogInfoBuilder setMessage(String content) { return setContent(content); }
            public DialogInfoBuilder setDetail(String content) { return setContent(content); }
            public DialogInfoBuilder setImageUrl(String url) { info.icon = url; return this; }
            public DialogInfoBuilder imageUrl(String url) { return setImageUrl(url); }
            public DialogInfoBuilder setType(int type) { info.type = type; return this; }
            public DialogInfoBuilder setDialogType(int type) { return setType(type); }
            public DialogInfoBuilder setStyle(int style) { info.style = style; return this; }
            public DialogInfoBuilder setWindowSize(int size) { info.windowSize = size; return this; }
            public DialogInfoBuilder setButtonStyle(int layout) { info.buttonLayout = layout; return this; }
            public DialogInfoBuilder setContentType(int type) { info.contentType = type; return this; }
            public DialogInfoBuilder setPriority(int priority) { info.priority = priority; return this; }
            public DialogInfoBuilder setScene(int scene) { info.scene = scene; return this; }
            public DialogInfoBuilder setGravity(int gravity) { info.contentGravity = gravity; return this; }
            public DialogInfoBuilder setCancelable(boolean on) { info.cancelable = on; return this; }
            public DialogInfoBuilder cancelable(boolean on) { return setCancelable(on); }
            public DialogInfoBuilder showCancelButton(boolean on) { info.showCancelButton = on; return this; }
            /** Seconds the dialog stays; callers passing milliseconds (> 1000) are converted. */
            public DialogInfoBuilder duration(int time) { info.showTime = time > 1000 ? time / 1000 : time; return this; }
            public DialogInfoBuilder addButton(DialogButtonInfo button) { if (button != null) info.button.add(button); return this; }
            public DialogInfoBuilder button(DialogButtonInfo button) { return addButton(button); }
            public DialogInfoBuilder setButton(DialogButtonInfo button) { return addButton(button); }
            public DialogInfoBuilder setPageShowEvent(TrackEvent event) { info.pageShowEvent = event; return this; }
            public DialogInfoBuilder pageShowEvent(TrackEvent event) { return setPageShowEvent(event); }
            public DialogInfoBuilder setShowEvent(TrackEvent event) { return setPageShowEvent(event); }
            public DialogInfoBuilder showTrackEvent(TrackEvent event) { return setPageShowEvent(event); }
            public DialogInfoBuilder setTrackEvent(TrackEvent event) { return setPageShowEvent(event); }
            public DialogInfoBuilder trackEvent(TrackEvent event) { return setPageShowEvent(event); }
            public DialogInfoBuilder setClickListener(DialogClickListener l) { info.btnClickCallback = l; return this; }
            public DialogInfoBuilder clickListener(DialogClickListener l) { return setClickListener(l); }
            public DialogInfoBuilder setCloseCallback(DialogCloseCallback c) { info.closeClickCallBack = c; return this; }
            public DialogInfoBuilder setListener(DialogListener l) { info.listener = l; return this; }

            public DialogInfo build() {
                return info;
            }
        }

        public static class Builder extends DialogInfoBuilder {
        }
    }
}
