package com.didi.sdk.tools.widgets.tag;

/** A tag chip: optional icon, text, text colour and one background colour (or two for a gradient). */
public interface TagInfo2 {
    String optIconUrl();

    String[] optBackgroundColors();

    String optText();

    String optTextColor();
}
