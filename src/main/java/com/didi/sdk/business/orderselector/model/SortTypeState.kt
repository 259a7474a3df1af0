package com.didi.sdk.business.orderselector.model

/**
 * The reserve list's sort choices and the chosen one. isListDirty marks a changed list (the picker
 * is rebuilt), isSelectChanged a changed choice; the sort bar clears each flag once it has shown it.
 */
class SortTypeState {
    val sortTypes = ArrayList<OrderSelectorSortType>()
    var selectedSortType: OrderSelectorSortType? = null
        private set
    var isListDirty = false
    var isSelectChanged = false

    /** Takes the server's list and selects the type whose value is selectedValue (else the first). */
    fun update(types: List<OrderSelectorSortType>, selectedValue: Int): SortTypeState {
        if (sortTypes != types) {
            sortTypes.clear()
            sortTypes.addAll(types)
            isListDirty = true
        }
        select(sortTypes.firstOrNull { it.value == selectedValue } ?: sortTypes.firstOrNull())
        return this
    }

    fun select(type: OrderSelectorSortType?) {
        if (selectedSortType != type) {
            selectedSortType = type
            isSelectChanged = true
        }
    }
}
