/*
 * Hosts the driver home screen inside a drawer layout and decides which page fills its fragment
 * container. On each start it asks the view model for menu items, and when they arrive through the
 * observed LiveData the first item decides between a web page and the native home fragment.
 * switchPage reuses or creates the fragment by tag, hides the other tagged pages and shows or adds
 * the chosen one. The lifecycle observer, the LiveData observer and the EventBus registration are
 * added on attach and removed on detach, and the HomeComponent is destroyed with the activity.
 */
package com.zenvinia.driver.pages.homepage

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
import com.zenvinia.driver.R
import com.zenvinia.driver.assistantwindow.AssistantWindowManager
import com.zenvinia.driver.hybrid.HybridNavigator
import com.zenvinia.driver.hybrid.view.WebViewFragment
import com.zenvinia.driver.pages.homepage.component.HomeComponent
import com.zenvinia.driver.pages.homepage.component.mainview.HomeFragment
import com.zenvinia.driver.pages.homepage.model.NIndexMenuResponse
import com.zenvinia.driver.util.TrackUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HomeView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : DrawerLayout(context, attrs, defStyleAttr), LifecycleObserver, Observer<List<NIndexMenuResponse.MenuData.MenuItem>?> {

    companion object {
        private const val TAG_HOME = "page_home"
        const val TAG_WEB = "page_web"
        /**
         * Argument key put on every page this view creates; switchPage uses it to tell its own
         * pages apart from other fragments.
         */
        private const val TAG = "tag"
    }

    private val lifecycle: Lifecycle
    private val fragmentManager: FragmentManager
    private val viewModel: HomeViewModel
    private val homeComponent: HomeComponent
    /**
     * The last page switched to, used so that page-shown callbacks fire only on a real change.
     */
    private var currentPage: Fragment? = null

    init {
        // The view model, fragment manager and lifecycle all come from the activity, so any other
        // context makes construction throw.
        if (context !is FragmentActivity) {
            throw IllegalArgumentException("The type of context must be FragmentActivity.")
        }
        viewModel = ViewModelProvider(context).get(HomeViewModel::class.java)
        fragmentManager = context.supportFragmentManager
        lifecycle = context.lifecycle

        LayoutInflater.from(context).inflate(R.layout.driver_xh_home_activity_home, this, true)
        homeComponent = HomeComponent(context, this, findViewById<FrameLayout>(R.id.home_content_fragment))
    }

    override fun onChanged(items: List<NIndexMenuResponse.MenuData.MenuItem>?) {
        onMenuItemsLoaded(items)
    }

    override fun onAttachedToWindow() {
        lifecycle.addObserver(this)
        // LiveData delivers its latest value, if it has one, once the observer is active, so
        // onChanged can run soon after attaching.
        viewModel.getMenuItems().also {
            it.observe(context as LifecycleOwner, this)
        }
        EventBus.getDefault().register(this)
        super.onAttachedToWindow()
    }

    /**
     * EventBus delivers on the main thread, which is required for the UI change that follows.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onShowPersonalCenter(msg: PersonalCenterMessage) {
        homeComponent.showPersonalCenter()
    }

    class PersonalCenterMessage

    override fun onDetachedFromWindow() {
        lifecycle.removeObserver(this)
        viewModel.getMenuItems().removeObserver(this)
        EventBus.getDefault().unregister(this)
        super.onDetachedFromWindow()
    }

    /**
     * Only the first item is checked. For example, a first item with urlType 0 and url X shows the
     * web page for X, while a first item with another urlType, a null list or an empty list shows
     * the native home.
     */
    private fun onMenuItemsLoaded(items: List<NIndexMenuResponse.MenuData.MenuItem>?) {
        var page: NIndexMenuResponse.MenuData.MenuItem? = null
        if (!items.isNullOrEmpty()) {
            page = items.getOrNull(0)?.takeIf {
                it.urlType == 0
            }
        }
        if (page != null) {
            switchPage(TAG_WEB, page.url)
        } else {
            switchPage(TAG_HOME, null)
        }
    }

    private fun switchPage(tag: String, url: String?) {
        val fm = fragmentManager
        // An existing fragment is found by tag and reused, so for TAG_WEB a later call with a
        // different url keeps the fragment first built.
        val toPage = fm.findFragmentByTag(tag) ?: createPage(tag, url)
        val transaction = fm.beginTransaction()
        // Hides only fragments whose TAG argument is set and differs from the target tag;
        // fragments without that argument are left alone.
        fm.fragments.filter { fragment ->
            fragment.arguments?.containsKey(TAG) == true
        }.filter { fragment ->
            fragment.arguments?.getString(TAG) != tag
        }.forEach { fragment -> transaction.hide(fragment) }
        // A page that is added and not being removed is shown again; any other page is added to
        // the container under its tag.
        if (toPage.isAdded && !toPage.isRemoving) {
            transaction.show(toPage)
        } else {
            transaction.add(R.id.fragment_container, toPage, tag)
        }
        // commitAllowingStateLoss lets the switch go through even after the activity state is
        // saved, at the cost of losing it on restore.
        transaction.commitAllowingStateLoss()
        if (toPage != currentPage) {
            (toPage as? WebViewFragment)?.onPageShown()
            AssistantWindowManager.getInstance().onPageSwitched()
        }
        currentPage = toPage
    }

    /**
     * An unknown tag throws. The tag is stored in the arguments, keeping any arguments the new
     * fragment already has.
     */
    private fun createPage(tag: String, url: String?): Fragment {
        return when (tag) {
            TAG_HOME -> HomeFragment()
            TAG_WEB -> HybridNavigator.createWebFragment(url)
            else -> throw IllegalStateException("Unknown type of home page.($tag)")
        }.apply {
            if (arguments == null) {
                arguments = bundleOf(TAG to tag)
            } else {
                arguments?.putString(TAG, tag)
            }
        }
    }

    /**
     * Tracks a page show only while home is visible, and requests the menu again on every start,
     * so the shown page can change.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        if (homeComponent.isHomeVisible()) {
            TrackUtil.trackPageShow("home")
        }
        viewModel.requestMenu()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        homeComponent.destroy()
    }
}
