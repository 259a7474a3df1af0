/*
 * Compound view that shows a bill: a title, an optional tag label, a styled total and a vertical
 * list of fee rows. The layout is inflated and its child views are looked up once, at
 * construction. Each bindData call then fills them from one OrderFeeDetail and builds a fresh
 * RecyclerView adapter over its fee list.
 */
package com.didi.sdk.business.order_serving.orderbill.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.didi.sdk.business.order_serving.serving.model.NOrderEndChargeResponse
import com.didi.sdk.tools.utils.TextSpanUtil
import com.didi.sdk.tools.widgets.KfTextView

class OrderBillDetailView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private val rootView = inflate(context, R.layout.order_flier_split_row, this)
    /**
     * Each lookup uses !!, so construction throws if the inflated layout lacks one of these ids.
     */
    private val titleView: KfTextView = findViewById<KfTextView>(R.id.tv_bill_title)!!
    private val labelView: KfTextView = findViewById<KfTextView>(R.id.tv_bill_label)!!
    private val totalDescView: KfTextView = findViewById<KfTextView>(R.id.tv_bill_total_desc)!!
    private val totalPriceView: KfTextView = findViewById<KfTextView>(R.id.tv_bill_total_price)!!
    private val detailList: RecyclerView = findViewById<RecyclerView>(R.id.rv_bill_detail)!!

    fun bindData(
        data: NOrderEndChargeResponse.OrderFeeDetail,
        itemCount: Int,
    ) {
        titleView.text = data.title
        totalDescView.text = data.totalFee.feeDesc
        totalPriceView.text = TextSpanUtil.styleBraces(data.totalFee.feeValue, 20, 0, true)
        // A null or whitespace-only tag hides the label entirely; otherwise the label is shown
        // with the tag text.
        if (data.tagTxt == null || data.tagTxt.isBlank()) {
            labelView.visibility = View.GONE
        } else {
            labelView.visibility = View.VISIBLE
            labelView.text = data.tagTxt
        }
        // The layout manager is set before the empty-list check, so the list has one even when no
        // fees are bound.
        detailList.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        val feeList = data.feeList
        // With no fees the method returns before touching the adapter, so any adapter set by an
        // earlier bindData call stays attached.
        if (feeList.isNullOrEmpty()) {
            return
        }
        detailList.adapter = object : RecyclerView.Adapter<FeeViewHolder>() {
            override fun onBindViewHolder(holder: FeeViewHolder, position: Int) {
                // The row count comes from the caller's itemCount, not feeList.size, so positions
                // past the list get empty text: itemCount 5 with 3 fees leaves rows 3 and 4 blank.
                if (position < feeList.size) {
                    val feeDetail = feeList[position]
                    holder.tvFee.text = feeDetail.feeDesc ?: ""
                    holder.tvPrice.text = TextSpanUtil.sizeBraces(feeDetail.feeValue, Color.parseColor("#7F00FF"))
                } else {
                    holder.tvFee.text = ""
                    holder.tvPrice.text = ""
                }
            }

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FeeViewHolder {
                val view = LayoutInflater.from(context).inflate(R.layout.detail_fee_item, parent, false)
                return FeeViewHolder(view)
            }

            // If itemCount is below feeList.size, only the first itemCount fees are shown.
            override fun getItemCount(): Int = itemCount
        }
    }

    inner class FeeViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val tvFee: KfTextView = v.findViewById<KfTextView>(R.id.fee_name_text)!!
        val tvPrice: KfTextView = v.findViewById<KfTextView>(R.id.fee_price_text)!!
    }
}
