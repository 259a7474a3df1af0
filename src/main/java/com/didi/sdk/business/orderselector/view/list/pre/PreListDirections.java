/*
 * Builds the two navigation actions that leave the pre-order list. One goes to reserve settings
 * with a scene number and a ReserveEditSettings. The other goes to route modification with a
 * limit, two Poi endpoints, a session id and a status. Each factory passes its values to a private
 * constructor, which null-checks the non-null ones and stores all of them in a map keyed by
 * argument name. getArguments copies the map into a Bundle, and the getters, equals, hashCode and
 * toString read back through the same keys.
 */
package com.didi.sdk.business.orderselector.view.list.pre;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.didi.sdk.business.api.MapServiceProvider.Poi;
import com.didi.sdk.business.orderselector.R;
import com.didi.sdk.business.orderselector.model.ReserveEditSettings;

import java.io.Serializable;
import java.util.HashMap;

public class PreListDirections {

    /**
     * The only way to create a ReserveSettingsAction, since its constructor is private.
     */
    @NonNull
    public static ReserveSettingsAction toReserveSettings(int scene, @NonNull ReserveEditSettings settings) {
        return new ReserveSettingsAction(scene, settings);
    }

    @NonNull
    public static ReserveModifyRouteAction toReserveModifyRoute(int limit, @NonNull Poi fromPoi, @NonNull Poi toPoi, @NonNull String sessionId, int status) {
        return new ReserveModifyRouteAction(limit, fromPoi, toPoi, sessionId, status);
    }

    public static class ReserveSettingsAction implements NavDirections {
        /**
         * Maps argument name to boxed value; every key spelling must match between the
         * constructor, getArguments and the getters.
         */
        private final HashMap arguments = new HashMap();

        private ReserveSettingsAction(int scene, @NonNull ReserveEditSettings settings) {
            // The scene is stored before settings is checked, but a null settings throws from the
            // constructor, so a half-filled action never escapes.
            this.arguments.put("scene", scene);
            if (settings == null) {
                throw new IllegalArgumentException("Argument \"settings\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("settings", settings);
        }

        @SuppressWarnings("unchecked")
        @Override
        @NonNull
        public Bundle getArguments() {
            Bundle __outResult = new Bundle();
            if (this.arguments.containsKey("scene")) {
                // Unboxing cast; the constructor always stores an Integer under this key, so it
                // holds for any action built here.
                __outResult.putInt("scene", (int) this.arguments.get("scene"));
            }
            if (this.arguments.containsKey("settings")) {
                ReserveEditSettings settings = (ReserveEditSettings) this.arguments.get("settings");
                // The decision rests on the declared class ReserveEditSettings, not on the
                // instance, so a Parcelable type always takes this branch.
                if (Parcelable.class.isAssignableFrom(ReserveEditSettings.class) || settings == null) {
                    __outResult.putParcelable("settings", Parcelable.class.cast(settings));
                } else if (Serializable.class.isAssignableFrom(ReserveEditSettings.class)) {
                    __outResult.putSerializable("settings", Serializable.class.cast(settings));
                } else {
                    // Thrown only when ReserveEditSettings is neither Parcelable nor Serializable,
                    // at the point the Bundle is built.
                    throw new UnsupportedOperationException(ReserveEditSettings.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
                }
            }
            return __outResult;
        }

        @SuppressWarnings({"unchecked", "GetterOnBuilder"})
        public int getScene() {
            // Unboxes the stored Integer; the key is always present because the constructor sets
            // it before anything else.
            return (int) this.arguments.get("scene");
        }

        @SuppressWarnings({"unchecked", "GetterOnBuilder"})
        @NonNull
        public ReserveEditSettings getSettings() {
            return (ReserveEditSettings) this.arguments.get("settings");
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }

            ReserveSettingsAction that = (ReserveSettingsAction) object;

            // Key presence is compared before values; both actions come from the same constructor,
            // which fills every key, so these checks only differ for maps that were never built
            // that way.
            if (this.arguments.containsKey("scene") != that.arguments.containsKey("scene")) {
                return false;
            }
            if (getScene() != that.getScene()) {
                return false;
            }
            if (this.arguments.containsKey("settings") != that.arguments.containsKey("settings")) {
                return false;
            }
            // Null-safe equality on settings, delegating to ReserveEditSettings.equals.
            if (getSettings() != null ? !getSettings().equals(that.getSettings()) : that.getSettings() != null) {
                return false;
            }
            if (getActionId() != that.getActionId()) {
                return false;
            }

            return true;
        }

        @Override
        public int hashCode() {
            int result = 1;
            // For scene 2, settings hash s and action id a the steps give 31*1+2 = 33, then
            // 31*33+s = 1023+s, then 31*(1023+s)+a; int overflow wraps silently.
            result = 31 * result + getScene();
            result = 31 * result + (getSettings() != null ? getSettings().hashCode() : 0);
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        public String toString() {
            return "ActionToReserveSettingsFragment(actionId=" + getActionId() + "){"
                    + "scene=" + getScene()
                    + ", settings=" + getSettings()
                    + "}";
        }

        @Override
        public int getActionId() {
            // The action id also takes part in equals and hashCode, so two actions with equal
            // arguments but different ids would not be equal.
            return R.id.action_to_reserveSettingsFragment;
        }
    }

    /**
     * Carries the route-change arguments; all five values are stored in the map and are later
     * copied into the Bundle under the same key names.
     */
    public static class ReserveModifyRouteAction implements NavDirections {
        private final HashMap arguments = new HashMap();

        /**
         * The checks run in argument order, so the exception names the first null among fromPoi,
         * toPoi and sessionId.
         */
        private ReserveModifyRouteAction(int limit, @NonNull Poi fromPoi, @NonNull Poi toPoi, @NonNull String sessionId, int status) {
            // limit and status are plain ints, so they are stored boxed with no null check.
            this.arguments.put("limit", limit);
            if (fromPoi == null) {
                throw new IllegalArgumentException("Argument \"fromPoi\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("fromPoi", fromPoi);
            if (toPoi == null) {
                throw new IllegalArgumentException("Argument \"toPoi\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("toPoi", toPoi);
            if (sessionId == null) {
                throw new IllegalArgumentException("Argument \"sessionId\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("sessionId", sessionId);
            this.arguments.put("status", status);
        }

        @SuppressWarnings("unchecked")
        @Override
        @NonNull
        public Bundle getArguments() {
            Bundle __outResult = new Bundle();
            if (this.arguments.containsKey("limit")) {
                __outResult.putInt("limit", (int) this.arguments.get("limit"));
            }
            if (this.arguments.containsKey("fromPoi")) {
                Poi fromPoi = (Poi) this.arguments.get("fromPoi");
                // Both Poi values use the same rule, decided by the declared class Poi: Parcelable
                // storage when Poi implements Parcelable, otherwise Serializable.
                if (Parcelable.class.isAssignableFrom(Poi.class) || fromPoi == null) {
                    __outResult.putParcelable("fromPoi", Parcelable.class.cast(fromPoi));
                } else if (Serializable.class.isAssignableFrom(Poi.class)) {
                    __outResult.putSerializable("fromPoi", Serializable.class.cast(fromPoi));
                } else {
                    // Thrown only if Poi is neither Parcelable nor Serializable, and only when the
                    // Bundle is built.
                    throw new UnsupportedOperationException(Poi.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
                }
            }
            if (this.arguments.containsKey("toPoi")) {
                Poi toPoi = (Poi) this.arguments.get("toPoi");
                if (Parcelable.class.isAssignableFrom(Poi.class) || toPoi == null) {
                    __outResult.putParcelable("toPoi", Parcelable.class.cast(toPoi));
                } else if (Serializable.class.isAssignableFrom(Poi.class)) {
                    __outResult.putSerializable("toPoi", Serializable.class.cast(toPoi));
                } else {
                    throw new UnsupportedOperationException(Poi.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
                }
            }
            if (this.arguments.containsKey("sessionId")) {
                // Stored as a plain string; the constructor has already rejected null for this
                // key.
                __outResult.putString("sessionId", (String) this.arguments.get("sessionId"));
            }
            if (this.arguments.containsKey("status")) {
                // status is written last, but a Bundle is keyed by name, so the order of the put
                // calls does not matter to readers.
                __outResult.putInt("status", (int) this.arguments.get("status"));
            }
            return __outResult;
        }

        @SuppressWarnings({"unchecked", "GetterOnBuilder"})
        public int getLimit() {
            // Unboxes the Integer stored by the constructor; a missing key would throw a
            // NullPointerException here, but the constructor always sets it.
            return (int) this.arguments.get("limit");
        }

        @SuppressWarnings({"unchecked", "GetterOnBuilder"})
        @NonNull
        public Poi getFromPoi() {
            return (Poi) this.arguments.get("fromPoi");
        }

        @SuppressWarnings({"unchecked", "GetterOnBuilder"})
        @NonNull
        public Poi getToPoi() {
            return (Poi) this.arguments.get("toPoi");
        }

        @SuppressWarnings({"unchecked", "GetterOnBuilder"})
        @NonNull
        public String getSessionId() {
            return (String) this.arguments.get("sessionId");
        }

        @SuppressWarnings({"unchecked", "GetterOnBuilder"})
        public int getStatus() {
            return (int) this.arguments.get("status");
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }

            ReserveModifyRouteAction that = (ReserveModifyRouteAction) object;

            // Fields are compared in constructor order and the first mismatch returns false, so
            // later fields are not read.
            if (this.arguments.containsKey("limit") != that.arguments.containsKey("limit")) {
                return false;
            }
            if (getLimit() != that.getLimit()) {
                return false;
            }
            if (this.arguments.containsKey("fromPoi") != that.arguments.containsKey("fromPoi")) {
                return false;
            }
            if (getFromPoi() != null ? !getFromPoi().equals(that.getFromPoi()) : that.getFromPoi() != null) {
                return false;
            }
            if (this.arguments.containsKey("toPoi") != that.arguments.containsKey("toPoi")) {
                return false;
            }
            if (getToPoi() != null ? !getToPoi().equals(that.getToPoi()) : that.getToPoi() != null) {
                return false;
            }
            if (this.arguments.containsKey("sessionId") != that.arguments.containsKey("sessionId")) {
                return false;
            }
            // String equality is exact, so a session id that differs only in case or whitespace
            // makes the actions unequal.
            if (getSessionId() != null ? !getSessionId().equals(that.getSessionId()) : that.getSessionId() != null) {
                return false;
            }
            if (this.arguments.containsKey("status") != that.arguments.containsKey("status")) {
                return false;
            }
            if (getStatus() != that.getStatus()) {
                return false;
            }
            if (getActionId() != that.getActionId()) {
                return false;
            }

            return true;
        }

        @Override
        public int hashCode() {
            int result = 1;
            // Each field is folded in with multiplier 31 in the same order as equals; for limit 3
            // the first step is 31*1+3 = 34, and int overflow wraps silently.
            result = 31 * result + getLimit();
            result = 31 * result + (getFromPoi() != null ? getFromPoi().hashCode() : 0);
            result = 31 * result + (getToPoi() != null ? getToPoi().hashCode() : 0);
            result = 31 * result + (getSessionId() != null ? getSessionId().hashCode() : 0);
            result = 31 * result + getStatus();
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        public String toString() {
            // Uses the default string forms of Poi and of the other arguments, so its output
            // depends on how those classes print themselves.
            return "ActionToReserveModifyRouteFragment(actionId=" + getActionId() + "){"
                    + "limit=" + getLimit()
                    + ", fromPoi=" + getFromPoi()
                    + ", toPoi=" + getToPoi()
                    + ", sessionId=" + getSessionId()
                    + ", status=" + getStatus()
                    + "}";
        }

        @Override
        public int getActionId() {
            return R.id.action_to_reserveModifyRouteFragment;
        }
    }
}
