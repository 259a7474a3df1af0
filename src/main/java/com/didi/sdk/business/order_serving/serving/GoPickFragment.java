/*
 * Hosts the pick-up screen. It builds its presenter group, inflates the layout and picks a view
 * controller from the current cached order, carpool or normal. It then forwards view destruction
 * and key events to that controller. With no current order, no controller is made: the layout
 * shows with nothing bound, and keys go to the base class.
 */
package com.didi.sdk.business.order_serving.serving;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.didi.sdk.business.order_serving.serving.model.NOrderInfo;
import com.didi.sdk.business.order_serving.serving.ordercache.OrderCache2;
import com.didi.sdk.business.order_serving.serving.viewcontroller.NormalCarPoolViewController;
import com.didi.sdk.business.order_serving.serving.viewcontroller.NormalViewController;
import com.didi.sdk.business.order_serving.serving.viewcontroller.ViewController;
import com.didi.sdk.business.view.base.BaseFragment;
import com.didi.sdk.business.view.base.PresenterGroup;

/**
 * 去接乘客界面
 */
public class GoPickFragment extends BaseFragment<ServingPresenterGroup> {

    private ViewController controller;

    @Override
    protected ServingPresenterGroup createPresenter() {
        return createPresenterGroup();
    }

    /**
     * Protected, so a subclass can override it to return another group; this one passes no data
     * bundle.
     */
    protected ServingPresenterGroup createPresenterGroup() {
        return new ServingPresenterGroup(getActivity(), null);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container,
                                     Bundle savedInstanceState) {
        if (inflater == null) {
            return null;
        }
        // Inflated without a parent, so the root element's layout params are not applied against
        // the container.
        View view = inflater.inflate(2131493179, null);
        controller = createController();
        if (controller != null) {
            controller.create(view, presenter);
        }
        return view;
    }

    @Override
    protected void onDestroyViewExtra() {
        super.onDestroyViewExtra();
        if (controller != null) {
            controller.destroy();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * The controller type is fixed when the content view is created; a later change of the cached
     * order does not replace it.
     */
    private ViewController createController() {
        NOrderInfo orderInfo = OrderCache2.getCurrentOrder();
        if (orderInfo != null) {
            if (orderInfo.isCarPool()) {
                return new NormalCarPoolViewController(getContext());
            } else {
                return new NormalViewController(getContext());
            }
        }
        return null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (controller != null) {
            // When a controller exists, its result alone decides whether the key is consumed; the
            // base class is not asked.
            return controller.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public View getView() {
        return super.getView();
    }
}
