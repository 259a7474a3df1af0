package com.garvidor.didi.ipcall.nmodel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * An intercept page (a tip dialog): header, title, content, an optional link and up to four
 * buttons. Button type 1 is the primary action and type 2 the secondary one.
 */
public class NInterceptPageInfo implements Serializable {

    /** 0 hides the header, 1 shows it with a close button, other values show it without. */
    public int show_header = 1;
    public String title;
    public String content;
    public String link_text;
    public String link_url;
    /** 1 puts the second button in the primary row. */
    public int buttonLayout;
    public List<InterceptPageButton> button = new ArrayList<InterceptPageButton>();

    public static class InterceptPageButton implements Serializable {
        public int type;
        public String text;
        public boolean highlight;
        public String extras;

        public static class Builder {
            private final InterceptPageButton b = new InterceptPageButton();

            public Builder type(int type) {
                b.type = type;
                return this;
            }

            public Builder text(String text) {
                b.text = text;
                return this;
            }

            public Builder highlight(boolean highlight) {
                b.highlight = highlight;
                return this;
            }

            public Builder extras(String extras) {
                b.extras = extras;
                return this;
            }

            public InterceptPageButton build() {
                return b;
            }
        }
    }

    /** An analytics event the page asks to record. */
    public static class TrackEvent implements Serializable {
        public String id;
        public Map<String, Object> params;
    }

    public static class Builder {
        private final NInterceptPageInfo info = new NInterceptPageInfo();

        public Builder title(String title) {
            info.title = title;
            return this;
        }

        public Builder content(String content) {
            info.content = content;
            return this;
        }

        public Builder showHeader(int showHeader) {
            info.show_header = showHeader;
            return this;
        }

        public Builder link(String text, String url) {
            info.link_text = text;
            info.link_url = url;
            return this;
        }

        public Builder buttonLayout(int layout) {
            info.buttonLayout = layout;
            return this;
        }

        public Builder addButton(InterceptPageButton button) {
            if (button != null) {
                info.button.add(button);
            }
            return this;
        }

        public NInterceptPageInfo build() {
            return info;
        }
    }
}
