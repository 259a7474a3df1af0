/*
 * A DrawerLayout that hosts the driver home screen and fills its content container with either a
 * web page fragment or a native home fragment, chosen from the menu list published by the view
 * model. Attaching to a window subscribes the view to the activity lifecycle, the menu LiveData
 * and the default EventBus, and detaching undoes all three. Each menu update flows through
 * updateMenu into switchPage, which reuses a fragment found by tag or creates one marked with a
 * "tag" argument. Lifecycle start requests a home load, and an EventBus event opens the side bar.
 */
package com.zenvinia.driver.home

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.os.bundleOf
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModelProvider
import com.didi.sdk.business.api.BusinessApi
import com.didi.sdk.business.api.EventTracker
import com.didi.sdk.foundation.hybrid.view.WebViewFragment
import com.zenvinia.driver.R
import com.zenvinia.driver.home.component.SideBarDrawerListener
import com.zenvinia.driver.home.component.mainview.HomeFragment
import com.zenvinia.driver.home.model.NIndexMenuResponse
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HomeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : DrawerLayout(context, attrs, defStyleAttr), LifecycleObserver, Observer<List<NIndexMenuResponse.IndexMenuData.TitleInfo?>?> {
    private var currentPage: Fragment? = null
    private val viewModel: HomePageViewModel
    private val fragmentManager: FragmentManager
    private val lifecycle: Lifecycle
    private val drawerHelper: SideBarDrawerListener

    init {
        // Any other context type throws IllegalArgumentException here, before any field is
        // assigned.
        require(context is FragmentActivity) { "The type of context must be FragmentActivity." }
        // The provider is keyed on the activity, so the view model instance is shared with
        // anything else in the same activity.
        viewModel = ViewModelProvider(context).get(HomePageViewModel::class.java)
        fragmentManager = context.supportFragmentManager
        lifecycle = context.lifecycle
        LayoutInflater.from(getContext()).inflate(R.layout.ff_main_home, this, true)
        // The inflated layout must contain sidebar_container, or findViewById cannot return the
        // frame the drawer helper needs.
        drawerHelper = SideBarDrawerListener(context, this, findViewById<FrameLayout>(R.id.sidebar_container))
    }

    override fun onChanged(t: List<NIndexMenuResponse.IndexMenuData.TitleInfo?>?) {
        updateMenu(t)
    }

    override fun onAttachedToWindow() {
        lifecycle.addObserver(this)
        // The activity is the owner, so menu values are delivered only while it is at least
        // started.
        viewModel.menuItems.observe(context as LifecycleOwner, this)
        EventBus.getDefault().register(this)
        super.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        lifecycle.removeObserver(this)
        // Explicit removal is needed because the activity owner outlives this view.
        viewModel.menuItems.removeObserver(this)
        EventBus.getDefault().unregister(this)
        super.onDetachedFromWindow()
    }

    //Show the web page when the first menu item has url type 0.
    //Otherwise render the default home page.
    fun updateMenu(items: List<NIndexMenuResponse.IndexMenuData.TitleInfo?>?) {
        val firstItem = items?.getOrNull(0)
        // Example: a first item with urlType 0 and url u leads to the web page loading u, while
        // urlType 1, an empty list or a null list leads to the home page.
        val redPocketTab = if (firstItem?.urlType == 0) firstItem else null
        if (redPocketTab != null) {
            switchPage(PAGE_WEB, redPocketTab.url)
        } else {
            //default interface
            switchPage(PAGE_HOME, null)
        }
    }

    private fun switchPage(pageTag: String, url: String?) {
        val fm = fragmentManager
        // The existing fragment with this tag is reused, so createPage runs only when none is
        // found.
        val targetPage = fm.findFragmentByTag(pageTag) ?: createPage(pageTag, url)
        val transaction = fm.beginTransaction()
        // Every other page carrying a different "tag" argument is removed, and the target page is
        // shown, or added when new. Fragments without that argument are left alone.
        fm.fragments.filter { fragment ->
            fragment.arguments?.containsKey("tag") == true && fragment.arguments?.getString("tag") != pageTag
        }.forEach { fragment ->
            transaction.remove(fragment)
        }
        // A found fragment that is being removed is added again rather than shown.
        if (targetPage.isAdded && !targetPage.isRemoving) {
            transaction.show(targetPage)
        } else {
            transaction.add(R.id.content_container, targetPage, pageTag)
        }
        // commit schedules the transaction, so the fragment list reflects it only after it
        // executes.
        transaction.commit()
        //Notify only when the shown page actually changes.
        if (targetPage != currentPage) {
            (targetPage as? WebViewFragment)?.showRightButton()
            BusinessApi.getInstance().notifyPageChanged()
        }
        // Updated even when the page did not change, keeping it equal to the last target.
        currentPage = targetPage
    }

    private fun createPage(pageTag: String, url: String?): Fragment {
        val page: Fragment = when (pageTag) {
            PAGE_WEB -> WebViewFragment.newInstance(url)
            PAGE_HOME -> HomeFragment()
            else -> error("Unknown type of home page.($pageTag)")
        }
        // The "tag" argument is what switchPage filters on; a web page keeps its existing
        // arguments and gains the tag.
        if (page.arguments != null) {
            page.arguments?.let { arg ->
                arg.putString("tag", pageTag)
            }
        } else {
            page.arguments = bundleOf("tag" to pageTag)
        }
        return page
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        // The "home" event is tracked only when handleBackPress returns true.
        if (drawerHelper.handleBackPress()) {
            EventTracker.getInstance().track("home")
        }
        viewModel.startHomeLoad()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // This runs only if the view is still attached when the activity is destroyed, since
        // detaching removes the lifecycle observer.
        drawerHelper.unbind()
    }

    /**
     * Delivered on the main thread, and only between attach and detach, while registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onShowPersonalCenter(msg: ShowPersonalCenterEvent) {
        drawerHelper.openSideBar()
    }

    //EventBus message that opens the personal center side bar.
    class ShowPersonalCenterEvent

    companion object {
        /**
         * Each constant is used both as the fragment manager tag and as the "tag" argument value.
         */
        const val PAGE_WEB = "page_web"
        const val PAGE_HOME = "page_home"
    }
}
