/*
 * Renders one order's card: the passenger name on two lines, from and to addresses, phone and IM
 * entry buttons, and a grid of operation buttons. setOrderInfo binds the passenger, which in turn
 * binds the contact actions, then the address, then the operations. The presenter must be set
 * first, because the contact binding queries it and every click handler built here forwards to it.
 * Operations are laid out in rows of one, two or three columns. Invisible placeholders pad a short
 * last row so every cell keeps the same width.
 */
package com.zenvinia.driver.pages.tripin.traveldetail.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.didi.sdk.foundation.logger.Logger;
import com.didi.sdk.tools.widgets.KfTextView;
import com.zenvinia.driver.R;
import com.zenvinia.driver.im.ImUnReadMsgCountView;
import com.zenvinia.driver.im.ImHelper;
import com.zenvinia.driver.orderserving.model.NOrderInfo;
import com.zenvinia.driver.pages.orderflow.common.phone.PhoneNumberFormatter;
import com.zenvinia.driver.pages.orderflow.common.net.model.NTripInfoResponse;
import com.zenvinia.driver.pages.tripin.traveldetail.TravelDetailFragment;
import com.zenvinia.driver.pages.tripin.traveldetail.TravelDetailContract;
import com.zenvinia.driver.util.StringUtil;
import com.zenvinia.driver.util.TrackUtil;
import com.zenvinia.driver.util.ContactButtonHelper;
import com.zenvinia.driver.util.PhoneUtil;
import com.zenvinia.driver.rating.util.NameSplitter;

import java.util.List;

/**
 * 订单行程
 */
public class OrderDetailView extends LinearLayout {

    /**
     * The two name lines are filled from the first two elements NameSplitter returns.
     */
    private KfTextView nameFirstLine;
    private KfTextView nameSecondLine;
    private KfTextView fromText;
    private KfTextView toText;
    private LinearLayout operationsContainer;

    private ImageView phoneIcon;
    private ImUnReadMsgCountView imUnreadCountView;
    private ImageView imIcon;
    private View addressRow;
    private View fromDivider;
    private View toDivider;
    private View imEntry;
    /**
     * Assigned only when phone access is granted in bindPhoneEntry; whatever it holds is passed to
     * bindPhoneButton.
     */
    private OnClickListener phoneClickListener;
    private OnClickListener imClickListener;

    /**
     * Must be set before setOrderInfo, because binding contact actions calls
     * presenter.getOrderInfo and every listener built here forwards to it.
     */
    private TravelDetailContract.TravelDetailPresenter presenter;

    public OrderDetailView(Context context) {
        super(context);
        bindViews(context);
    }

    public OrderDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bindViews(context);
    }

    public OrderDetailView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        bindViews(context);
    }

    /**
     * 关联layout
     */
    private void bindViews(Context context) {
        // Inflates into this view itself, so every lookup below resolves inside the inflated
        // layout.
        inflate(context, R.layout.view_order_detail, this);
        nameFirstLine = findViewById(R.id.tv_name_first_line);
        nameSecondLine = findViewById(R.id.tv_name_second_line);
        fromDivider = findViewById(R.id.iv_from_divider);
        fromText = findViewById(R.id.tv_from_text);
        toDivider = findViewById(R.id.iv_to_divider);
        toText = findViewById(R.id.tv_to_text);
        operationsContainer = findViewById(R.id.layout_order_operations);
        phoneIcon = findViewById(R.id.iv_phone_btn);
        imIcon = findViewById(R.id.iv_im_btn);
        imUnreadCountView = findViewById(R.id.cv_im_unread_count);
        imEntry = findViewById(R.id.v_im_entry);
        addressRow = findViewById(R.id.layout_trip_address);
    }

    public void setOrderInfo(NTripInfoResponse.OrderInfo orderInfo) {
        if (orderInfo == null) {
            return;
        }

        // bindPassenger is the only path to the contact buttons, so when passenger is null the
        // phone and IM entries stay as inflated.
        bindPassenger(orderInfo);
        bindAddress(orderInfo);
        bindOperations(orderInfo);
    }

    /**
     * 显示地址信息
     */
    private void bindAddress(NTripInfoResponse.OrderInfo orderInfo) {
        if (orderInfo == null || orderInfo.order_detail == null) {
            return;
        }

        // 地址信息为空，隐藏此模块
        if (StringUtil.isEmpty(orderInfo.order_detail.from)
                && StringUtil.isEmpty(orderInfo.order_detail.to)) {
            addressRow.setVisibility(GONE);
            return;
        }

        if (!StringUtil.isEmpty(orderInfo.order_detail.from)) {
            fromText.setText(orderInfo.order_detail.from);
        } else {
            fromText.setVisibility(GONE);
            fromDivider.setVisibility(GONE);
        }

        if (!StringUtil.isEmpty(orderInfo.order_detail.to)) {
            toText.setText(orderInfo.order_detail.to);
        } else {
            toText.setVisibility(GONE);
            toDivider.setVisibility(GONE);
        }
    }

    /**
     * 显示乘客信息
     */
    private void bindPassenger(NTripInfoResponse.OrderInfo orderInfo) {
        if (orderInfo == null || orderInfo.order_detail == null || orderInfo.passenger == null) {
            return;
        }
        // 乘客姓名
        String[] psgNames = NameSplitter.split(orderInfo.passenger.nickname);
        if (psgNames != null) {
            nameFirstLine.setText(psgNames[0]);
            nameSecondLine.setText(psgNames[1]);
        }

        // Reached only after passenger and order_detail are checked, so the contact bindings can
        // read both without checking passenger again.
        bindContactActions(orderInfo);
    }

    private void bindContactActions(final NTripInfoResponse.OrderInfo orderInfo) {
        if (orderInfo == null || orderInfo.order_detail == null) {
            return;
        }
        // 有权限的按钮显示
        bindPhoneEntry(orderInfo, presenter.getOrderInfo(orderInfo.order_detail.oid));
        bindImEntry(orderInfo);
    }

    private void bindImEntry(final NTripInfoResponse.OrderInfo orderInfo) {
        // IM 服务检查
        if (!ImHelper.isImEnabled() || orderInfo.order_detail.sid == 0 || orderInfo.passenger.passenger_id == 0) {
            imEntry.setVisibility(GONE);
            return;
        }

        imClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (orderInfo.order_detail == null) {
                    return;
                }

                // The conversation context is built at click time from the order's fields as they
                // are when tapped.
                NOrderInfo nOrderInfo = new NOrderInfo();
                nOrderInfo.area = orderInfo.order_detail.area;
                nOrderInfo.strive_car_level = orderInfo.order_detail.strive_car_level;
                nOrderInfo.mStatus = orderInfo.order_detail.status;
                nOrderInfo.business_id = orderInfo.order_detail.bussines_id;
                nOrderInfo.passenger_id = orderInfo.passenger.passenger_id;
                nOrderInfo.mOrderId = orderInfo.order_detail.oid;
                nOrderInfo.imSecretKey = orderInfo.imSecretKey;

                String psgNickName = orderInfo.passenger.nickname;
                // Curly braces are stripped from a non-empty nickname before it is passed on, so
                // "{Ann}" becomes "Ann"; an empty or null name is passed unchanged.
                if (!TextUtils.isEmpty(psgNickName)) {
                    psgNickName = psgNickName.replace("{", "");
                    psgNickName = psgNickName.replace("}", "");
                }
                nOrderInfo.mPsgNickName = psgNickName;
                nOrderInfo.mPsgHeadUrl = orderInfo.passenger.headpic;
                presenter.startIm(nOrderInfo);

                Logger.getLogger().log("travel detail call im,oid=" + orderInfo.order_detail.oid);
            }
        };

        // 设置未读消息会话
        if (ContactButtonHelper.hasImAccess(orderInfo.imControlInfo)) {
            imUnreadCountView.setSessionId(ImHelper.getSessionId(orderInfo.order_detail.bussines_id, orderInfo.passenger.passenger_id));
        }
        ContactButtonHelper.bindImButton(imEntry, imUnreadCountView, imClickListener, orderInfo.imControlInfo, new Runnable() {
            @Override
            public void run() {
                TrackUtil.trackImClick("order_serving_more");
            }
        });
    }

    private void bindPhoneEntry(final NTripInfoResponse.OrderInfo orderInfo, final NOrderInfo nOrderInfo) {
        if (nOrderInfo == null) {
            phoneIcon.setVisibility(GONE);
            return;
        }

        // The call is prepared and a click handler built only when phone access is granted.
        // getContext() is cast to Activity, so this view must be created with an activity context.
        if (ContactButtonHelper.hasPhoneAccess(orderInfo.phoneControlInfo)) {
            PhoneUtil.preparePhoneCall((Activity) getContext(), PhoneNumberFormatter.format(nOrderInfo));
            phoneClickListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.callPassenger(orderInfo.order_detail.oid);
                    Logger.getLogger().log("travel detail call phone,oid=" + orderInfo.order_detail.oid);
                }
            };
        }

        // Called whether or not access was granted; on a fresh view without access the listener
        // passed is null. The runnable reports phone clicks.
        ContactButtonHelper.bindPhoneButton(phoneIcon, phoneClickListener, orderInfo.phoneControlInfo, new Runnable() {
            @Override
            public void run() {
                TrackUtil.trackPhoneClick("order_serving_more");
            }
        });
    }

    // 操作按钮
    private void bindOperations(NTripInfoResponse.OrderInfo orderInfo) {
        if (orderInfo == null || orderInfo.order_detail == null || orderInfo.operations == null) {
            return;
        }

        final String orderId = orderInfo.order_detail.oid;
        List<NTripInfoResponse.Operation> operations = orderInfo.operations;
        int operationSize = operations.size();
        // The column count follows the operation count: 1 gives one column, 2 or 4 give two, and
        // any other count gives three. So 5 operations give rows of 3 and 2, the second padded
        // with one placeholder; 4 give two full rows of 2; an empty list adds no rows.
        int maxColumn = 3;
        if (operationSize == 1) {
            maxColumn = 1;
        } else if (operationSize == 2 || operationSize == 4) {
            maxColumn = 2;
        }

        // 分行添加按钮
        int loopCount = 0;
        while (loopCount < operationSize) {
            // 添加一行
            addOperationRow();
            // 添加按钮
            addOperationButtons(orderInfo, orderId, operations, loopCount, Math.min(operationSize, loopCount + maxColumn) - loopCount, maxColumn);
            loopCount += maxColumn;
        }
    }

    /**
     * 添加一行
     */
    private void addOperationRow() {
        // Inflated directly into operationsContainer ahead of each button row, so the container
        // alternates this layout with a button row.
        View.inflate(getContext(), R.layout.view_order_operations_row, operationsContainer);
    }

    /**
     * 添加一行按钮, 不足列数时用透明占位补齐
     */
    private void addOperationButtons(final NTripInfoResponse.OrderInfo orderInfo, final String orderId, List<NTripInfoResponse.Operation> operations, int from, int count, int totalColumn) {
        // Zero width with weight 1 splits the row equally among all totalColumn cells,
        // placeholders included, so a short row's buttons keep the width of a full row's.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
        LinearLayout buttonsRow = new LinearLayout(getContext());
        buttonsRow.setOrientation(LinearLayout.HORIZONTAL);
        buttonsRow.setVerticalGravity(Gravity.CENTER_VERTICAL);
        int dividerMode = LinearLayout.SHOW_DIVIDER_MIDDLE;
        // Rows padded with placeholders also get a trailing divider in addition to the ones
        // between cells.
        if (count != totalColumn) {
            dividerMode |= LinearLayout.SHOW_DIVIDER_END;
        }
        buttonsRow.setShowDividers(dividerMode);
        buttonsRow.setDividerDrawable(getResources().getDrawable(R.drawable.bg_vertical_divider));
        buttonsRow.setDividerPadding(getResources().getDimensionPixelSize(R.dimen.operation_button_divider_padding));

        // Indices below count hold inflated buttons for operations[from + i]; the rest are
        // placeholders that still take their share of width.
        final KfTextView[] kfTextViews = new KfTextView[totalColumn];
        for (int i = 0; i < totalColumn; i++) {
            if (i < count) {
                // 按钮
                final NTripInfoResponse.Operation operation = operations.get(from + i);
                kfTextViews[i] = (KfTextView) View.inflate(getContext(), R.layout.view_order_operations_button, null);
                // 设置按钮上的文字
                if (StringUtil.isEmpty(operation.subTitle)) {
                    kfTextViews[i].setText(operation.title);
                } else {
                    kfTextViews[i].setText(StringUtil.highlight(operation.title + "\n" + operation.subTitle,
                            operation.subTitle, getContext().getResources().getColor(R.color.font_secondary_no_p),
                            0.75f));
                }
                // 设置按钮上的监听
                kfTextViews[i].setOnClickListener(new TravelDetailFragment.OperationClickListener(operation, presenter, orderId));
            } else {
                // 空余（占位使用，透明）
                kfTextViews[i] = new KfTextView(getContext());
                // INVISIBLE rather than GONE keeps the cell in the layout, which keeps the column
                // widths equal.
                kfTextViews[i].setVisibility(View.INVISIBLE);
            }
            // 添加到行内
            buttonsRow.addView(kfTextViews[i], lp);
        }
        // 行添加到列表
        operationsContainer.addView(buttonsRow, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.order_operations_row_height)));
    }

    public void setPresenter(TravelDetailContract.TravelDetailPresenter presenter) {
        this.presenter = presenter;
    }
}
