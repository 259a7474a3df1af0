/*
 * Screen listing the driver's booking orders, leaving out the order currently in service. The
 * server list is loaded into orderList, which the adapter shares and redraws on
 * notifyDataSetChanged. A driver-cancel broadcast triggers a reload. After each successful load
 * the screen requests an IM session id for every listed order, and EventBus unread events push
 * per-session counts into the adapter. The EventBus and broadcast registrations are made in
 * onCreate and undone in onDestroy.
 */
package com.zenvinia.driver.pages.tripin.booklist;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.didi.sdk.business.order_serving.serving.ordercache.OrderCache;
import com.didi.sdk.business.view.titlebar.TitleBar;
import com.didi.sdk.foundation.im.IMUnreadCenter;
import com.didi.sdk.foundation.net.BaseNetResponse;
import com.didi.sdk.foundation.net.NetCallback;
import com.didi.sdk.foundation.tools.BroadcastUtils;
import com.didi.sdk.tools.widgets.toast.ToastConfig;
import com.zenvinia.driver.R;
import com.zenvinia.driver.im.ImManager;
import com.zenvinia.driver.orderserving.model.NGetBookingOrderResponse;
import com.didi.sdk.business.order_serving.serving.model.NOrderInfo;
import com.zenvinia.driver.settings.RawActivity;
import com.zenvinia.driver.pages.orderflow.common.net.GetBookingOrderRequest;
import com.zenvinia.driver.util.StringUtils;
import com.zenvinia.driver.widgets.DialogUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 预约单乘客列表
 */
public class OrderBookListActivity extends RawActivity {

    private ListView listView;
    /**
     * The adapter holds this same instance, so the list is cleared and refilled in place and never
     * reassigned.
     */
    private final List<NOrderInfo> orderList = new ArrayList<>();

    /**
     * Any driver-side cancel reloads the whole list from the server; the action is compared
     * without regard to case.
     */
    private final BroadcastReceiver orderCanceledReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null &&
                    "action_order_canceled_by_driver".equalsIgnoreCase(intent.getAction())) {
                loadBookingOrders();
            }
        }
    };

    /**
     * A null activity is ignored; otherwise the intent targets this class explicitly.
     */
    public static void start(Activity activity) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setClass(activity, OrderBookListActivity.class);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booklist);
        // initViews runs first so the adapter exists before the load callback calls
        // notifyDataSetChanged.
        initViews();
        loadBookingOrders();
        EventBus.getDefault().register(this);
        BroadcastUtils.register(orderCanceledReceiver, new IntentFilter("action_order_canceled_by_driver"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume; while the list is still empty it returns at once, and onSuccess
        // subscribes again once data arrives.
        subscribeOrderChats();
    }

    private void initViews() {
        ((TitleBar) findViewById(R.id.title_bar)).setTitleResWithLeftAction(R.string.book_list_title, new View.OnClickListener() {

            public void onClick(View v) {
                finish();
            }
        });
        listView = findViewById(R.id.bqll_list);
        adapter = new OrderBookListAdapter(this, orderList);
        listView.setAdapter(adapter);
    }


    private OrderBookListAdapter adapter;
    private void loadBookingOrders() {
        // A loading dialog is shown on each call, and both the failure and success callbacks
        // dismiss it.
        DialogUtils.showLoading(this);
        GetBookingOrderRequest request = new GetBookingOrderRequest();
        request.send(new NetCallback<NGetBookingOrderResponse>() {

            @Override
            public void onFailure(String tag, BaseNetResponse errResponse) {
                DialogUtils.dismissLoading(OrderBookListActivity.this);
                // onLeftClick retries the request, while onRightClick closes the screen.
                DialogUtils.showDialog(OrderBookListActivity.this, getString(R.string.book_list_request_error), null, false,
                        getString(R.string.button_cancel),
                        getString(R.string.button_retry),
                        new DialogUtils.DialogListener() {
                            @Override
                            public void onLeftClick(String left, BaseNetResponse errResponse, String right) {
                                loadBookingOrders();
                            }

                            @Override
                            public void onRightClick(String left, BaseNetResponse errResponse, String right) {
                                finish();
                            }
                        }
                );
            }

            @Override
            public void onSuccess(String tag, NGetBookingOrderResponse response) {
                DialogUtils.dismissLoading(OrderBookListActivity.this);
                // The list is rebuilt from scratch on every successful response.
                if (orderList != null) {
                    orderList.clear();
                }
                if (response == null) {
                    return;
                }
                List<NOrderInfo> tmpList = response.orderList;

                // With no current order the id stays "", and it matches nothing, because entries
                // with empty ids are skipped before the comparison.
                NOrderInfo currentOrder = OrderCache.getInstance().getCurrentOrder();
                String currentOrderId = "";
                if (currentOrder != null) {
                    currentOrderId = currentOrder.mOrderId;
                }
                // The list is filled only for errno 0 and a non-empty list. Example: three orders,
                // one of them the current order, leave two rows.
                if (tmpList != null && response.errno == 0 && tmpList.size() > 0) {
                    for (NOrderInfo orderInfo : tmpList) {
                        if (orderInfo != null && !StringUtils.isEmpty(orderInfo.mOrderId)) {
                            if (!orderInfo.mOrderId.equals(currentOrderId)) {
                                orderList.add(orderInfo);
                            }
                        }
                    }
                    // Session ids are requested only after the list has been filled.
                    subscribeOrderChats();
                } else {
                    // A toast is shown only when the server reports an error and supplies a
                    // message.
                    if (!StringUtils.isEmpty(response.errmsg) && response.errno != 0) {
                        ToastConfig.showShort(response.errmsg);
                    }
                }

                adapter.notifyDataSetChanged();

                // The empty dialog appears only after a successful response leaves no rows, e.g.
                // the server returned just the current order, which was filtered out.
                if (orderList != null && orderList.isEmpty() && tmpList != null && response.errno == 0) {
                    showEmptyOrderDialog();
                }
            }
        });
    }

    /**
     * The left action returns RESULT_OK with the extra "empty"=true to the caller; the right
     * action just closes the screen.
     */
    private void showEmptyOrderDialog() {
        DialogUtils.showDialog(this, getString(R.string.bl_dialog_title),
                null,
                false,
                getString(R.string.button_cancel),
                getString(R.string.button_retry),
                new DialogUtils.DialogListener() {
                    @Override
                    public void onLeftClick(String left, BaseNetResponse errResponse, String right) {
                        Intent intent = new Intent();
                        intent.putExtra("empty", true);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }

                    @Override
                    public void onRightClick(String left, BaseNetResponse errResponse, String right) {
                        finish();
                    }
                }
        );
    }

    @Subscribe
    public void onEvent(ImManager.ImUnreadEvent unreadEvent) {
        if (unreadEvent != null) {
            final long id = unreadEvent.sessionId;
            adapter.updateUnreadCount(id, IMUnreadCenter.getInstance().getUnreadCount(id));
        }
    }

    /**
     * Requests a session id for every listed order on each call, keyed by business_id and
     * passenger_id.
     */
    private void subscribeOrderChats() {
        if (orderList == null || orderList.size() == 0) {
            return;
        }
        for (int i = 0; i < orderList.size(); i++) {
            NOrderInfo orderInfo = orderList.get(i);
            ImManager.requestSessionId(orderInfo.business_id, orderInfo.passenger_id);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        BroadcastUtils.unregister(orderCanceledReceiver);
    }

    /**
     * Always true for this screen.
     */
    public boolean isSwipeBackEnabled() {
        return true;
    }
}
