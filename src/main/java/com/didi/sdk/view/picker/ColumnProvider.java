package com.didi.sdk.view.picker;

import java.util.List;

/** The items of one picker column, given the items selected in the columns before it. */
public interface ColumnProvider<T extends PickerItem> {
    List<T> provide(List<T> selectedItems);
}
