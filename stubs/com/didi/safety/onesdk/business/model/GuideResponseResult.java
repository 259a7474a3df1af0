// Stand-in for the maker's OneSDK (com.didi.safety.onesdk), which the tree lacks: the guide answer's card and colours.
package com.didi.safety.onesdk.business.model;

import java.util.List;

/**
 * The guide step's answer: the card to capture and the colours of its pages.
 */
public class GuideResponseResult {

    /** Colours of a capture page, as colour strings ("#RRGGBB"). */
    public static class ViewColor {
        public String themeColor;
        public String gradientStartColor;
        public String gradientEndColor;
    }

    /** The card a capture step takes. */
    public static class Card {
        public String cardName;
        public String cardImgDesc;
        public String hintWritingTitle;
        public String previewUrl;
        public int algoType;
        public ViewColor viewColor;
        public List<Card> backupCard;
    }
}
