/*
 * Lays out one travel entry. It picks, from the entry's order list, the order whose id matches the
 * current order held by OrderFlowManager, and adds a single OrderDetailView for it inside its own
 * inflated layout. Margins come from application resources. The presenter stored through
 * setPresenter is passed to each order view before its data is bound.
 */
package com.zenvinia.driver.pages.tripin.traveldetail.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.zenvinia.driver.R;
import com.zenvinia.driver.app.AppContextHolder;
import com.zenvinia.driver.pages.orderflow.OrderFlowManager;
import com.zenvinia.driver.pages.orderflow.common.net.model.NTripInfoResponse;
import com.zenvinia.driver.pages.tripin.traveldetail.TravelDetailContract;
import com.zenvinia.driver.util.StringUtil;

/**
 * 一程布局
 */
public class TravelDetailView extends LinearLayout {

    /**
     * Set by setPresenter and handed to each OrderDetailView before that view's data is bound.
     */
    private TravelDetailContract.TravelDetailPresenter presenter;
    // 行程Layout
    private LinearLayout operationContainer;

    /**
     * Read from the application context, so dimension lookups do not depend on the context passed
     * to the constructor.
     */
    private Resources resources = AppContextHolder.getAppContext().getResources();
    private int marginTop;
    private int marginLeft;
    private int marginRight;

    public TravelDetailView(Context context) {
        // Both shorter constructors chain to the three-argument one, so bindViews runs exactly
        // once per instance.
        this(context, null);
    }

    public TravelDetailView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TravelDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bindViews(context);
    }

    /**
     * 关联layout
     */
    private void bindViews(Context context) {
        inflate(context, R.layout.view_travel, this);

        operationContainer = findViewById(R.id.order_contents_layout);
        marginTop = resources.getDimensionPixelSize(R.dimen.order_content_margin_top);
        marginLeft = resources.getDimensionPixelSize(R.dimen.order_content_margin_left);
        marginRight = resources.getDimensionPixelSize(R.dimen.order_content_margin_right);
    }

    public void bindTravelDetail(NTripInfoResponse.TravelDetail travelDetail,
                                 boolean isLast, NTripInfoResponse.Operation travelOperation) {
        if (travelDetail == null) {
            return;
        }

        String myOrderId = null;
        // If getCurrentOrder throws, the error is printed and myOrderId stays null, and the search
        // below runs with that null id.
        try {
            myOrderId = OrderFlowManager.getCurrentOrder().mOrderId;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 只展示当前订单
        if (null != travelDetail.order_list) {
            // At most one order view is added: the one for the first entry whose non-empty oid
            // equals the current order id. Null entries and entries without an oid are skipped.
            for (NTripInfoResponse.OrderInfo order : travelDetail.order_list
            ) {
                if (order == null) {
                    continue;
                }

                String oid = null;
                if (null != order.order_detail) {
                    oid = order.order_detail.oid;
                }

                if (StringUtil.isEmpty(oid)) {
                    continue;
                }

                if (StringUtil.isEqual(myOrderId, oid)) {
                    addOrderView(order);
                    break;
                }
            }
        }
    }

    /**
     * 添加订单视图
     */
    private void addOrderView(NTripInfoResponse.OrderInfo order) {
        OrderDetailView view = new OrderDetailView(getContext());
        // The presenter is set before setOrderInfo because the order view's contact binding
        // queries it.
        view.setPresenter(presenter);
        view.setOrderInfo(order);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Top, left and right margins come from resources; the bottom margin is zero.
        params.setMargins(marginLeft, marginTop, marginRight, 0);
        operationContainer.addView(view, params);
    }

    /**
     * 设置presenter
     */
    public void setPresenter(
            TravelDetailContract.TravelDetailPresenter presenter,
            TravelDetailContract.TravelDetailCallback callback
    ) {
        this.presenter = presenter;
    }
}
