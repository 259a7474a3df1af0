package com.didi.sdk.business.api;

/** A runtime-permission request (the Android permission, its request code) and its result. */
public final class PermissionApi {
    private PermissionApi() {
    }

    public static class Request {
        private final String permission;
        private final int requestCode;
        private final boolean required;

        public Request(String permission, int requestCode, boolean required) {
            this.permission = permission;
            this.requestCode = requestCode;
            this.required = required;
        }

        /** The Android permission. */
        public String getString() {
            return permission;
        }

        public int getRequestCode() {
            return requestCode;
        }

        /** Whether the driver may not go on without it. */
        public boolean isRequired() {
            return required;
        }
    }

    public interface Callback {
        void onGranted(Request request);

        void onDenied(Request request);
    }
}
