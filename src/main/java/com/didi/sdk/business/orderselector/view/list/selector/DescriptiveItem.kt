/*
 * Abstract item that overrides desc and hands its initial value to the base.
 */
package com.didi.sdk.business.orderselector.view.list.selector

abstract class DescriptiveItem(override var desc: String = "") : AbstractDescriptiveItem(desc)
