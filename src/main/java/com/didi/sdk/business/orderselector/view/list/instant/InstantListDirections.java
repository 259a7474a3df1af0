/*
 * Builds the navigation action that carries an OrderSelectorDisableInfo to the time-fence
 * intercept destination. The factory passes the value to a private constructor, which rejects null
 * and stores it in a map under "disallowInfo". getArguments copies that entry into a Bundle,
 * choosing parcelable or serializable storage by the class type. equals and hashCode compare the
 * stored info and the action id, so two actions built from equal info are equal.
 */
package com.didi.sdk.business.orderselector.view.list.instant;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.didi.sdk.business.orderselector.R;
import com.didi.sdk.business.orderselector.model.OrderSelectorDisableInfo;

import java.io.Serializable;
import java.util.HashMap;

public class InstantListDirections {

    @NonNull
    public static ToTimeFenceInterceptAction toTimeFenceIntercept(@NonNull OrderSelectorDisableInfo disallowInfo) {
        return new ToTimeFenceInterceptAction(disallowInfo);
    }

    public static class ToTimeFenceInterceptAction implements NavDirections {
        /**
         * Raw map keyed by argument name; each key written here must be read back with the same
         * spelling in getArguments and in the getter.
         */
        private final HashMap arguments = new HashMap();

        private ToTimeFenceInterceptAction(@NonNull OrderSelectorDisableInfo disallowInfo) {
            // Null is rejected at runtime because the annotation alone does not stop a null from
            // being passed.
            if (disallowInfo == null) {
                throw new IllegalArgumentException("Argument \"disallowInfo\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("disallowInfo", disallowInfo);
        }

        @SuppressWarnings("unchecked")
        @Override
        @NonNull
        public Bundle getArguments() {
            Bundle __outResult = new Bundle();
            if (this.arguments.containsKey("disallowInfo")) {
                OrderSelectorDisableInfo disallowInfo = (OrderSelectorDisableInfo) this.arguments.get("disallowInfo");
                // The check is made on the declared class, not on the instance, so for a
                // Parcelable type the first branch is always taken; a null value also goes this
                // way, since casting null succeeds and putParcelable stores null.
                if (Parcelable.class.isAssignableFrom(OrderSelectorDisableInfo.class) || disallowInfo == null) {
                    __outResult.putParcelable("disallowInfo", Parcelable.class.cast(disallowInfo));
                } else if (Serializable.class.isAssignableFrom(OrderSelectorDisableInfo.class)) {
                    __outResult.putSerializable("disallowInfo", Serializable.class.cast(disallowInfo));
                } else {
                    // Reached only when the type is neither Parcelable nor Serializable; the
                    // failure then happens when the Bundle is built, not when the action is
                    // created.
                    throw new UnsupportedOperationException(OrderSelectorDisableInfo.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
                }
            }
            return __outResult;
        }

        @SuppressWarnings({"unchecked", "GetterOnBuilder"})
        @NonNull
        public OrderSelectorDisableInfo getDisallowInfo() {
            return (OrderSelectorDisableInfo) this.arguments.get("disallowInfo");
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }

            ToTimeFenceInterceptAction that = (ToTimeFenceInterceptAction) object;

            if (this.arguments.containsKey("disallowInfo") != that.arguments.containsKey("disallowInfo")) {
                return false;
            }
            // Null-safe comparison: a null value equals only another null value.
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
            // Folds in the fields with multiplier 31; with info hash h and action id a the result
            // is 31*(31+h)+a, and int overflow wraps silently.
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

        @Override
        public int getActionId() {
            return R.id.action_to_timeFenceInterceptFragment;
        }
    }
}
