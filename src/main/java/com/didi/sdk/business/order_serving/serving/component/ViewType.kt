/*
 * Two-value enum, NOMAl_VIEW and NAV_VIEW, for telling view variants apart.
 */
package com.didi.sdk.business.order_serving.serving.component

enum class ViewType{NOMAl_VIEW, NAV_VIEW}
