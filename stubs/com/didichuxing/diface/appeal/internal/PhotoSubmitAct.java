// Stand-in for the maker's face-check SDK (com.didichuxing.diface), which the tree lacks.
package com.didichuxing.diface.appeal.internal;

/** The appeal's photo page; only its theme setting is used here (0: light, 1 and 2: dark). */
public class PhotoSubmitAct {
    public static int themeType = 0;
}
