/*
 * Checks and requests Android runtime permissions for audio recording, external storage, the
 * camera and the overlay (float window) setting, and reports each outcome through
 * PermissionCallback. A permission counts as held only when both the manifest-level check and the
 * AppOps check pass. Requests start at ensurePermission or requestPermission, which first consult
 * shouldRequestPermission. That method keeps the last rationale flag per permission in KvStorage,
 * so its answer depends on the previous call. Actual requests are sent from a headless
 * PermisCheckSupportFragment found by tag, whose PermissionRequestTracker holds callbacks keyed by
 * request code until a system result, an activity result or a page start delivers them; without a
 * FragmentActivity the request falls back to ActivityCompat and no callback is made.
 */
package com.zenvinia.driver.audiorecorder.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseBooleanArray;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.didi.sdk.foundation.logger.Logger;
import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;

import com.didi.sdk.business.api.AppContextProvider;
import com.didi.sdk.business.api.AppStateService;
import com.didi.sdk.business.api.EventService;
import com.didi.sdk.business.audiorecorder.utils.RecordLogger;
import com.didi.sdk.foundation.storage.KvStorage;
import com.didi.sdk.foundation.storage.StorageFactory;
import com.zenvinia.driver.util.ActivityUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 运行时权限检查工具
 */
public final class PermissionUtil {

    /**
     * Serves both as the log prefix and as the name of the KvStorage opened below, so changing the
     * text also switches storage and loses the remembered rationale flags.
     */
    private static final String TAG = "PermissionUtil -> ";

    // Remembers the last shouldShowRequestPermissionRationale result per permission.
    private static final KvStorage log = new StorageFactory().open(TAG);

    /**
     * Can be called synchronously inside the request call (already granted, or the settings-page
     * case) or later from the helper fragment's lifecycle callbacks; ctx can be null when it comes
     * from a detached fragment's getActivity().
     */
    public interface PermissionCallback {

        /**
         * 授权成功回调
         *
         * @param ctx        触发获取权限的Context
         * @param permission 对应的权限名称
         */
        void onGranted(Activity ctx, String permission);

        /**
         * 授权失败回调
         *
         * @param ctx         触发获取权限的Context
         * @param permission  对应的权限名称
         * @param showGoToSet 是否需要显示跳转应用设置界面
         */
        void onDenied(Activity ctx, String permission, boolean showGoToSet);
    }

    public static boolean hasWriteExternalStoragePermission() {
        return hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Completes synchronously with onGranted when storage is already held; otherwise the answer
     * comes later through the helper fragment under request code 274, or never, outside a
     * FragmentActivity.
     */
    public static void requestWriteExternalStorage(Activity ctx, PermissionCallback callback) {
        ensurePermission(ctx, Manifest.permission.WRITE_EXTERNAL_STORAGE, callback);
    }

    public static boolean hasRecordAudioPermission() {
        return hasPermission(Manifest.permission.RECORD_AUDIO);
    }

    public static void requestRecordAudio(Activity ctx, PermissionCallback callback) {
        ensurePermission(ctx, Manifest.permission.RECORD_AUDIO, callback);
    }

    /**
     * Goes straight to the fragment under the key permission_float_window (request code 275)
     * without first checking whether overlay drawing is already allowed; outside a
     * FragmentActivity nothing is opened and no callback is made.
     */
    public static void requestFloatWindow(Activity ctx, PermissionCallback callback) {
        requestWithFragment(ctx, "permission_float_window", callback);
    }

    public static boolean hasFloatWindowPermission() {
        Context context = AppContextProvider.getInstance().getContext();
        // Below Android 6.0 there is no runtime overlay grant, so the answer is true; on newer
        // versions a missing application context yields false.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || (context != null && Settings.canDrawOverlays(context));
    }

    public static boolean hasPermission(String permission) {
        // Both checks must pass: for example a manifest grant with an AppOps mode of MODE_IGNORED
        // returns false. The AppOps side reports allowed for anything it cannot map or look up, so
        // for such permissions only the manifest check decides.
        return checkPackagePermission(permission) && checkAppOpsPermission(permission);
    }

    public static void requestPermission(Activity ctx, String permission, PermissionCallback callback) {
        // When shouldRequestPermission reports the never-ask-again pattern, the caller is told to
        // offer the settings page instead of sending a request. Whether the permission is already
        // held is not checked here; ensurePermission does that first.
        boolean needAppSet = shouldRequestPermission(ctx, permission);
        if (needAppSet) {
            callback.onDenied(ctx, permission, true);
        } else {
            requestWithFragment(ctx, permission, callback);
        }
    }

    public static void ensurePermission(Activity ctx, String permission, PermissionCallback callback) {
        if (hasPermission(permission)) {
            callback.onGranted(ctx, permission);
        } else {
            requestPermission(ctx, permission, callback);
        }
    }

    /**
     * Check AndroidManifest permission.
     */
    private static boolean checkPackagePermission(String permission) {
        try {
            int checkResult;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                checkResult = ContextCompat.checkSelfPermission(AppContextProvider.getInstance().getContext(), permission);
            } else {
                checkResult = PermissionChecker.checkSelfPermission(AppContextProvider.getInstance().getContext(), permission);
            }

            // Any exception counts as not granted.
            return checkResult == PackageManager.PERMISSION_GRANTED;
        } catch (Exception e) {
            RecordLogger.log(TAG, "Failed to check pkgPermis. ", e.getMessage());
        }

        return false;
    }

    /**
     * Check System Runtime permission from {@link AppOpsManager}.
     */
    private static boolean checkAppOpsPermission(String permission) {
        // AppOpsManager exists only from API 19, so earlier versions rely on the manifest check
        // alone.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return true;
        }

        Context app = AppContextProvider.getInstance().getContext();

        AppOpsManager appOpsMgr = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        // A missing AppOps service counts as allowed, again leaving the decision to the manifest
        // check.
        if (appOpsMgr == null) {
            RecordLogger.log(TAG, "checkRuntimePermission canceled.");
            return true;
        }

        final int checkResult;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // API 23+ offers a public string-based checkOp; older versions need the hidden
            // int-based variant, reached through reflection.
            checkResult = checkOpsPermission(appOpsMgr, permission, app.getPackageName());
        } else {
            checkResult = checkOpsPermissionLegacy(appOpsMgr, permission, app.getPackageName());
        }

        // MODE_IGNORED, MODE_ERRORED and MODE_DEFAULT all count as not allowed.
        return checkResult == AppOpsManager.MODE_ALLOWED;
    }

    private static int checkOpsPermissionLegacy(AppOpsManager appOpsManager, String permission, String packageName) {
        // Starting at MODE_ALLOWED means a failed reflective lookup or an unmapped permission is
        // treated as allowed.
        int checkResult = AppOpsManager.MODE_ALLOWED;

        try {
            String fieldName = toAppOpsFieldName(permission);
            // The op code is a hidden int constant on AppOpsManager, read by the name from
            // toAppOpsFieldName; a permission that method cannot map throws, and the result stays
            // MODE_ALLOWED.
            Field field = AppOpsManager.class.getDeclaredField(fieldName);
            field.setAccessible(true);
            int op = (Integer) field.get(appOpsManager);

            Method method = AppOpsManager.class.getDeclaredMethod("checkOp", int.class, int.class, String.class);
            method.setAccessible(true);
            // Binder.getCallingUid() returns this process's own uid when not inside a binder call,
            // so the op is checked for this app.
            checkResult = (Integer) method.invoke(appOpsManager, op, Binder.getCallingUid(), packageName);
        } catch (Exception e) {
            RecordLogger.log(TAG, "Failed to checkOpsPermission for targetApi 19. ", e.getMessage());
        }

        return checkResult;
    }

    private static String toAppOpsFieldName(String permission) {
        String target = null;

        switch (permission) {
            case Manifest.permission.RECORD_AUDIO:
                target = "OP_RECORD_AUDIO";
                break;
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                target = "OP_WRITE_EXTERNAL_STORAGE";
                break;
            default:
        }

        // Unmapped permissions throw so the reflective caller falls back to its MODE_ALLOWED
        // default; a null permission already throws at the switch.
        if (TextUtils.isEmpty(target)) {
            throw new IllegalArgumentException("Failed to convert permission to AppOps field name. " + permission);
        }

        return target;
    }

    private static int checkOpsPermission(AppOpsManager appOpsManager, String permission, String packageName) {
        final int checkResult;
        try {
            final String op = toAppOpsOpString(permission);
            // Same uid and package pair as the legacy path; unlike that path's mapping, this one
            // also covers SYSTEM_ALERT_WINDOW.
            checkResult = appOpsManager.checkOp(op, Binder.getCallingUid(), packageName);
        } catch (Exception e) {
            RecordLogger.log(TAG, "Failed to checkOpsPermission for targetApi 23. ", e.getMessage());
            // An unmapped permission or any lookup failure counts as allowed. hasPermission then
            // depends only on the manifest check.
            return AppOpsManager.MODE_ALLOWED;
        }

        return checkResult;
    }

    private static String toAppOpsOpString(String permission) {
        String target = null;

        switch (permission) {
            case Manifest.permission.RECORD_AUDIO:
                target = AppOpsManager.OPSTR_RECORD_AUDIO;
                break;
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                target = AppOpsManager.OPSTR_WRITE_EXTERNAL_STORAGE;
                break;
            case Manifest.permission.SYSTEM_ALERT_WINDOW:
                target = AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW;
                break;
            default:
        }

        if (TextUtils.isEmpty(target)) {
            throw new IllegalArgumentException("Failed to convert permission to AppOps string. " + permission);
        }

        return target;
    }

    // Check if should request permission by user click Never ask again.
    public static boolean shouldRequestPermission(Activity ctx, String permission) {
        // Returns true only when the stored flag is true and the current one is false. Trace:
        // before any request rationale is false and nothing is stored, so false; after a plain
        // denial rationale is true, so false and true is stored; after a never-ask-again denial
        // rationale is false with true stored, so true and false is stored; the following call
        // then sees false stored and returns false.
        boolean showRationale = false;

        try {
            // A failure leaves showRationale false, which is then stored like a real answer.
            showRationale = ActivityCompat.shouldShowRequestPermissionRationale(ctx, permission);
        } catch (Exception e) {
            RecordLogger.log(TAG, "Failed to get shouldShowRequestPermissionRationale. ", e.getLocalizedMessage());
        }

        boolean result;
        try {
            result = !showRationale && log.getBoolean(permission, false);
        } finally {
            // The finally writes the current flag even if reading the old one throws, so every
            // call, including those from onPageStart and result handling, moves the stored state
            // forward.
            log.putBoolean(permission, showRationale);
        }

        return result;
    }

    private static int getRequestCode(String permission) {
        int target = 0;

        // Each code keys the tracker's arrays, so two pending requests for the same permission
        // share a slot and the later callback replaces the earlier one. 277 is also written
        // directly in requestPermissionFromFragment for the camera.
        switch (permission) {
            case Manifest.permission.RECORD_AUDIO:
                target = 273;
                break;
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                target = 274;
                break;
            case "permission_float_window":
                target = 275;
                break;
            case Manifest.permission.SYSTEM_ALERT_WINDOW:
                target = 276;
                break;
            case Manifest.permission.CAMERA:
                target = 277;
                break;

            default:

        }

        // Any other key throws here, so only the five listed strings can be requested.
        if (target == 0) {
            throw new IllegalArgumentException("Failed to getRequestCodeByPermission. " + permission);
        }

        return target;
    }

    private static void requestWithFragment(Activity ctx, String permission, PermissionCallback callback) {
        boolean dispatched = false;

        // Only a FragmentActivity can host the helper fragment that carries callbacks back.
        if (ctx instanceof FragmentActivity) {
            try {
                FragmentActivity activity = (FragmentActivity) ctx;
                // If getRequestCode throws for an unmapped permission it is caught here, but
                // requestPermissionDirect below calls it again and that second exception reaches
                // the caller.
                PermisCheckSupportFragment.obtainFragment(activity).requestPermission(ctx, permission, getRequestCode(permission), callback);

                dispatched = true;
            } catch (Exception e) {
                Logger.getInstance().logException("PermissionUtil -> Failed to request permission by PermisCheckSupportFragment. ", e);
            }
        }

        // This fallback makes no callback; the result goes to the activity's own
        // onRequestPermissionsResult.
        if (!dispatched) {
            requestPermissionDirect(ctx, permission);
        }
    }

    private static void requestPermissionDirect(Activity ctx, String permission) {
        // The float-window key is not an Android permission, so the direct path does nothing for
        // it.
        if (!"permission_float_window".equals(permission)) {
            ActivityCompat.requestPermissions(ctx, new String[]{permission}, getRequestCode(permission));
        }
    }

    /**
     * Inject a fragment to FragmentActivity to observer permission request result.
     *
     * @param permission Target permission.
     */
    public static void injectPermissionObserver(Activity ctx, String permission, PermissionCallback callback) {
        if (ctx instanceof FragmentActivity) {
            FragmentActivity activity = (FragmentActivity) ctx;
            // Stores the callback with autoFilter true and sends no request, so it fires only on
            // the helper fragment's next armed onStart; a permission without a request code throws
            // from getRequestCode.
            PermisCheckSupportFragment.obtainFragment(activity).registerCallback(permission, callback);
        } else {
            RecordLogger.log("Cancel injectPermissionObserver.");
        }
    }

    public static void requestCamera(Activity ctx, PermissionCallback callback) {
        // Unlike the storage and audio paths there is no hasPermission check first; the fragment's
        // camera branch does its own check.
        requestWithFragment(ctx, Manifest.permission.CAMERA, callback);
    }

    private static boolean isCameraPermission(String permission) {
        return Manifest.permission.CAMERA.equals(permission);
    }

    /**
     * The common way to request permission.
     */
    public static class PermisCheckSupportFragment extends Fragment {
        /**
         * Created with each fragment instance, and its constructor registers it with EventService,
         * which onDestroy undoes; a fragment recreated by the system starts with an empty tracker.
         */
        private PermissionRequestListener listener = new PermissionRequestTracker();

        public void requestPermission(Activity activity, String permission, int requestCode, PermissionCallback callback) {
            requestPermissionInternal(activity, permission, requestCode, callback, false);
        }

        public void requestPermissionInternal(Activity activity, String permission, int requestCode, PermissionCallback callback, boolean byInject) {
            // Each branch stores the request before starting it so the result handler can find it
            // by request code. The float-window entry is stored with autoFilter true so
            // onPageStart also re-checks the grant, and the settings screen is launched from the
            // given activity or, if null, the host.
            if (isFloatWindowPermission(permission)) {
                listener.storeRequest(permission, requestCode, callback, true);
                requestFloatWindowPermission(activity != null ? activity : getActivity(), requestCode);
            } else if (isCameraPermission(permission)) {
                // The camera entry sits under 277 with autoFilter false, while
                // requestPermissionFromFragment may answer synchronously; in that case the stored
                // entry stays until a result for 277 or onPageStart clears it.
                listener.storeRequest(permission, requestCode, callback, false);
                requestPermissionFromFragment(this, permission, callback);
            } else {
                listener.storeRequest(permission, requestCode, callback, byInject);
                // Fragment.requestPermissions routes the system result to this fragment's
                // onRequestPermissionsResult rather than the activity's.
                requestPermissions(new String[]{permission}, requestCode);
            }
        }

        public void registerCallback(String permission, PermissionCallback callback) {
            // The code comes from getRequestCode, so this observer shares its slot with a real
            // request for the same permission and replaces that request's callback.
            listener.storeRequest(permission, getRequestCode(permission), callback, true);
        }

        @Override
        public void onStart() {
            super.onStart();

            // Lets the tracker re-check stored observers when it has been armed to do so.
            listener.onPageStart(getActivity());
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);

            listener.onRequestPermissionsResult2(getActivity(), requestCode, permissions, grantResults);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);

            listener.onActivityResult2(getActivity(), requestCode, resultCode, data);
        }

        @Override
        public void onDestroy() {
            // Pairs with the addListener in the tracker constructor so app state changes stop
            // reaching a destroyed fragment's tracker; the cast holds because
            // PermissionRequestTracker implements both interfaces.
            EventService.getInstance().removeListener((AppStateService.ServiceListener) listener);

            super.onDestroy();
        }

        private static PermisCheckSupportFragment obtainFragment(FragmentActivity activity) {
            final String target = "PermisCheckFragment";

            FragmentManager fm = activity.getSupportFragmentManager();
            // One helper per activity, found by tag, so repeated requests share the same tracker.
            Fragment fragment = fm.findFragmentByTag(target);
            if (fragment == null) {
                fragment = new PermisCheckSupportFragment();
                FragmentTransaction transaction = fm.beginTransaction().add(fragment, target);

                // The fragment must be attached before requestPermissions is called on it, so the
                // add runs synchronously: commitNowAllowingStateLoss from API 24, or a commit plus
                // executePendingTransactions earlier. The state-loss variants let this run after
                // onSaveInstanceState.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    transaction.commitNowAllowingStateLoss();
                } else {
                    transaction.commitAllowingStateLoss();
                    fm.executePendingTransactions();
                }
            }

            return (PermisCheckSupportFragment) fragment;
        }
    }

    private static boolean isFloatWindowPermission(String permission) {
        return "permission_float_window".equals(permission);
    }

    private static void requestFloatWindowPermission(Activity activity, int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                // The package: URI points the overlay permission screen at this app.
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                intent.setData(Uri.parse("package:" + activity.getPackageName()));
                activity.startActivityForResult(intent, requestCode);

                // Returning here keeps the app details screen below from opening as well; that
                // screen is used below 6.0 or when this one cannot be started.
                return;
            } catch (Exception e) {
                Logger.getInstance().log("PermissionUtil -> ", "PermissionUtil -> Failed to performRequestFloatWindowPermission. " + e.getLocalizedMessage());
            }
        }

        // The system's app details page, where the overlay permission is one of the switches.
        Intent details = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.getPackageName()));
        activity.startActivityForResult(details, requestCode);
    }

    public static void requestPermissionFromFragment(Fragment fragment, String permission, PermissionCallback callback) {
        FragmentActivity activity = fragment.getActivity();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 6.0+ 申请
            if (checkPackagePermission(permission)) {
                // 已有权限
                callback.onGranted(activity, permission);
            } else {
                // Without an attached activity the rationale check is skipped and a request is
                // sent; when it runs, the check also updates the stored rationale flag.
                boolean needAppSet = activity != null && shouldRequestPermission(activity, permission);
                if (needAppSet) {
                    callback.onDenied(activity, permission, true);
                } else {
                    // 277 matches getRequestCode(CAMERA), so the tracker finds the camera entry
                    // when the result arrives.
                    fragment.requestPermissions(new String[]{permission}, 277);
                }
            }
        } else {
            // 6.0以下，通过打开相机检测权限是否开启
            Camera camera = null;
            boolean camOpen = true;
            try {
                // Camera.open() returns null on devices without a back-facing camera, which makes
                // getParameters throw; that and any other exception while opening count as denied.
                camera = Camera.open();
                Camera.Parameters mParameters = camera.getParameters();
                camera.setParameters(mParameters);
            } catch (Exception e) {
                camOpen = false;
            }

            // The test camera is released at once so other code can open it.
            if (camera != null) {
                try {
                    camera.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Below 6.0 there is no runtime dialog, so a denial always asks for the settings page.
            if (!camOpen) {
                callback.onDenied(activity, permission, true);
            } else {
                callback.onGranted(activity, permission);
            }
        }
    }

    /**
     * The fragment forwards its lifecycle callbacks through these methods; autoFilter marks
     * entries that onPageStart checks on its own instead of waiting for a system result.
     */
    public interface PermissionRequestListener {

        /**
         * Notify permission request info(callbacks) to listener.
         */
        void storeRequest(String permission, int requestCode, PermissionCallback callback, boolean autoFilter);

        /**
         * Notify onStart of the page.
         */
        void onPageStart(Activity activity);

        /**
         * Same meaning to Activity.onRequestPermissionsResult.
         */
        void onRequestPermissionsResult2(Activity activity, int requestCode, String[] permissions, int[] grantResults);

        /**
         * Same meaning to Activity.onActivityResult.
         */
        void onActivityResult2(Activity activity, int requestCode, int resultCode, Intent data);
    }

    /**
     * Keeps pending permission requests and re-checks them when the page starts after an app state change.
     */
    private static class PermissionRequestTracker implements AppStateService.ServiceListener, PermissionRequestListener {

        /**
         * The three arrays are parallel, keyed by request code; storeRequest writes all three and
         * every removal path clears all three.
         */
        private final SparseArray<String> permissions;
        private final SparseArray<PermissionCallback> callbacks;
        private final SparseBooleanArray needCustomCheck;

        /**
         * Starts true so the first onStart after creation runs the check; afterwards only app
         * state 2 re-arms it.
         */
        private boolean needCheckOnResume = true;

        public PermissionRequestTracker() {
            permissions = new SparseArray<>();
            callbacks = new SparseArray<>();
            needCustomCheck = new SparseBooleanArray();

            // 监听应用状态变化
            EventService.getInstance().addListener(this);
        }

        /**
         * 应用状态出现变化时回调
         *
         * @param state 当前app的状态
         */
        @Override
        public void onAppStateChanged(int state) {
            switch (state) {
                case 2:
                    needCheckOnResume = true;
                    break;
                default:

            }
        }

        @Override
        public void storeRequest(String permission, int requestCode, PermissionCallback callback, boolean autoFilter) {
            // A second store with the same code overwrites all three values.
            needCustomCheck.put(requestCode, autoFilter);
            permissions.put(requestCode, permission);
            callbacks.put(requestCode, callback);
        }

        @Override
        public void onPageStart(Activity activity) {
            // Runs at most once per arming, so repeated onStart calls do not deliver callbacks
            // again.
            if (!needCheckOnResume) {
                return;
            }

            needCheckOnResume = false;

            // Only autoFilter entries are checked: the float-window key re-reads canDrawOverlays,
            // the others use hasPermission.
            for (int i = 0; i < needCustomCheck.size(); i++) {
                final boolean needCheck = needCustomCheck.valueAt(i);
                if (!needCheck) {
                    continue;
                }

                final int requestCode = needCustomCheck.keyAt(i);
                final PermissionCallback callback = callbacks.get(requestCode);
                if (callback != null) {
                    final String permission = permissions.get(requestCode);

                    // 自定义的permission检测
                    boolean granted;
                    if ("permission_float_window".equals(permission)) {
                        granted = hasFloatWindowPermission();
                    } else {
                        granted = hasPermission(permission);
                    }

                    RecordLogger.log("PermissionUtil -> onPageStart -> ", "hasPermission = " + granted, ", permission = ", permission);

                    if (granted) {
                        callback.onGranted(activity, permission);
                    } else {
                        // shouldRequestPermission is consulted even for the float-window key, and
                        // the call updates its stored flag.
                        callback.onDenied(activity, permission, !shouldRequestPermission(activity, permission));
                    }
                }
            }

            // All entries are dropped, including autoFilter false ones still waiting for a system
            // result, so such a result arriving later finds no callback.
            needCustomCheck.clear();
            permissions.clear();
            callbacks.clear();
        }

        @Override
        public void onRequestPermissionsResult2(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
            // Results for an activity that ActivityUtil.isInvalid rejects are not delivered, but
            // the entry is removed either way.
            if (!ActivityUtil.isInvalid(activity)) {
                handlePermissionResult(activity, requestCode, permissions, grantResults);
            }

            needCustomCheck.delete(requestCode);
            this.permissions.remove(requestCode);
            callbacks.remove(requestCode);
        }

        @Override
        public void onActivityResult2(Activity activity, int requestCode, int resultCode, Intent data) {
            // The entry is removed after handling, whatever the request code.
            handleActivityResult(activity, requestCode, resultCode, data);

            needCustomCheck.delete(requestCode);
            permissions.remove(requestCode);
            callbacks.remove(requestCode);
        }

        /**
         * Callback of permission result from system.
         *
         * @see Activity#onRequestPermissionsResult(int, String[], int[]);
         */
        private void handlePermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResult) {
            // Only the first permission and grant result are read, since each request here asks
            // for a single permission.
            final String permission = permissions != null && permissions.length != 0 ? String.valueOf(permissions[0]) : null;
            // Empty result arrays yield -2, which is not PERMISSION_GRANTED, so that case reaches
            // onDenied.
            final int result = grantResult != null && grantResult.length != 0 ? grantResult[0] : -2;

            RecordLogger.log("PermissionUtil -> handlePermisReqResult -> ", "permissions = ", permission, ", grantResult = " + result);

            PermissionCallback callback = callbacks.get(requestCode);
            if (callback != null) {
                if (result == PackageManager.PERMISSION_GRANTED) {
                    callback.onGranted(activity, permission);
                } else {
                    // The rationale check uses the stored permission name rather than the one from
                    // the result arrays.
                    callback.onDenied(activity, permission, !PermissionUtil.shouldRequestPermission(activity, this.permissions.get(requestCode)));
                }
            }
        }

        /**
         * Callback of permission result from custom.
         *
         * @see Fragment#onActivityResult(int, int, Intent);
         */
        private void handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
            RecordLogger.log("PermissionUtil -> handlePermisReqResult -> ", "requestCode = " + requestCode, ", resultCode = " + resultCode);

            PermissionCallback callback = callbacks.get(requestCode);
            if (callback == null) {
                return;
            }

            // Only request code 275 gets a callback; other activity results are just logged and
            // their entries removed. resultCode is not used; the grant is re-read from
            // Settings.canDrawOverlays.
            if (requestCode == 275) {
                // For Float Window permission, we should leave a check by ourselves.
                if (hasFloatWindowPermission()) {
                    callback.onGranted(activity, "permission_float_window");
                } else {
                    callback.onDenied(activity, "permission_float_window", false);
                }
            }
        }

    }

}
