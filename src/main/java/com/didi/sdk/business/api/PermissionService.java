/*
 * Defines the permission-request contract and a static facade over it. The Facade loads the
 * registered PermissionService through ServiceLoader when first needed and sends requests to it
 * along with the top activity. Checks skip the service and go straight to ContextCompat. Entry
 * groups Android permission names under a type code, and Entry.isGranted calls back into the
 * shared Facade instance, so the two depend on each other.
 */
package com.didi.sdk.business.api;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.didichuxing.foundation.spi.ServiceLoader;

/**
 * Asking the driver for Android permissions, as ServiceRegistry registers it
 * (PermissionServiceImpl). getInstance() gives the facade, with the app's permission entries.
 */
public interface PermissionService {
    /** Asks for permissions in activity (the top one when null); callback hears the result. */
    void requestPermissions(Activity activity, String[] permissions, Callback callback);

    interface Callback {
        void onGranted(Activity activity);

        void onDenied(Activity activity);
    }

    static Facade getInstance() {
        return Facade.INSTANCE;
    }

    /** One of the app's permissions: its Android names and a type code. */
    final class Entry {
        public final String permission;
        public final String[] permissions;
        private final int type;

        Entry(int type, String... permissions) {
            this.type = type;
            this.permissions = permissions;
            // The first name doubles as the entry's single permission, so a call with no names
            // would throw ArrayIndexOutOfBoundsException here; the array is kept as passed.
            this.permission = permissions[0];
        }

        public String getPermission() { return permission; }
        public String[] getPermissions() { return permissions; }
        public int type() { return type; }

        /**
         * Passes any=false, so every name must be granted: the location entry needs both fine and
         * coarse location.
         */
        public boolean isGranted() {
            return Facade.INSTANCE.hasPermissions(permissions, false);
        }
    }

    /** The permission facade: forwards requests to the registered PermissionService. */
    final class Facade {
        /**
         * Created the first time Facade is used; its field initializers then build the location
         * and record entries.
         */
        static final Facade INSTANCE = new Facade();

        public static final int LOCATION = 1;
        public static final int RECORD = 2;

        private final Entry location = new Entry(LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        private final Entry record = new Entry(RECORD, Manifest.permission.RECORD_AUDIO);
        private PermissionService delegate;

        private Facade() {
        }

        private PermissionService delegate() {
            // The lookup repeats on each request until a service is found; after that the result
            // is kept.
            if (delegate == null) delegate = ServiceLoader.load(PermissionService.class).get();
            return delegate;
        }

        public Entry getLocationPermission() { return location; }
        public Entry getRecordPermission() { return record; }
        public Entry getMicPermission() { return record; }

        /** Whether all permissions are granted. */
        public boolean hasPermissions(String[] permissions, boolean any) {
            Context c = AppContextProvider.getInstance().getContext();
            // A missing context or array counts as not granted.
            if (c == null || permissions == null) return false;
            boolean all = true;
            for (String p : permissions) {
                boolean granted = ContextCompat.checkSelfPermission(c, p) == PackageManager.PERMISSION_GRANTED;
                if (granted && any) return true;
                // The loop carries on after a denial, because with any=true a later grant can
                // still return true.
                all &= granted;
            }
            return all;
        }

        public void requestPermission(String[] permissions, Callback callback) {
            PermissionService d = delegate();
            // With no registered PermissionService this does nothing and never calls the callback.
            if (d != null) d.requestPermissions(AppContextProvider.getInstance().getTopActivity(), permissions, callback);
        }

        public void requestPermission(String permission, Callback callback) {
            requestPermission(new String[]{permission}, callback);
        }

        public void requestPermission(int type, Callback callback) {
            // Every type other than LOCATION, including unknown codes, falls back to the record
            // permission.
            requestPermission((type == LOCATION ? location : record).permissions, callback);
        }
    }
}
