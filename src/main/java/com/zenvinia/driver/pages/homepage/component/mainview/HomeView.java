/*
 * Switches the activity's frame container between a native home page fragment and a web page
 * fragment, based on the home menu response. At construction the view needs an ID and a
 * FragmentActivity context. It takes that activity's fragment manager and HomeViewModel, then
 * passes itself as an androidx Observer, together with the activity, to the menu data. Menu
 * responses arrive in onChanged, which picks the web page when the first title entry has urlType 0
 * and the home page otherwise. Each fragment is created once and kept in a field, so later
 * switches reuse it.
 */
package com.zenvinia.driver.pages.homepage.component.mainview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.didi.sdk.foundation.logger.Logger;
import com.zenvinia.driver.R;
import com.zenvinia.driver.assistantwindow.AssistantWindowManager;
import com.zenvinia.driver.hybrid.HybridNavigator;
import com.zenvinia.driver.hybrid.view.WebViewFragment;
import com.zenvinia.driver.pages.homepage.model.NIndexMenuResponse;

import java.util.List;

public class HomeView extends FrameLayout implements Observer<NIndexMenuResponse> {
    /**
     * Set only in init from the activity; both show methods build their transactions from it.
     */
    private FragmentManager fragmentManager;

    // 首页
    private HomePageFragment homePageFragment;

    // H5 首页
    private WebViewFragment webViewFragment;


    public HomeView(@NonNull Context context) throws Exception {
        super(context);
        init(context);
    }

    public HomeView(@NonNull Context context, @Nullable AttributeSet attrs) throws Exception {
        super(context, attrs);
        init(context);
    }

    public HomeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) throws Exception {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(@NonNull Context context) throws Exception{
        // The ID must already be set, from layout attributes, by the time super() returns;
        // otherwise construction fails here.
        if (getId() == View.NO_ID) {
            throw new IllegalArgumentException("view ID is needed.");
        }
        if (context instanceof FragmentActivity) {
            FragmentActivity activity = (FragmentActivity) context;
            fragmentManager = activity.getSupportFragmentManager();
            HomeViewModel viewModel = ViewModelProviders.of(activity).get(HomeViewModel.class);
            Logger.getInstance().info("HomeView -> init viewModel = " + viewModel);
            viewModel.getMenuData().a(activity, this);
        } else
            throw new IllegalAccessException("The type of context must be FragmentActivity.");
    }


    @Override
    public void onChanged(NIndexMenuResponse homeMenu) {
        // A null response, or one without data, is ignored and leaves the current fragment in
        // place.
        if (homeMenu != null && homeMenu.data != null) {
            List<NIndexMenuResponse.IndexMenuData.TitleInfo> mMenuList = homeMenu.data.titleInfo;
            if (mMenuList != null && mMenuList.size() > 0) {
                NIndexMenuResponse.IndexMenuData.TitleInfo menu = mMenuList.get(0);
                // Only the first entry decides: urlType 0 shows its url as a web page. An empty or
                // missing list, or any other urlType, falls through to the native home page.
                if (menu.urlType == 0) {
                    showWebPage(menu);
                    return;
                }
            }
            showHomePage(homeMenu);
        }
    }

    private void showHomePage(NIndexMenuResponse homeMenu) {
        Logger.getInstance().debug("HomeView -> notifyHomePageChanged");
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The web fragment, if it was ever created, goes through b in this same transaction. It
        // stays in its field, so the next web response reuses it.
        if (webViewFragment != null) {
            transaction.b(webViewFragment);
        }
        // The first switch creates the fragment and places it in activity_frame_container. Later
        // switches touch it only if it is hidden, and the assistant window refresh runs only in
        // these two cases.
        if (homePageFragment == null) {
            homePageFragment = new HomePageFragment();
            transaction.a(R.id.activity_frame_container, homePageFragment);
            AssistantWindowManager.getInstance().refresh();
        } else if (homePageFragment.isHidden()) {
            transaction.c(homePageFragment);
            AssistantWindowManager.getInstance().refresh();
        }
        transaction.c();
    }

    private void showWebPage(NIndexMenuResponse.IndexMenuData.TitleInfo menu) {
        Logger.getInstance().debug("HomeView -> notifyHomePageChanged");
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (homePageFragment != null) {
            transaction.b(homePageFragment);
        }
        if (webViewFragment == null) {
            // The first menu entry's URL is used only when the fragment is first created; later
            // responses with a different URL reuse the existing fragment.
            webViewFragment = HybridNavigator.createWebViewFragment(menu.url);
            transaction.a(R.id.activity_frame_container, webViewFragment);
            AssistantWindowManager.getInstance().refresh();
        } else if (webViewFragment.isHidden()) {
            transaction.c(webViewFragment);
            AssistantWindowManager.getInstance().refresh();
        }
        transaction.c();
        // Runs on every web response, including when the fragment was already visible, so each web
        // menu response reloads the page.
        webViewFragment.reload();
    }

}
