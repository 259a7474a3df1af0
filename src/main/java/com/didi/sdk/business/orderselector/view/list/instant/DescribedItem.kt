/*
 * Subclass of DescribedItemBase that overrides desc with its own backing field.
 */
package com.didi.sdk.business.orderselector.view.list.instant

internal abstract class DescribedItem(desc: String = "") : DescribedItemBase(desc) {
    override var desc: String = desc
}
