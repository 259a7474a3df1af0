/*
 * Makes one page fragment per banner item and reduces each page's callbacks to one Boolean: true
 * when a page finishes, false when it is clicked.
 */
package com.zenvinia.driver.home.banner.internal

import android.os.Parcelable
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.zenvinia.driver.home.banner.model.PopupBannerItem
import com.zenvinia.driver.home.banner.model.PopupBannerItem.Data

class PopupPagerAdapter(
    fm: FragmentManager,
    private val items: List<PopupBannerItem>,
    private val onItemFinishedListener: (Boolean) -> Unit
) : FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) { // 1: 只有当前页进入resumed状态

    override fun getItem(i: Int): Fragment {
        val item = items[i]
        // The item builds its own fragment, and each fragment gets a fresh listener bound to this
        // adapter's callback.
        return item.createFragment().also { fragment ->
            fragment.setListener(object : PopupItemCallback {
                override fun onItemFinished() {
                    onItemFinishedListener(true)
                }

                override fun onItemClick(data: Data) {
                    onItemFinishedListener(false)
                }
            })
        }
    }

    override fun getCount(): Int = items.size

    override fun saveState(): Parcelable? {
        // No page state is saved, so pages are rebuilt from items instead of being restored.
        return null
    }
}
