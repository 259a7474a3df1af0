/*
 * Hosts the native home page list. The fragment inflates a layout whose list view is bound to an
 * adapter created with the fragment, and it builds a HomePagePresenter as its presenter group.
 * That presenter is handed, with the fragment, to the activity-scoped HomeViewModel's home page
 * data. Callers use getAdapter to reach the list and setFragmentView to place one view in the
 * outer container.
 */
package com.zenvinia.driver.pages.homepage.component.mainview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.lifecycle.ViewModelProviders;

import com.zenvinia.driver.R;
import com.zenvinia.driver.pages.base.BaseFragment;
import com.zenvinia.driver.pages.base.PresenterGroup;
import com.zenvinia.driver.pages.homepage.component.common.HomePageListAdapter;
import com.zenvinia.driver.pages.homepage.component.common.HomePageListView;

public class HomePageFragment extends BaseFragment {
    private RelativeLayout container;

    /**
     * Created with the fragment rather than in createContentView, so getAdapter returns the same
     * non-null adapter before and after the view exists.
     */
    private final HomePageListAdapter adapter =new HomePageListAdapter();

    @Override
    protected PresenterGroup createPresenterGroup() {
        return createPresenter();
    }


    protected HomePagePresenter createPresenter() {

        HomePagePresenter presenter = new HomePagePresenter(getActivity(), null);
        // The provider is keyed by the activity, so any code asking the same activity for
        // HomeViewModel gets this same instance.
        ViewModelProviders.of(getActivity()).get(HomeViewModel.class).getHomePageData().a(this, presenter);
        return presenter;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        if (inflater == null) {
            return null;
        }
        // container is set only here, so setFragmentView must not run before the content view has
        // been created.
        View containView = inflater.inflate(R.layout.component_homepage_home, null);
        container = containView.findViewById(R.id.list_outer_container);
        HomePageListView listView = containView.findViewById(R.id.list_homepage);
        listView.setAdapter(adapter);
        return containView;
    }

    public HomePageListAdapter getAdapter() {
        return adapter;
    }

    public void setFragmentView(View view) {
        // Clearing first keeps at most one child in the container; calling this twice leaves only
        // the second view.
        container.removeAllViews();
        container.addView(view);
    }

}
