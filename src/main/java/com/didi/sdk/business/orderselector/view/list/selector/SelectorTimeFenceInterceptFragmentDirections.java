/*
 * Builds the navigation action that carries a non-null OrderSelectorDisableInfo under the key
 * "disallowInfo" to the time-fence intercept destination from the selector list. The factory
 * passes the value to a private constructor that rejects null and keeps it in a raw HashMap.
 * getArguments builds a Bundle from that map, and getDisallowInfo reads the value back from it. It
 * returns the same action ID as the intercept action in the pre package. Because equals compares
 * exact classes, an instance of this class never equals one of that class.
 */
package com.didi.sdk.business.orderselector.view.list.selector;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.didi.sdk.business.orderselector.model.OrderSelectorDisableInfo;

import java.io.Serializable;
import java.util.HashMap;

public class SelectorTimeFenceInterceptFragmentDirections {
  @NonNull
  public static SelectorActionToTimeFenceInterceptFragment actionToTimeFenceInterceptFragment(
      @NonNull OrderSelectorDisableInfo disallowInfo) {
    return new SelectorActionToTimeFenceInterceptFragment(disallowInfo);
  }

  public static class SelectorActionToTimeFenceInterceptFragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    private SelectorActionToTimeFenceInterceptFragment(@NonNull OrderSelectorDisableInfo disallowInfo) {
      // Rejecting null here keeps the @NonNull contract of getDisallowInfo true for every
      // instance.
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
        // The declared type decides the Bundle format: Parcelable first, then Serializable,
        // otherwise an exception when the arguments are requested; a null value is written as a
        // null Parcelable.
        if (Parcelable.class.isAssignableFrom(OrderSelectorDisableInfo.class) || disallowInfo == null) {
          __result.putParcelable("disallowInfo", Parcelable.class.cast(disallowInfo));
        } else {
          if (Serializable.class.isAssignableFrom(OrderSelectorDisableInfo.class)) {
            __result.putSerializable("disallowInfo", Serializable.class.cast(disallowInfo));
          } else {
            throw new UnsupportedOperationException(OrderSelectorDisableInfo.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
          }
        }
      }
      return __result;
    }

    @Override
    @IdRes
    public int getActionId() {
      // Fixed action resource ID, used by the navigation framework and folded into equals and
      // hashCode.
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
      // Uses getClass rather than instanceof, so subclasses and other action types never compare
      // equal.
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      SelectorActionToTimeFenceInterceptFragment that = (SelectorActionToTimeFenceInterceptFragment) object;
      if (arguments.containsKey("disallowInfo") != that.arguments.containsKey("disallowInfo")) {
        return false;
      }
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
