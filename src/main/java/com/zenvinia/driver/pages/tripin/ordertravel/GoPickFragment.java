/*
 * Hosts the go-to-pickup page of the trip flow by creating a GoPickPresenterGroup and pairing it
 * with a GoPickViewController that builds and drives the inflated layout. The fragment only wires
 * the two together, releases the controller when the page is destroyed, and passes key events to
 * the controller once it exists.
 */
package com.zenvinia.driver.pages.tripin.ordertravel;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvinia.driver.R;
import com.zenvinia.driver.pages.base.BaseFragment;
import com.zenvinia.driver.pages.base.PresenterGroup;
import com.zenvinia.driver.pages.tripin.ordertravel.viewcontroller.GoPickViewController;
import com.zenvinia.driver.pages.tripin.ordertravel.viewcontroller.PickViewController;

public class GoPickFragment extends BaseFragment {
    private PickViewController controller;

    @Override
    public View getView() {
        return null;
    }

    @Override
    protected PresenterGroup createPresenterGroup() {
        return createPresenter();
    }

    protected GoPickPresenterGroup createPresenter() {
        return new GoPickPresenterGroup(getActivity(), null);
    }

    @Override
    protected View createContentView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        if (layoutInflater == null) {
            return null;
        }
        View inflate = layoutInflater.inflate(R.layout.travel_detail_go_pick, null);
        this.controller = createController();
        // The cast is sound because createPresenterGroup returns createPresenter, whose declared
        // type forces any override to yield a GoPickPresenterGroup as well.
        this.controller.init(inflate, (GoPickPresenterGroup) this.presenterGroup);
        return inflate;
    }

    @Override
    protected void onPageDestroy() {
        super.onPageDestroy();
        // The controller is null when the inflater was null and no content view was built.
        if (this.controller != null) {
            this.controller.release();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    private PickViewController createController() {
        return new GoPickViewController(getActivity());
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        if (this.controller != null) {
            // Once a controller exists, its answer is final and the base class never sees the key
            // event.
            return this.controller.handleKeyDown(i, keyEvent);
        }
        return super.onKeyDown(i, keyEvent);
    }
}
