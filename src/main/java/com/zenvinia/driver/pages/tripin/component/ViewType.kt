/*
 * Names the two kinds of view: an ordinary view and a navigation view.
 */
package com.zenvinia.driver.pages.tripin.component

enum class ViewType {
    /** 普通的View */
    NOMAl_VIEW,

    /** 导航的View */
    NAV_VIEW
}
