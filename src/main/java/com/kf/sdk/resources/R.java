package com.kf.sdk.resources;

public final class R {
    public static final class color {
        private color() {}
    }

    public static final class dimen {
        private dimen() {}
    }

    public static final class drawable {
        private drawable() {}
    }

    public static final class string {
        private string() {}
    }
}
