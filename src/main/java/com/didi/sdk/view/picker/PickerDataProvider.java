package com.didi.sdk.view.picker;

import java.util.List;

/** The items of one picker column, given the items selected in the columns before it. */
public interface PickerDataProvider<T extends PickerItem> {
    List<T> getData(List<T> selectItem);
}
