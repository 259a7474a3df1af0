/*
 * Open base fragment that adds nothing to Fragment.
 */
package com.zenvinia.driver.pages.base

import androidx.fragment.app.Fragment

open class XBaseFragment : Fragment()
