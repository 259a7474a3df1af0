package com.didi.sdk.tools.widgets.tag;

/** A tag chip (the name order and bill tags implement). */
public interface ITag extends TagInfo2 {
}
