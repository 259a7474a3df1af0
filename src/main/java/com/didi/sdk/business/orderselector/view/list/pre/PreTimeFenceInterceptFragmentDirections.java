/*
 * Builds the navigation action that carries a non-null OrderSelectorDisableInfo under the key
 * "disallowInfo" to the time-fence intercept destination. The static factory hands the value to a
 * private constructor, which rejects null and stores it in a raw HashMap. The navigation framework
 * reads getActionId and getArguments together, and getArguments copies the map into a Bundle,
 * choosing the Parcelable or Serializable path from the declared type. equals, hashCode and
 * toString are all derived from the stored value plus the fixed action ID.
 */
package com.didi.sdk.business.orderselector.view.list.pre;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.didi.sdk.business.orderselector.model.OrderSelectorDisableInfo;

import java.io.Serializable;
import java.util.HashMap;

public class PreTimeFenceInterceptFragmentDirections {
  @NonNull
  public static ActionToTimeFenceInterceptFragment actionToTimeFenceInterceptFragment(
      @NonNull OrderSelectorDisableInfo disallowInfo) {
    return new ActionToTimeFenceInterceptFragment(disallowInfo);
  }

  public static class ActionToTimeFenceInterceptFragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    private ActionToTimeFenceInterceptFragment(@NonNull OrderSelectorDisableInfo disallowInfo) {
      // Failing here means getDisallowInfo, annotated @NonNull, cannot return null for any
      // instance made through the factory.
      if (disallowInfo == null) {
        throw new IllegalArgumentException("Argument \"disallowInfo\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("disallowInfo", disallowInfo);
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("disallowInfo")) {
        OrderSelectorDisableInfo disallowInfo = (OrderSelectorDisableInfo) arguments.get("disallowInfo");
        // The check runs on the declared class, not the value, so a Parcelable
        // OrderSelectorDisableInfo always takes this path; a null value also lands here, because
        // casting null succeeds and the Bundle stores a null entry.
        if (Parcelable.class.isAssignableFrom(OrderSelectorDisableInfo.class) || disallowInfo == null) {
          __result.putParcelable("disallowInfo", Parcelable.class.cast(disallowInfo));
        } else {
          if (Serializable.class.isAssignableFrom(OrderSelectorDisableInfo.class)) {
            __result.putSerializable("disallowInfo", Serializable.class.cast(disallowInfo));
          } else {
            // Reached only for a non-null value whose type is neither Parcelable nor Serializable,
            // so the failure shows up when arguments are requested, not when the action is
            // created.
            throw new UnsupportedOperationException(OrderSelectorDisableInfo.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
          }
        }
      }
      return __result;
    }

    @Override
    @IdRes
    public int getActionId() {
      // Fixed resource ID of this action; equals and hashCode fold it in alongside the argument.
      return 2131296346;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public OrderSelectorDisableInfo getDisallowInfo() {
      return (OrderSelectorDisableInfo) arguments.get("disallowInfo");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionToTimeFenceInterceptFragment that = (ActionToTimeFenceInterceptFragment) object;
      if (arguments.containsKey("disallowInfo") != that.arguments.containsKey("disallowInfo")) {
        return false;
      }
      // Null-tolerant comparison: two nulls count as equal, otherwise the stored value's own
      // equals decides.
      if (getDisallowInfo() != null ? !getDisallowInfo().equals(that.getDisallowInfo()) : that.getDisallowInfo() != null) {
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
      // For a value whose hashCode is h, the result is 31 * (31 + h) plus the action ID.
      result = 31 * result + (getDisallowInfo() != null ? getDisallowInfo().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionToTimeFenceInterceptFragment(actionId=" + getActionId() + "){"
          + "disallowInfo=" + getDisallowInfo()
          + "}";
    }
  }
}
