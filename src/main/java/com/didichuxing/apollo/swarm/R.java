package com.didichuxing.apollo.swarm;

public final class R {
    public static final class color {
        private color(){}
    }

    public static final class drawable {
        private drawable(){}
    }

    public static final class style {
        private style(){}
    }

    public static final class string {
        private string(){}
    }
}
