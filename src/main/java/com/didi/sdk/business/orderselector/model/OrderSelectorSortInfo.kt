/*
 * Holds the available sort types and the selected one, plus two flags. isListDirty is set when
 * selectSortType swaps in a different list, and isSelectChanged is set when the selection setter
 * gets a value unequal to the current one. Neither flag is reset to false anywhere in this class.
 */
package com.didi.sdk.business.orderselector.model

/**
 * 排序方式信息
 */
data class OrderSelectorSortInfo (

        /**
         * 排序方式的列表
         */
        val list: ArrayList<OrderSelectorSortType> = arrayListOf(),

        /**
         * 是否刷新了列表
         */
        var isListDirty: Boolean = false,

        /**
         * 当前选中项是否变了。
         * 选中项被赋为不同的值时置为 true
         */
        var isSelectChanged: Boolean = false

    ){

    /**
     * 已选中的排序方式
     */
    /** Set by the list page before its first request. */
    var isFirstLoad: Boolean = false

    var selectedSortType: OrderSelectorSortType? = null
        set(value) {
            // The comparison uses equals, so assigning an equal instance, or null when already
            // null, leaves isSelectChanged untouched.
            if (field != value) {
                field = value
                isSelectChanged = true
            }
        }

    /**
     * 若是没有跟目标匹配的排序方式，则选择第一个
     */
    fun selectSortType(sortTypeList: ArrayList<OrderSelectorSortType>, newSelectValue: Int): OrderSelectorSortInfo {
        var newSelectType: OrderSelectorSortType? = null
        // ArrayList equality compares elements, so a new list with equal items in the same order
        // takes the else branch and keeps the current list.
        if(list != sortTypeList){
            list.clear()
            list.addAll(sortTypeList)

            // 1. 列表不同时，换用新列表，先找下是否有跟目标匹配的实例
            for(oSortItem in list){
                // There is no break, so when values repeat the last match wins.
                if(oSortItem.value == newSelectValue){
                    newSelectType = oSortItem
                }
            }

            isListDirty = true

        } else {
            if (selectedSortType?.value == newSelectValue) {
                // 2.1 直接套用旧值
                newSelectType = selectedSortType
            } else {
                // 2.2 找下是否有跟目标匹配的实例
                for(oSortItem in list){
                    if(oSortItem.value == newSelectValue){
                        newSelectType = oSortItem
                    }
                }
            }
        }

        // 3. 最终分支处理
        if (newSelectType != null) {
            // 3.1 已经找到可套用的排序方式
            selectedSortType = newSelectType

        } else {
            // 3.2 选择第一个
            var first: ArrayList<OrderSelectorSortType>? = if(list.size > 0) list else null
            // An empty list leaves the selection null. For example, with list [A(1), B(2)] and
            // newSelectValue 3, A is selected.
            selectedSortType = first?.get(0)
        }

        return this
    }
}
