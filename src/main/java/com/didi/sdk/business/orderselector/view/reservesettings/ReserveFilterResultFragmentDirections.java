/*
 * Builds the Navigation action that opens the reserve filter result screen with a route and two
 * POIs. The static factory stores the three values in one map keyed by argument name. getArguments
 * turns that map into a Bundle for the navigation library, and the typed getters, equals, hashCode
 * and toString all read from the same map. Only the private constructor writes the map, so an
 * action's arguments don't change after it is built.
 */
package com.didi.sdk.business.orderselector.view.reservesettings;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.navigation.NavDirections;

import com.didi.sdk.business.api.MapServiceProvider;
import com.didi.sdk.business.orderselector.model.Route;

import java.io.Serializable;
import java.util.HashMap;

public class ReserveFilterResultFragmentDirections {
    /**
     * Null arguments are accepted and stored as they are.
     */
    public static ActionToReserveFilterResultFragment actionToReserveFilterResultFragment(Route route, MapServiceProvider.Poi fromPoi, MapServiceProvider.Poi toPoi) {
        return new ActionToReserveFilterResultFragment(route, fromPoi, toPoi);
    }

    public static class ActionToReserveFilterResultFragment implements NavDirections {
        /**
         * Raw map keyed by "route", "fromPoi" and "toPoi"; each value is cast back to its type on
         * every read.
         */
        private final HashMap arguments = new HashMap();

        /**
         * Each key is put even when its value is null, so for objects built here every containsKey
         * check in getArguments and equals is true.
         */
        private ActionToReserveFilterResultFragment(Route route, MapServiceProvider.Poi fromPoi, MapServiceProvider.Poi toPoi) {
            arguments.put("route", route);
            arguments.put("fromPoi", fromPoi);
            arguments.put("toPoi", toPoi);
        }

        @Override
        public Bundle getArguments() {
            Bundle __outBundle = new Bundle();
            if (arguments.containsKey("route")) {
                Route route = (Route) arguments.get("route");
                // Parcelable is chosen when Route implements it, and also for a null value, since
                // a Bundle accepts null parcelables. Otherwise Serializable is used, and if Route
                // is neither, an UnsupportedOperationException is thrown. The test is on the
                // class, not the instance, so every non-null route takes the same branch.
                if (Parcelable.class.isAssignableFrom(Route.class) || route == null) {
                    __outBundle.putParcelable("route", Parcelable.class.cast(route));
                } else if (Serializable.class.isAssignableFrom(Route.class)) {
                    __outBundle.putSerializable("route", Serializable.class.cast(route));
                } else {
                    throw new UnsupportedOperationException(Route.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
                }
            }
            if (arguments.containsKey("fromPoi")) {
                MapServiceProvider.Poi fromPoi = (MapServiceProvider.Poi) arguments.get("fromPoi");
                // Same rule as for route, applied to the Poi type; toPoi below repeats it.
                if (Parcelable.class.isAssignableFrom(MapServiceProvider.Poi.class) || fromPoi == null) {
                    __outBundle.putParcelable("fromPoi", Parcelable.class.cast(fromPoi));
                } else if (Serializable.class.isAssignableFrom(MapServiceProvider.Poi.class)) {
                    __outBundle.putSerializable("fromPoi", Serializable.class.cast(fromPoi));
                } else {
                    throw new UnsupportedOperationException(MapServiceProvider.Poi.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
                }
            }
            if (arguments.containsKey("toPoi")) {
                MapServiceProvider.Poi toPoi = (MapServiceProvider.Poi) arguments.get("toPoi");
                if (Parcelable.class.isAssignableFrom(MapServiceProvider.Poi.class) || toPoi == null) {
                    __outBundle.putParcelable("toPoi", Parcelable.class.cast(toPoi));
                } else if (Serializable.class.isAssignableFrom(MapServiceProvider.Poi.class)) {
                    __outBundle.putSerializable("toPoi", Serializable.class.cast(toPoi));
                } else {
                    throw new UnsupportedOperationException(MapServiceProvider.Poi.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
                }
            }
            // Bundle keys are the same strings as the map keys.
            return __outBundle;
        }

        @Override
        public int getActionId() {
            // navigation action id
            return 2131296350;
        }

        @SuppressWarnings("unchecked")
        public Route getRoute() {
            // Returns null both when null was stored and when the key is absent.
            return (Route) arguments.get("route");
        }

        @SuppressWarnings("unchecked")
        public MapServiceProvider.Poi getFromPoi() {
            return (MapServiceProvider.Poi) arguments.get("fromPoi");
        }

        @SuppressWarnings("unchecked")
        public MapServiceProvider.Poi getToPoi() {
            return (MapServiceProvider.Poi) arguments.get("toPoi");
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }

            // Key presence is compared before the values, so an absent argument differs from one
            // set to null. Values compare with equals, and null matches only null. The action id
            // is checked last.
            ActionToReserveFilterResultFragment that = (ActionToReserveFilterResultFragment) object;
            if (arguments.containsKey("route") != that.arguments.containsKey("route")) {
                return false;
            }
            if (getRoute() != null ? !getRoute().equals(that.getRoute()) : that.getRoute() != null) {
                return false;
            }
            if (arguments.containsKey("fromPoi") != that.arguments.containsKey("fromPoi")) {
                return false;
            }
            if (getFromPoi() != null ? !getFromPoi().equals(that.getFromPoi()) : that.getFromPoi() != null) {
                return false;
            }
            if (arguments.containsKey("toPoi") != that.arguments.containsKey("toPoi")) {
                return false;
            }
            if (getToPoi() != null ? !getToPoi().equals(that.getToPoi()) : that.getToPoi() != null) {
                return false;
            }
            if (getActionId() != that.getActionId()) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // Folds the three argument hashes and the action id with the multiply-by-31 scheme,
            // counting null as 0, so objects that are equal hash alike. With all three null: 1
            // becomes 31, then 961, then 29791, and the final step gives 923521 plus the action
            // id.
            int result = 1;
            result = 31 * result + (getRoute() != null ? getRoute().hashCode() : 0);
            result = 31 * result + (getFromPoi() != null ? getFromPoi().hashCode() : 0);
            result = 31 * result + (getToPoi() != null ? getToPoi().hashCode() : 0);
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        public String toString() {
            // Reads through the getters, so a null argument prints as "null".
            return "ActionToReserveFilterResultFragment(actionId=" + getActionId() + "){"
                    + "route=" + getRoute()
                    + ", fromPoi=" + getFromPoi()
                    + ", toPoi=" + getToPoi()
                    + "}";
        }
    }
}
