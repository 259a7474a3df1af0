// Stand-in for the maker's navigation SDK (com.didi.nav), which the tree lacks.
package com.didi.nav.sdk.common.widget.skin;

/** The navigation pages' skin: day or night. */
public final class SkinManager {
    public static final int SKIN_DAY = 0;
    public static final int SKIN_NIGHT = 1;
    private static int skin = SKIN_DAY;

    private SkinManager() {
    }

    public static int getSkin() {
        return skin;
    }

    public static void setSkin(int value) {
        skin = value;
    }
}
