package com.didi.sdk.view.picker;

/** The divider lines between the rows of a FreePicker's columns. */
public class DividerParam {
    public int dDividerHeight;
    public int dDividerColor;
}
