/*
 * Renders an order's bill: a title, an optional tag label, the total fee and a vertical list of
 * fee items. Inflation runs as the first property initializer, so the findViewById calls below
 * find the inflated children. bindFeeDetail fills the text views and installs an adapter whose row
 * count comes from the caller, not from the fee list.
 */
package com.zenvinia.driver.pages.tripin.orderbill.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.didi.sdk.tools.widgets.KfTextView
import com.zenvinia.driver.R
import com.zenvinia.driver.pages.orderflow.common.net.model.NOrderEndChargeResponse
import com.zenvinia.driver.util.StringUtils

class OrderBillDetailView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
    : FrameLayout(context, attrs, defStyle) {
    
    /**
     * Must stay above the lookups below, because they run in declaration order and before
     * inflation findViewById would put null into non-null properties.
     */
    private val billRoot = FrameLayout.inflate(context, R.layout.ntrip_order_bill_view, this)
    private val titleView: KfTextView = findViewById(R.id.tv_bill_title)
    private val labelView: KfTextView = findViewById(R.id.tv_bill_label)
    private val totalDescView: KfTextView = findViewById(R.id.tv_bill_total_desc)
    private val totalPriceView: KfTextView = findViewById(R.id.tv_bill_total_price)
    private val detailList: RecyclerView = findViewById(R.id.rv_bill_detail)

    fun bindFeeDetail(data: NOrderEndChargeResponse.OrderFeeDetail, count: Int) {
        titleView.text = data.title
        totalDescView.text = data.totalFee.feeDesc
        totalPriceView.text = StringUtils.getSizedText(data.totalFee.feeValue, 20, 0, true)
        // A null, empty or whitespace-only tag hides the label so that no empty label is left
        // showing.
        if (data.tagTxt.isNullOrBlank()) {
            labelView.visibility = View.GONE
        } else {
            labelView.visibility = View.VISIBLE
            labelView.text = data.tagTxt
        }
        // A new layout manager is set on every bind, even when no adapter is set afterwards.
        detailList.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        // With a null or empty fee list no adapter is set, so any adapter from an earlier bind
        // stays in place.
        if (!data.feeList.isNullOrEmpty()) {
            val feeList = data.feeList
            
            detailList.adapter = object : RecyclerView.Adapter<FeeItemViewHolder>() {
                override fun onCreateViewHolder(group: ViewGroup, viewType: Int): FeeItemViewHolder {
                    val view = LayoutInflater.from(context).inflate(R.layout.ntrip_order_bill_detail_item_view, group, false)
                    return FeeItemViewHolder(view)
                }

                override fun onBindViewHolder(holder: FeeItemViewHolder, position: Int) {
                    // Rows run from 0 to count - 1. For example, count 5 with 3 fees gives 3
                    // filled rows and 2 blank ones, while count 2 with 3 fees leaves out the third
                    // fee.
                    if (position < feeList.size) {
                        val feeItem = feeList[position]
                        holder.getFeeView().text = feeItem.feeDesc
                        holder.getPriceView().text = StringUtils.getColoredText(feeItem.feeValue, Color.parseColor("#7F00FF"))
                    } else {
                        // 超出费用列表的位置显示为空
                        holder.getFeeView().text = ""
                        holder.getPriceView().text = ""
                    }
                }

                override fun getItemCount() = count
            }
        }
    }

    /**
     * Finds its two text views once, when the row is created, so binding only sets text.
     */
    inner class FeeItemViewHolder(v: View): RecyclerView.ViewHolder(v) {
        private val feeView = itemView.findViewById<KfTextView>(R.id.tv_order_bill_fee_desc)
        private val priceView = itemView.findViewById<KfTextView>(R.id.tv_order_bill_fee_value)

        fun getFeeView(): KfTextView = feeView
        fun getPriceView(): KfTextView = priceView
    }
}
