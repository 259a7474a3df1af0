/*
 * Holds one label string that is the item's whole identity: getText, getValue and toString all
 * come from getLabel, and equals and hashCode compare only that label, so a subclass that
 * overrides getLabel changes all of them at once.
 */
package com.didi.sdk.view.picker;

import java.io.Serializable;

/** One value of a picker column, shown by its label. Equal items have the same class and label. */
public class PickerItem implements Serializable {
    private String mData;

    public PickerItem() {
    }

    public PickerItem(String data) {
        mData = data;
    }

    public String getLabel() {
        return mData;
    }

    public String getText() {
        return getLabel();
    }

    public String getValue() {
        return getLabel();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing exact classes instead of using instanceof keeps two different subclasses with
        // the same label unequal, so equals stays symmetric.
        if (o == null || o.getClass() != getClass()) return false;
        String a = getLabel();
        String b = ((PickerItem) o).getLabel();
        return a != null ? a.equals(b) : b == null;
    }

    @Override
    public int hashCode() {
        String l = getLabel();
        return l != null ? l.hashCode() : 0;
    }

    @Override
    public String toString() {
        return String.valueOf(getLabel());
    }
}
