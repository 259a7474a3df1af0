/*
 * Builds the navigation action to the reserve filter result destination, carrying a Route and two
 * Poi values under the keys "route", "fromPoi" and "toPoi". None of the three is checked for null,
 * so any of them may be stored and passed on as null. The constructor puts all three keys, so the
 * containsKey tests in getArguments and equals are true for every instance made through the
 * factory. getArguments turns each value into a Bundle entry by the same
 * Parcelable-then-Serializable choice, and equals, hashCode and toString walk the keys in the same
 * fixed order.
 */
package com.didi.sdk.business.orderselector.view.list.pre;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.didi.sdk.business.api.MapServiceProvider.Poi;
import com.didi.sdk.business.orderselector.model.Route;

import java.io.Serializable;
import java.util.HashMap;

public class ReserveFilterResultFragmentDirections {
  @NonNull
  public static ActionToReserveFilterResultFragment actionToReserveFilterResultFragment(
      Route route, Poi fromPoi, Poi toPoi) {
    return new ActionToReserveFilterResultFragment(route, fromPoi, toPoi);
  }

  public static class ActionToReserveFilterResultFragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    /**
     * Each key is stored even when its value is null, so a null argument still reaches the Bundle
     * as a null Parcelable entry.
     */
    private ActionToReserveFilterResultFragment(Route route, Poi fromPoi, Poi toPoi) {
      this.arguments.put("route", route);
      this.arguments.put("fromPoi", fromPoi);
      this.arguments.put("toPoi", toPoi);
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("route")) {
        Route route = (Route) arguments.get("route");
        // Chosen by the declared class: a Parcelable Route is written with putParcelable, and a
        // null route also takes this path, becoming a null entry rather than an error.
        if (Parcelable.class.isAssignableFrom(Route.class) || route == null) {
          __result.putParcelable("route", Parcelable.class.cast(route));
        } else {
          if (Serializable.class.isAssignableFrom(Route.class)) {
            __result.putSerializable("route", Serializable.class.cast(route));
          } else {
            throw new UnsupportedOperationException(Route.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
          }
        }
      }
      if (arguments.containsKey("fromPoi")) {
        Poi fromPoi = (Poi) arguments.get("fromPoi");
        // fromPoi and toPoi share the Poi type, so a non-null value of either takes the same
        // branch; if Poi were neither Parcelable nor Serializable, a non-null fromPoi would throw
        // before toPoi is reached.
        if (Parcelable.class.isAssignableFrom(Poi.class) || fromPoi == null) {
          __result.putParcelable("fromPoi", Parcelable.class.cast(fromPoi));
        } else {
          if (Serializable.class.isAssignableFrom(Poi.class)) {
            __result.putSerializable("fromPoi", Serializable.class.cast(fromPoi));
          } else {
            throw new UnsupportedOperationException(Poi.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
          }
        }
      }
      if (arguments.containsKey("toPoi")) {
        Poi toPoi = (Poi) arguments.get("toPoi");
        if (Parcelable.class.isAssignableFrom(Poi.class) || toPoi == null) {
          __result.putParcelable("toPoi", Parcelable.class.cast(toPoi));
        } else {
          if (Serializable.class.isAssignableFrom(Poi.class)) {
            __result.putSerializable("toPoi", Serializable.class.cast(toPoi));
          } else {
            throw new UnsupportedOperationException(Poi.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
          }
        }
      }
      return __result;
    }

    @Override
    @IdRes
    public int getActionId() {
      // Fixed resource ID identifying this action; it is returned as-is and folded into equals and
      // hashCode.
      return 2131296350;
    }

    @SuppressWarnings("unchecked")
    public Route getRoute() {
      return (Route) arguments.get("route");
    }

    @SuppressWarnings("unchecked")
    public Poi getFromPoi() {
      return (Poi) arguments.get("fromPoi");
    }

    @SuppressWarnings("unchecked")
    public Poi getToPoi() {
      return (Poi) arguments.get("toPoi");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionToReserveFilterResultFragment that = (ActionToReserveFilterResultFragment) object;
      // Each key is compared for presence and then for value, in the order route, fromPoi, toPoi,
      // stopping at the first difference.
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
      int result = 1;
      // Example: with all three values null the running result goes 1, 31, 961, 29791, and the
      // last step gives 923521 plus the action ID in int arithmetic.
      result = 31 * result + (getRoute() != null ? getRoute().hashCode() : 0);
      result = 31 * result + (getFromPoi() != null ? getFromPoi().hashCode() : 0);
      result = 31 * result + (getToPoi() != null ? getToPoi().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionToReserveFilterResultFragment(actionId=" + getActionId() + "){"
          + "route=" + getRoute()
          + ", fromPoi=" + getFromPoi()
          + ", toPoi=" + getToPoi()
          + "}";
    }
  }
}
