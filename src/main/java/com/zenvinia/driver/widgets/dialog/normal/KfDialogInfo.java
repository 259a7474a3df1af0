/*
 * Describes one dialog for KfDialogFragment: icon, title and content with their gravities,
 * buttons, header and size flags, spoken text and a show event to track. Code-set fields add the
 * back-key flag, the click callback and the display time. Gson names let the object come from
 * JSON, and the nested builders assemble it in code. KfDialogInfoBuilder.build moves a highlighted
 * first button to the end, so the fragment, which fills slots in list order, does not put that
 * button in the primary slot.
 */
package com.zenvinia.driver.widgets.dialog.normal;

import android.view.Gravity;

import com.didi.sdk.business.view.dialog.normal.KfDialogFragment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 拦截弹窗信息
 */
public class KfDialogInfo implements Serializable {

    @SerializedName("icon")
    public String icon;
    @SerializedName("title")
    public String title;
    /**
     * Both gravity fields are applied as layout gravity of their views and default to START.
     */
    @SerializedName("titleGravity")
    public int titleGravity = Gravity.START;
    @SerializedName("content")
    public String content;
    @SerializedName("contentGravity")
    public int contentGravity = Gravity.START;
    @SerializedName("button")
    public List<KfDialogButtonInfo> button ;
    @SerializedName("page_show_event")
    public PageShowEvent pageShowEvent;
    /**
     * Only 1 shows the close icon in the header.
     */
    @SerializedName("show_header")
    public int showHeader = 0;
    @SerializedName("window_size")
    public int windowSize = 1;
    @SerializedName("tts")
    public String pageShowTts;
    @Expose
    public int buttonLayout = 1;

    /**
     * Marked transient, so Java serialization and Gson's default settings skip it; it never comes
     * from JSON.
     */
    public transient String dialogId;
    /***
     * 点击事件监听
     */
    public KfDialogFragment.ButtonClickListener btnClickCallback;
    /***
     * 是否可以点击返回键来关闭弹窗
     */
    public transient boolean cancelable;
    /***
     * 显示时长，不大于0时不自动关闭
     */
    public int showTime;

    /**
     * One button. Its type 3 keeps the dialog open after a click, and a non-empty url overrides
     * scheme_type in the fragment's click handler.
     */
    public static class KfDialogButtonInfo implements Serializable {

        @SerializedName("text")
        public String text;
        @SerializedName("is_highlight")
        public boolean is_highlight;
        @SerializedName("type")
        public int type;
        @SerializedName("url")
        public String url;
        @SerializedName("scheme_type")
        public int scheme_type;
        @SerializedName("key")
        public String key;
        @SerializedName("click_event")
        public PageShowEvent clickEvent;

        /**
         * build copies every field, mapping highlight to is_highlight and schemeType to
         * scheme_type.
         */
        public static class KfDialogButtonInfoBuilder{
            private String text;
            private boolean highlight;
            private int type;
            private String url;
            private int schemeType;
            private String key;
            private PageShowEvent clickEvent;

            public KfDialogButtonInfoBuilder setText(String text) {
                this.text = text;
                return this;
            }

            public KfDialogButtonInfoBuilder setHighlight(boolean highlight) {
                this.highlight = highlight;
                return this;
            }

            public KfDialogButtonInfoBuilder setType(int type) {
                this.type = type;
                return this;
            }

            public KfDialogButtonInfoBuilder setUrl(String url) {
                this.url = url;
                return this;
            }

            public KfDialogButtonInfoBuilder setSchemeType(int schemeType) {
                this.schemeType = schemeType;
                return this;
            }

            public KfDialogButtonInfoBuilder setKey(String key) {
                this.key = key;
                return this;
            }

            public KfDialogButtonInfoBuilder setClickEvent(PageShowEvent clickEvent) {
                this.clickEvent = clickEvent;
                return this;
            }

            public KfDialogButtonInfo build() {
                KfDialogButtonInfo buttoninfo = new KfDialogButtonInfo();
                buttoninfo.text = text;
                buttoninfo.type = type;
                buttoninfo.is_highlight = highlight;
                buttoninfo.scheme_type = schemeType;
                buttoninfo.url = url;
                buttoninfo.key = key;
                buttoninfo.clickEvent = clickEvent;
                return buttoninfo;
            }
        }
    }

    /**
     * Tracking id and params, used both when the dialog shows and for each button click; params
     * stays null unless JSON or code sets it.
     */
    public static class PageShowEvent {

        @SerializedName("id")
        public String id;
        @SerializedName("params")
        public Map<String, Object> params;

        public PageShowEvent(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }

        public Map<String, Object> getParams() {
            return params;
        }
    }


    /**
     * Collects values and creates a fresh KfDialogInfo in build. titleGravity and contentGravity
     * have no setters and are set through their public fields.
     */
    public static class KfDialogInfoBuilder{
        private String icon;
        private String title;
        public int titleGravity = Gravity.START;
        private String content;
        public int contentGravity = Gravity.START;
        private int showHeader = 0;
        private int windowSize = 1;
        /**
         * Created by the first addButton call, so it stays null when no button is added, and the
         * fragment then shows its default button.
         */
        private ArrayList<KfDialogButtonInfo> buttons;
        private int buttonLayout = 1;
        private PageShowEvent pageShowEvent;
        private boolean cancelable;
        private int showTime;
        private String pageShowTts;
        private KfDialogFragment.ButtonClickListener btnClickCallback;

        public KfDialogInfoBuilder setIcon(String icon) {
            this.icon = icon;
            return this;
        }

        public KfDialogInfoBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public KfDialogInfoBuilder setContent(String content) {
            this.content = content;
            return this;
        }

        public KfDialogInfoBuilder setShowHeader(int showHeader) {
            this.showHeader = showHeader;
            return this;
        }

        public KfDialogInfoBuilder setWindowSize(int windowSize) {
            this.windowSize = windowSize;
            return this;
        }

        /**
         * Null buttons are dropped here, so only non-null items reach the list.
         */
        public KfDialogInfoBuilder addButton(KfDialogButtonInfo b){
            if(null == b){
                return this;
            }
            if(null == buttons){
                buttons = new ArrayList<KfDialogButtonInfo>();
            }
            buttons.add(b);
            return this;
        }

        public KfDialogInfoBuilder setButtonLayout(int buttonLayout) {
            this.buttonLayout = buttonLayout;
            return this;
        }

        public KfDialogInfoBuilder setPageShowEvent(PageShowEvent pageShowEvent) {
            this.pageShowEvent = pageShowEvent;
            return this;
        }

        public KfDialogInfoBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public KfDialogInfoBuilder setShowTime(int showTime) {
            this.showTime = showTime;
            return this;
        }

        public KfDialogInfoBuilder setBtnClickCallback(KfDialogFragment.ButtonClickListener btnClickCallback) {
            this.btnClickCallback = btnClickCallback;
            return this;
        }

        public KfDialogInfoBuilder setPageShowTts(String pageShowTts) {
            this.pageShowTts = pageShowTts;
            return this;
        }

        public KfDialogInfo build(){

            // 第一个按钮高亮时移到最后
            if(buttons != null && buttons.size() >=2) {
                // Example: [highlighted A, B, C] becomes [B, C, A]. A single button is never
                // moved, because the check needs at least two.
                if (buttons.get(0).is_highlight) {
                    // The builder's own list is reordered, and info.button then refers to that
                    // same list, so another build call rotates it again if the new first item is
                    // highlighted.
                    buttons.add(buttons.remove(0));
                }
            }

            KfDialogInfo info = new KfDialogInfo();
            info.icon =icon;
            info.title =title;
            info.titleGravity =titleGravity;
            info.content =content;
            info.contentGravity =contentGravity;
            info.showHeader =showHeader;
            info.windowSize =windowSize;
            info.button = buttons;
            info.buttonLayout =buttonLayout;
            info.pageShowEvent = pageShowEvent;
            // Unless set, cancelable is false and showTime is 0, so the back key cannot close the
            // dialog and no timer closes it.
            info.cancelable =cancelable;
            info.showTime = showTime;
            info.pageShowTts =pageShowTts;
            info.btnClickCallback =btnClickCallback;
            return info;
        }
    }
}
