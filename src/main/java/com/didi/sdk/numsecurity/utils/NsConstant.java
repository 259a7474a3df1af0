package com.didi.sdk.numsecurity.utils;

public final class NsConstant {
    private NsConstant() {
    }

    /** Who uses the number protection. */
    public static final class RoleIdentity {
        public static final int PASSENGER = 1;
        public static final int DRIVER = 2;
    }

    /** The two sides of a call of the car-hire business. */
    public static final class BizRoleIdentity {
        public static final int ZHUANCHE_PASSENGER = 1;
        public static final int ZHUANCHE_DRIVER = 2;
    }
}
