/*
 * Binds fee items into RecyclerView rows, each built around a UniversalTopAreaView, and reports
 * checkbox taps as PayEvent values on an optional PublishSubject. Callers configure it through
 * setters first: setPayGoodsView sets payType and the one card view shared by all rows, and the
 * others set selectable, useReward, useSaveCard and subject. Each bind resets the recycled row,
 * may attach the shared card view when the item's channel matches payType, and then wires either a
 * deduction-link checkbox or a select/deselect checkbox. setItems swaps the list and redraws every
 * row.
 */
package com.kf.universal.pay.onecar.view

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.kf.universal.pay.biz.model.UniversalViewModel
import com.kf.universal.pay.onecar.manager.impl.PayEvent
import com.kf.universal.pay.onecar.view.onecar.PayCardView
import com.kf.universal.pay.onecar.view.onecar.UniversalPayMemberCardView
import com.kf.universal.pay.onecar.view.onecar.UniversalPaySaveCardView
import io.reactivex.subjects.PublishSubject

class PayItemAdapter(private val context: Context, private var items: List<UniversalViewModel.FeeItem>) : RecyclerView.Adapter<PayItemAdapter.ItemHolder>() {

    companion object {
        private const val PAY_CHANNEL_MONTH_CARD = 1
        private const val PAY_CHANNEL_VALUE_ADDED_NEW_CENTER = 7
        private const val PAY_CHANNEL_WECHAT_UP_STAIRS_CARD = 110
        private const val PAY_CHANNEL_TIMESCARD = 119
        private const val PAY_CHANNEL_IOC_CONSUMER_LOANS = 177
    }

    /**
     * The default 0 matches neither `when` branch, so no card view is attached or removed until
     * setPayGoodsView supplies 1 or 7.
     */
    private var payType: Int = 0
    private var selectable: Boolean = false
    private var useReward: Int = 1
    private var useSaveCard: Int = 1
    /**
     * One view instance is shared across rows, which is why every bind first removes it from the
     * recycled row before it may be added again.
     */
    private var payGoodsView: PayCardView? = null
    /**
     * A null subject makes every emit a no-op through the safe calls.
     */
    private var subject: PublishSubject<PayEvent>? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.universal_pay_item, parent, false)
        return ItemHolder(itemView)
    }

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        val topAreaView: UniversalTopAreaView = holder.topAreaView
        //1.重置holder
        resetHolder(topAreaView)

        // The item is read only after the reset, so a recycled holder never mixes the previous
        // row's listeners or card view with this item.
        val item: UniversalViewModel.FeeItem = items[position]

        //2.初始化视图
        when (payType) {
            PAY_CHANNEL_VALUE_ADDED_NEW_CENTER -> { //会员卡
                if (item.channelId == PAY_CHANNEL_WECHAT_UP_STAIRS_CARD) {
                    // The `as?` cast yields null when payGoodsView is not this subtype, and that
                    // null is what gets passed on.
                    val memberCard: UniversalPayMemberCardView? = payGoodsView as? UniversalPayMemberCardView
                    topAreaView.addContentView(memberCard)
                }
            }
            PAY_CHANNEL_MONTH_CARD -> {//月卡
                if (item.channelId == PAY_CHANNEL_TIMESCARD) {
                    val saveCard: UniversalPaySaveCardView? = payGoodsView as? UniversalPaySaveCardView
                    topAreaView.addContentView(saveCard)
                }
            }
        }

        //3.绑定数据

        when {
            // With selectable true, even an item with a deduction URL falls through to else, where
            // the inner check also fails, so its checkbox gets no listener.
            !TextUtils.isEmpty(item.deductionUrl) && !selectable -> {//可用券1个、选择券

                topAreaView.bindData(item, true, payType == PAY_CHANNEL_MONTH_CARD)
                topAreaView.setCheckboxOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // The values are read at click time, so a later setUseReward or
                        // setUseSaveCard still applies; for example, with url "u?a=1", useReward 1
                        // and useSaveCard 0 the result is "u?a=1&use_reward=1&use_save_card=0".
                        val payLoadUrl = item.deductionUrl + "&use_reward=$useReward&use_save_card=$useSaveCard"
                        subject?.onNext(PayEvent.DeductionClick(payLoadUrl))
                    }
                })
            }
            else -> {
                topAreaView.bindData(item, false, payType == PAY_CHANNEL_MONTH_CARD)
                if (item.canCheck == 1 && !selectable) {
                    topAreaView.setCheckboxSelected(item.checked == 1)
                    // This runs on every bind of a checked row, so the Add or TimesCard event is
                    // sent again each time the row is rebound.
                    if (item.checked == 1) {
                        selectItem(item)
                    }
                    topAreaView.setCheckboxOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            // item.checked is not changed here, so for checked 0 this calls
                            // selectItem and emits CheckBoxClick(channelId, true).
                            if (item.checked == 1) {
                                deselectItem(item)
                            } else {
                                selectItem(item)
                            }
                            subject?.onNext(PayEvent.CheckBoxClick(item.channelId, item.checked != 1))
                        }
                    })

                }
            }
        }

    }

    /**
     * Clears the click listeners and checkbox state a recycled holder may carry from its previous
     * item.
     */
    private fun resetHolder(topAreaView: UniversalTopAreaView) {
        topAreaView.run {
            setOnClickListener(null)
            setCheckboxSelected(false)
            setCheckboxOnClickListener(null)

            //去除子视图
            when (payType) {
                PAY_CHANNEL_VALUE_ADDED_NEW_CENTER -> { //会员卡
                    val memberCard: UniversalPayMemberCardView? = payGoodsView as? UniversalPayMemberCardView
                    topAreaView.removeContentView(memberCard)
                }
                PAY_CHANNEL_MONTH_CARD -> {//月卡
                    val saveCard: UniversalPaySaveCardView? = payGoodsView as? UniversalPaySaveCardView
                    topAreaView.removeContentView(saveCard)
                }
            }

        }
    }

    /**
     * Only the consumer-loan and times-card channels emit anything; the times card sends an empty
     * id to clear the selection.
     */
    private fun deselectItem(item: UniversalViewModel.FeeItem) {
        item.run {
            when (channelId) {
                PAY_CHANNEL_IOC_CONSUMER_LOANS ->
                    subject?.onNext(PayEvent.RemoveChannelId(channelId))
                PAY_CHANNEL_TIMESCARD ->
                    subject?.onNext(PayEvent.TimesCardIdEvent(""))
            }

        }

    }

    /**
     * Mirrors deselectItem: a loan channel is added by id, and a times card sends the item's
     * deductionId.
     */
    private fun selectItem(item: UniversalViewModel.FeeItem) {
        item.run {
            when (channelId) {
                PAY_CHANNEL_IOC_CONSUMER_LOANS ->
                    subject?.onNext(PayEvent.AddChannelId(channelId))
                PAY_CHANNEL_TIMESCARD ->
                    subject?.onNext(PayEvent.TimesCardIdEvent(deductionId))
            }


        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Uses a full notifyDataSetChanged, so every visible row rebinds and checked rows emit their
     * select events again.
     */
    fun setItems(items: List<UniversalViewModel.FeeItem>) {
        this.items = items
        notifyDataSetChanged()
    }

    fun setUseSaveCard(useSaveCard: Int) {
        this.useSaveCard = useSaveCard
    }

    fun setUseReward(useReward: Int) {
        this.useReward = useReward
    }

    fun setSubject(subject: PublishSubject<PayEvent>?) {
        this.subject = subject
    }

    fun setSelectable(selectable: Boolean) {
        this.selectable = selectable
    }

    /**
     * Does not notify, so rows that are already bound keep the old card view until they bind
     * again.
     */
    fun setPayGoodsView(payGoodsView: PayCardView, payType: Int) {
        this.payGoodsView = payGoodsView
        this.payType = payType
    }

    class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * `!!` throws at holder creation if the inflated layout has no view with id top_area_view.
         */
        val topAreaView: UniversalTopAreaView = itemView.findViewById<UniversalTopAreaView>(R.id.top_area_view)!!
    }
}
