/*
 * Declares the contracts of three permission flows and contains nothing that runs.
 * PermissionChecker covers the initial step and a successful or failed request, reporting through
 * PermissionCallback. RecordPermissionChecker adds a Permission object for each step, and
 * StoragePermissionChecker adds one for storage. The location flow has its own parallel set of the
 * same shape: IPermission, IPermissionListener and IPermissionHandler.
 */
package com.didi.sdk.business.api;

import androidx.fragment.app.FragmentActivity;

/** The types of the app's permission flows (microphone, storage, location). */
public interface PermissionServiceProvider {
    /** A permission as a flow step asks for it. */
    interface Permission {
        Class<?> checkerClass();

        String permissionName();

        boolean isRequired();

        boolean isStrict();

        String displayName();

        /** The step: 0 initial, 1 request, 2 denied, 3 full. */
        int type();

        int scene();
    }

    interface PermissionCallback {
        void onGranted(Permission permission);

        void onDenied(Permission permission);
    }

    /** The steps of a permission flow. */
    interface PermissionChecker {
        /**
         * onInitial takes no callback; only the two request outcomes report through
         * PermissionCallback.
         */
        void onInitial(FragmentActivity activity, Permission permission);

        void onRequestSuccess(FragmentActivity activity, PermissionCallback callback, Permission permission);

        void onRequestFailed(FragmentActivity activity, PermissionCallback callback, Permission permission);
    }

    interface RecordPermissionChecker extends PermissionChecker {
        void dismissDialog(Permission permission);

        /**
         * These four getters match, by name, the step codes listed on Permission.type(): initial,
         * request, denied and full.
         */
        Permission initialPermission();

        Permission requestPermission();

        Permission deniedPermission();

        Permission fullPermission();

        boolean isGranted();
    }

    interface StoragePermissionChecker extends PermissionChecker {
        Permission storagePermission();
    }

    /** A location permission step. */
    interface IPermission {
        String permissionName();

        String displayName();

        /**
         * handlerClass does for the location flow what checkerClass does in Permission.
         */
        Class<?> handlerClass();

        boolean isAlwaysRequired();

        boolean isBackground();

        int level();

        int type();
    }

    interface IPermissionListener {
        void onGranted(IPermission permission);

        void onDenied(IPermission permission);
    }

    /** The location permission flow. */
    interface IPermissionHandler {
        void showExplanation(FragmentActivity activity, IPermission permission);

        void afterGranted(FragmentActivity activity, IPermissionListener listener, IPermission permission);

        void afterDenied(FragmentActivity activity, IPermissionListener listener, IPermission permission);

        /**
         * The handler's four getters give the IPermission values of the location flow, the same
         * type its showExplanation, afterGranted and afterDenied methods take.
         */
        IPermission getFineLocationPermission();

        IPermission getBackgroundLocationRequestPermission();

        IPermission getFineLocationSettingsPermission();

        IPermission getBackgroundLocationPermission();
    }
}
