package com.didi.sdk.business.orderselector.model

/**
 * The reserve list's sort choices and the chosen one. dirty marks a changed list (the picker is
 * rebuilt), needRender a change the page has still to show.
 */
class SortTypeState {
    val sortTypes = ArrayList<OrderSelectorSortType>()
    var selectedType: OrderSelectorSortType? = null
        private set
    var dirty = false
    var needRender = false

    /** Takes the server's list and selects the type whose value is selectedValue (else the first). */
    fun update(types: List<OrderSelectorSortType>, selectedValue: Int): SortTypeState {
        if (sortTypes != types) {
            sortTypes.clear()
            sortTypes.addAll(types)
            dirty = true
        }
        select(sortTypes.firstOrNull { it.value == selectedValue } ?: sortTypes.firstOrNull())
        return this
    }

    fun select(type: OrderSelectorSortType?) {
        if (selectedType != type) {
            selectedType = type
            needRender = true
        }
    }
}
