/*
 * Fills a passenger safety panel from one PsgGuardModeInfo and sends the user's taps to an
 * IPsgPanelEventListener. setData drives everything. The top board is shown either as one static
 * board or as an auto-playing banner. Function cards go in a horizontal RecyclerView, grouped tool
 * lists and a trip-event timeline are built as rows, and the alarm, share and close buttons are
 * wired up. The listener is stored by setData, and item clicks read it at click time. Set mUid and
 * mOrderId before setData, because report-type tool rows are tracked while they are built. Each
 * section clears its container first, so calling setData again replaces its rows rather than
 * adding to them.
 */
package com.dalterio.sdk.safetyguard.ui.passenger.guard

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.res.ResourcesCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.didi.sdk.util.TextUtil
import com.dalterio.sdk.safetyguard.model.BoardBannerMo
import com.dalterio.sdk.safetyguard.model.PsgGuardModeInfo
import com.dalterio.sdk.safetyguard.ui.passenger.IPsgPanelEventListener
import com.dalterio.sdk.safetyguard.ui.passenger.normal.RoundImageView
import com.dalterio.sdk.safetyguard.ui.view.banner.KFBanner
import com.dalterio.sdk.safetyguard.ui.view.banner.core.IBindAdapter
import com.dalterio.sdk.safetyguard.ui.view.banner.core.KFBannerAdapter
import com.dalterio.sdk.safetyguard.ui.view.banner.core.KFBannerMo
import com.dalterio.sdk.safetyguard.ui.view.banner.indicator.KFCircleIndicator
import com.dalterio.sdk.safetyguard.util.OmegaUtil
import com.dalterio.sdk.safetyguard.util.TextColorSizeHelper

/**
 * 安全卫士v2样式
 */
class PsgSafePanelGuardPanelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {


    /**
     * inflate is given this view as the parent, so it returns this view, and every lookup through
     * mRoot searches the whole panel.
     */
    private val mRoot: View

    private val mRecyclerView: RecyclerView
    private val mTripEventTitle: TextView
    private val mTripEventLayout: LinearLayout
    private val mToolsListLl: LinearLayout
    private var mEventListener: IPsgPanelEventListener? = null
    /**
     * Made visible only when there is more than one top board. In that case mDefaultBoard is
     * hidden.
     */
    private val mTopBanner: KFBanner?
    private val mButtonShareTip: TextView?

    /**
     * 默认布局的顶部横幅
     */
    private val mDefaultBoard: FrameLayout

    /**
     * Sent as the uid and oid tracking parameters by track. They are read when report rows are
     * built and when they are clicked.
     */
    var mUid: String? = null
    var mOrderId: String? = null

    init {
        // Every lookup uses !!, so a layout that lacks any of these ids fails here, when the view
        // is constructed.
        mRoot = inflate(context, R.layout.psg_sos_panel_ll, this)
        mRecyclerView = mRoot.findViewById<RecyclerView>(R.id.rv_card)!!
        mTripEventTitle = mRoot.findViewById<TextView>(R.id.tv_trip_event_title)!!
        mTripEventLayout = mRoot.findViewById<LinearLayout>(R.id.layout_trip_event)!!
        mButtonShareTip = mRoot.findViewById<TextView>(R.id.btnShareTip)!!
        mTopBanner = mRoot.findViewById<KFBanner>(R.id.kfBanner)!!
        mDefaultBoard = mRoot.findViewById<FrameLayout>(R.id.default_top_board)!!
        mToolsListLl = mRoot.findViewById<LinearLayout>(R.id.tools_list_ll)!!
    }


    /**
     * Binds the whole panel. openHideMai equal to 1 shows the share tip. Any other value leaves
     * the tip as the layout sets it, and this method never hides it again.
     */
    fun setData(data: PsgGuardModeInfo, listener: IPsgPanelEventListener, openHideMai: Int) {
        this.mEventListener = listener
        val topBoardList = data.topBoardList
        // Two or more boards use the banner and exactly one uses the single board. A null or empty
        // list passes null to initSingleTop, which returns at once and leaves the default board
        // unfilled.
        if (topBoardList != null && topBoardList.isNotEmpty() && topBoardList.size > 1) {
            initTopBanner(topBoardList, data.topBoardShowDuration)
        } else {
            initSingleTop(data.topBoardList?.getOrNull(0))
        }
        val cards = data.safetyFunctionCards
        if (cards != null && cards.isNotEmpty()) {
            // A new layout manager and adapter are created on every call, so old cards are
            // replaced. With no cards the list is hidden.
            val layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            mRecyclerView.layoutManager = layoutManager
            mRecyclerView.adapter = MyAdapter(cards)
            mRecyclerView.visibility = View.VISIBLE
        } else {
            mRecyclerView.visibility = View.GONE
        }

        //v2安全工具
        addV2Tools(mToolsListLl, data.safetyFunctionToolsV2)
        //行程状态
        addTripEvent(mTripEventLayout, data.eventTitle, data.eventNodes)


        //110
        mRoot.findViewById<View>(R.id.btn_message_board_entrance)!!.setOnClickListener {
            // The risk type comes from data.topBoard, not from topBoardList. A missing board
            // reports 0.
            listener.onClick110(data.topBoard?.riskType ?: 0)
        }
        //分享
        mRoot.findViewById<View>(R.id.btnShare)!!.setOnClickListener {
            listener.onClickShare(data.topBoard?.riskType ?: 0)
        }
        //关闭
        mRoot.findViewById<ImageView>(R.id.sosPanelClose)!!.setOnClickListener {
            listener.onClose()
        }

        if (openHideMai == 1) {
            mButtonShareTip?.visibility = View.VISIBLE
        }

    }

    /**
     * Fills the static top board. The riskType decides which button row is used, which fallback
     * background is used and the subtitle size.
     */
    private fun initSingleTop(topBoard: PsgGuardModeInfo.TopBoard?) {
        if (topBoard == null) return
        val backgroundView: RoundImageView = mRoot.findViewById<RoundImageView>(R.id.iv_top_bg)!!
        val iconBackgroundView: ImageView = mRoot.findViewById<ImageView>(R.id.iv_icon_bg)!!
        val iconView: ImageView = mRoot.findViewById<ImageView>(R.id.iv_icon)!!
        // Only riskType 1 uses the normal button row. Every other value, including 0, uses the
        // error row.
        val bottomBumper: LinearLayout = if (topBoard.riskType == 1) {
            mRoot.findViewById<LinearLayout>(R.id.layout_emergency_button_normal)!!
        } else {
            mRoot.findViewById<LinearLayout>(R.id.layout_emergency_button_error)!!
        }
        Glide.with(context).load(topBoard.iconBackground).placeholder(R.drawable.def_guide_icon_bg).error(R.drawable.def_guide_icon_bg)
            .into(iconBackgroundView)
        Glide.with(context).load(topBoard.icon).placeholder(R.drawable.def_guide_icon)
            .error(R.drawable.def_guide_icon)
            .into(iconView)
        // For riskType 1 a failed load falls back to bg_guide, and for other types it falls back
        // to bg_default. Both types show bg_guide while loading.
        if (topBoard.riskType == 1) {
            Glide.with(context).load(topBoard.background).error(R.drawable.bg_guide).placeholder(R.drawable.bg_guide)
                .into(backgroundView)
        } else {
            Glide.with(context).load(topBoard.background).error(R.drawable.bg_default).placeholder(R.drawable.bg_guide)
                .into(backgroundView)
        }
        val topTitle = mRoot.findViewById<TextView>(R.id.tv_title)!!
        topTitle.setText(topBoard.title)
        val topSubtitle = mRoot.findViewById<TextView>(R.id.guide_desc1)!!
        topSubtitle?.setText(topBoard.subtitle)
        // This is true for a null list as well as an empty one, since null != false. Such a board
        // gets its background loaded again with bg_guide as both fallbacks, and its button row is
        // hidden.
        if (topBoard.buttons?.isEmpty() != false) {
            //没有按钮
            Glide.with(context).load(topBoard.background).error(R.drawable.bg_guide).placeholder(R.drawable.bg_guide)
                .into(backgroundView)
            bottomBumper.visibility = View.GONE
            return
        }
        bottomBumper.visibility = View.VISIBLE
        // Only the normal style enlarges the subtitle to 18sp.
        if (topBoard.riskType == 1) {
            //正常样式
            topSubtitle?.setTextSize(18f)
            addEmergencyButtonsNormal(bottomBumper, topBoard.riskType, topBoard.buttons)
        } else {
            //异常样式
            addEmergencyButtonsError(bottomBumper, topBoard.riskType, topBoard.buttons)
        }
        bottomBumper.visibility = View.VISIBLE
    }


    /**
     * Turns each board into a BoardBannerMo page of an auto-playing banner. Each page is drawn by
     * bindView through the bind adapter.
     */
    private fun initTopBanner(
        topBoardList: List<PsgGuardModeInfo.TopBoard>,
        topBoardShowDuration: Int?
    ) {
        val list: MutableList<KFBannerMo> = mutableListOf()
        for (topBoard in topBoardList) {
            list.add(BoardBannerMo(topBoard))
        }
        val kfIndicator = KFCircleIndicator(context)
        // One indicator dot is made for each board.
        kfIndicator.onInflate(list.size)
        mDefaultBoard.visibility = View.GONE
        mTopBanner?.visibility = View.VISIBLE
        mTopBanner?.setKFIndicator(kfIndicator)
        mTopBanner?.setAutoPlay(true)
        // The duration is in seconds and defaults to 5. For example, null gives 5000 ms and 3
        // gives 3000 ms.
        mTopBanner?.setIntervalTime((topBoardShowDuration ?: 5) * 1000)
        mTopBanner?.setBannerData(R.layout.layout_psg_normal_board_item, list)
        mTopBanner?.setBindAdapter(object : IBindAdapter {
            override fun onBind(
                viewHolder: KFBannerAdapter.KFBannerViewHolder?,
                mo: KFBannerMo?,
                position: Int
            ) {
                // Every item put into list above is a BoardBannerMo, so this cast holds.
                this@PsgSafePanelGuardPanelView.bindView(viewHolder, mo as BoardBannerMo?)
            }

        })
    }


    /**
     * Draws one banner page. Every lookup tolerates a null holder or a missing view. Unlike the
     * single board, every page with buttons uses the normal button style, whatever its riskType.
     */
    private fun bindView(itemView: KFBannerAdapter.KFBannerViewHolder?, mo: BoardBannerMo?) {
        val backgroundView = itemView?.findViewById<ImageView>(R.id.iv_top_bg)
        val iconBackgroundView = itemView?.findViewById<ImageView>(R.id.iv_icon_bg)
        val iconView = itemView?.findViewById<ImageView>(R.id.iv_icon)
        if (iconBackgroundView != null) {
            Glide.with(context).load(mo?.iconBackground).placeholder(R.drawable.def_guide_icon_bg).error(R.drawable.def_guide_icon_bg)
                .into(iconBackgroundView)
        }
        if (iconView != null) {
            Glide.with(context).load(mo?.icon).placeholder(R.drawable.def_guide_icon)
                .error(R.drawable.def_guide_icon)
                .into(iconView)
        }
        if (backgroundView != null) {
            Glide.with(context).load(mo?.background).error(R.drawable.bg_guide).placeholder(R.drawable.bg_guide)
                .into(backgroundView)
        }
        val bottomBumper: LinearLayout? = itemView?.findViewById<LinearLayout>(R.id.layout_emergency_button)
        val title = itemView?.findViewById<TextView>(R.id.tv_title)
        title?.setText(mo?.title)
        val topSubtitle = itemView?.findViewById<TextView>(R.id.guide_desc1)
        topSubtitle?.setText(mo?.subtitle)
        // A null mo, a null list or an empty list all count as having no buttons. In that case the
        // row is hidden and the subtitle keeps its layout size.
        if (mo?.buttons?.isEmpty() != false) {
            //没有按钮
            if (backgroundView != null) {
                Glide.with(context).load(mo?.background).error(R.drawable.bg_guide).placeholder(R.drawable.bg_guide)
                    .into(backgroundView)
            }
            bottomBumper?.visibility = View.GONE
            return
        }
        topSubtitle?.setTextSize(18f)
        bottomBumper?.visibility = View.VISIBLE
        if (bottomBumper != null) {
            // mo cannot be null here because of the return above, so the 0 fallback is not
            // reached.
            addEmergencyButtonsNormal(bottomBumper, mo?.riskType ?: 0, mo?.buttons)
        }
    }


    /**
     * 按钮 正常状态
     */
    private fun addEmergencyButtonsNormal(
        parent: LinearLayout,
        riskType: Int,
        buttons: List<PsgGuardModeInfo.TopBoard.Button>?
    ) {
        // Pages and boards can be bound more than once, so old buttons are cleared first to stop
        // them from stacking up.
        parent.removeAllViews()

        buttons?.forEach { button: PsgGuardModeInfo.TopBoard.Button ->

            val view: View = LayoutInflater.from(context)
                .inflate(R.layout.psg_sos_top_board_normal_button_layout, parent, false)
            val tv = view.findViewById<TextView>(R.id.board_text)!!
            // A color that Color.parseColor rejects throws and is caught below. A bad fontColor
            // also skips the background step, and a bad bgColor leaves the text color that was
            // already set.
            try {
                tv.setTextColor(Color.parseColor(button.fontColor))
                // The exact value "none" gives an outline-only shape. Any other value is parsed as
                // a fill color.
                val drawable: Drawable? = if ("none" == button.bgColor) {
                    ResourcesCompat.getDrawable(
                        resources,
                        R.drawable.board_bt_button_shape_stroke,
                        null
                    )
                } else {
                    // mutate gives this button its own drawable state, so that setColor does not
                    // recolor other users of the same resource.
                    ResourcesCompat.getDrawable(resources, R.drawable.board_bt_button_shape, null)?.mutate()
                        .also {
                            (it as? GradientDrawable)?.setColor(
                                Color.parseColor(button.bgColor)
                            )
                        }
                }
                tv.background = drawable
            } catch (e: Exception) {
                e.printStackTrace()
            }
            tv.text = button.text
            val reportKey = button.reportKey
            val reportValue = button.reportValue
            //有上报key才响应点击
            if (!reportKey.isNullOrBlank() && reportValue != null) {
                tv.setOnClickListener {
                    mEventListener?.onReportButtonClick(riskType, button)
                    // type is a bit set: bit 1 reports and bit 2 opens the link. For example, type
                    // 3 does both, type 2 only opens the link, and type 0 only calls
                    // onReportButtonClick.
                    if (button.type and 1 != 0) {
                        //上报
                        mEventListener?.onReport(reportKey, reportValue)
                    }
                    if (button.type and 2 != 0) {
                        //内链跳转
                        if (!button.link.isNullOrBlank()) {
                            // A null button text is sent as the four-letter string "null".
                            mEventListener?.onOpenWeb(requireNotNull(button.link), button.text ?: "null")
                        }
                    }
                }
            }
            parent.addView(view)
        }
    }

    /**
     * 按钮 异常状态
     */
    private fun addEmergencyButtonsError(
        parent: LinearLayout,
        riskType: Int,
        buttons: List<PsgGuardModeInfo.TopBoard.Button>?
    ) {

        parent.removeAllViews()
        buttons?.forEach { button ->
            val view: View = LayoutInflater.from(context)
                .inflate(R.layout.psg_sos_top_board_button_layout, parent, false)
            val tv = view.findViewById<TextView>(R.id.board_text)!!
            try {
                tv.setTextColor(Color.parseColor(button.fontColor))

                val drawable: Drawable? = if ("none" == button.bgColor) {
                    ResourcesCompat.getDrawable(
                        resources,
                        R.drawable.board_bt_button_shape_stroke,
                        null
                    )
                } else {
                    ResourcesCompat.getDrawable(resources, R.drawable.board_bt_button_shape, null)?.mutate()
                        .also {
                            (it as? GradientDrawable)?.setColor(
                                Color.parseColor(button.bgColor)
                            )
                        }
                }
                tv.background = drawable
            } catch (e: Exception) {
                e.printStackTrace()
            }
            tv.text = button.text
            val reportKey = button.reportKey
            val reportValue = button.reportValue
            //有上报key才响应点击
            if (!reportKey.isNullOrBlank() && reportValue != null) {
                tv.setOnClickListener {
                    mEventListener?.onReportButtonClick(riskType, button)
                    if (button.type and 1 != 0) {
                        //上报
                        mEventListener?.onReport(reportKey, reportValue)
                    }
                    if (button.type and 2 != 0) {
                        //内链跳转
                        if (!button.link.isNullOrBlank()) {
                            mEventListener?.onOpenWeb(requireNotNull(button.link), button.text ?: "null")
                        }
                    }
                }
            }
            parent.addView(view)
        }
    }

    /**
     * v2安全工具
     */
    private fun addV2Tools(
        parent: LinearLayout,
        safetyFunctionToolsV2: List<PsgGuardModeInfo.SafeFunctionList>
    ) {
        // Both branches clear the container, so an empty list leaves no tool rows at all.
        if (safetyFunctionToolsV2.isEmpty()) {
            parent.removeAllViews()
        } else {
            parent.removeAllViews()
            safetyFunctionToolsV2.forEach {
                val view: View = LayoutInflater.from(context)
                    .inflate(R.layout.psg_safe_function_list_view, parent, false)

                val listTitleTv = view.findViewById<TextView>(R.id.list_title_tv)!!
                val contentLayout = view.findViewById<LinearLayout>(R.id.ll_content)!!
                var title = it.title
                // Titles that TextUtil.isEmpty treats as empty are dropped. The title view is only
                // ever made visible here, so without a title it keeps its layout visibility.
                if (TextUtil.isEmpty(title)) {
                    title = null
                }

                if (title != null) {
                    listTitleTv.visibility = View.VISIBLE
                    listTitleTv.text = title
                }
                // A null items list adds no item rows, but the group row itself is still added.
                addSubListItem(contentLayout, it.items)

                //添加行布局
                parent.addView(view)
            }

        }
    }


    /**
     * 行程状态
     */
    private fun addTripEvent(
        parent: LinearLayout,
        tripTitle: String?,
        nodes: List<PsgGuardModeInfo.EventNodeInfo>
    ) {
        // Builds a flat timeline. Each node row is followed directly by its detail rows in the
        // same container.
        parent.removeAllViews()
        if (nodes.isEmpty()) {
            mTripEventTitle.visibility = View.GONE
        } else {
            mTripEventTitle.visibility = View.VISIBLE
            // A null or blank title falls back to the built-in default text.
            mTripEventTitle.text = if (tripTitle.isNullOrBlank()) "关注行程状态" else tripTitle
            nodes.forEachIndexed { index: Int, eventNodeInfo: PsgGuardModeInfo.EventNodeInfo ->
                val view: View = LayoutInflater.from(context)
                    .inflate(R.layout.psg_sos_panel_trip_event_ll, parent, false)
                val title = view.findViewById<TextView>(R.id.tv_title)!!
                title?.text = eventNodeInfo.title
                // The first node hides its upper connector and the last node hides its lower one.
                // A single node hides both.
                if (index == 0) {
                    val top = view.findViewById<View>(R.id.line_top)!!
                    top.visibility = View.INVISIBLE
                }
                if (index == nodes.lastIndex) {
                    val bottom = view.findViewById<View>(R.id.line_bottom)!!
                    bottom.visibility = View.INVISIBLE
                }
                //点类型
                val iconResId = when (eventNodeInfo.pointType) {
                    0 -> R.drawable.v2_point_state_pre
                    1 -> R.drawable.v2_point_state_normal
                    else -> R.drawable.v2_point_state_next
                }
                val icon = view.findViewById<ImageView>(R.id.iv_icon)!!
                icon.background =
                    ResourcesCompat.getDrawable(resources, iconResId, null)
                parent.addView(view)
                val list = eventNodeInfo.list
                if (list != null) {
                    list.forEach { subNode: PsgGuardModeInfo.EventNodeInfo.EventDetail ->

                        val subView: View = LayoutInflater.from(context)
                            .inflate(R.layout.psg_sos_panel_trip_event_item_ll, parent, false)
                        val line = subView.findViewById<LinearLayout>(R.id.sosPanelEventLineLl)!!
                        val subTitle = subView.findViewById<TextView>(R.id.tv_title)!!
                        subTitle.text = subNode.text
                        try {
                            // A bad fontColor only keeps the layout's text color. The row is still
                            // added.
                            subTitle.setTextColor(Color.parseColor(subNode.fontColor))
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        // Detail rows under the last node hide their line, so the timeline ends
                        // there.
                        if (index == nodes.lastIndex) {
                            line.visibility = View.GONE
                        } else {
                            line.visibility = View.VISIBLE
                        }
                        parent.addView(subView)
                    }
                }
            }
        }
    }

    /**
     * 工具列表项
     */
    private fun addSubListItem(
        parent: LinearLayout,
        items: List<PsgGuardModeInfo.SafeFunction>?
    ) {
        // Adds one tappable row for each tool. A null list adds nothing.
        items?.forEach {
            val mView: View =
                LayoutInflater.from(context).inflate(R.layout.psg_safe_function_item_ll, parent, false)
            val mTop = mView.findViewById<ImageView>(R.id.iv_icon)!!
            val mTitle = mView.findViewById<TextView>(R.id.tv_title)!!
            val mDesc = mView.findViewById<TextView>(R.id.module_msg)!!
            val mBtn = mView.findViewById<TextView>(R.id.btn_bottom)!!
            Glide.with(mView).load(it.icon).error(R.drawable.specail_point_icon).placeholder(R.drawable.specail_point_icon)
                .into(mTop)
            mTitle.text = it.title
            mDesc.text = it.subtitle
            mBtn.text = it.buttonText
            try {
                mBtn.setTextColor(Color.parseColor(it.buttonTextColor))
            } catch (e: Exception) {
                e.printStackTrace()
            }
            mView.setOnClickListener { _: View? ->
                mEventListener?.onContentCardClick(it)
                // onOpenWeb is called even without a link, with an empty string in that case.
                mEventListener?.onOpenWeb(it.buttonLink ?: "", it.title ?: "")
                // Only tools whose event is exactly "report" are tracked, with one key for the
                // click here.
                if (it.event != null && !TextUtil.isEmpty(it.event) && it.event == "report") track(it.event, "kf_ckd_securitycenter_travelreport_ck", mUid, mOrderId)
            }
            // This second key is sent when the row is built. That is on every setData, not when
            // the row scrolls into view.
            if (it.event != null && !TextUtil.isEmpty(it.event) && it.event == "report") track(it.event, "kf_ckd_securitycenter_travelreport_sw", mUid, mOrderId)
            //添加行布局
            parent.addView(mView)
        }
    }

    /**
     * The event parameter does not change what is sent. uid and oid are added only when they are
     * non-null and not empty, so the map may be sent empty.
     */
    fun track(event: String?, omega: String, uid: String?, orderID: String?) {
        if (event != null && !TextUtil.isEmpty(event) && event == "report") {
        }
        val params: MutableMap<String, Any?> = HashMap()
        if (orderID != null && !TextUtil.isEmpty(orderID)) {
            params["oid"] = orderID
        }
        if (uid != null && !TextUtil.isEmpty(uid)) {
            params["uid"] = uid
        }
        OmegaUtil.track(omega, params)
    }

    /**
     * Binds each SafeFunction to one horizontal card, in list order.
     */
    inner class MyAdapter(private val data: List<PsgGuardModeInfo.SafeFunction>) :
        RecyclerView.Adapter<MyViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
            return MyViewHolder(
                LayoutInflater.from(this@PsgSafePanelGuardPanelView.context)
                    .inflate(R.layout.psg_sos_panel_guard_panel_v2_item_ll, parent, false)
            )
        }

        override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
            holder.bindData(data[position])
        }

        override fun getItemCount(): Int {
            return data.size
        }

    }

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindData(safeFunction: PsgGuardModeInfo.SafeFunction) {
            //使用safeFunction中的信息来填充ItemView中的视图
            val layout = itemView.findViewById<CardView>(R.id.cardLayout)!!
            val relLayout = itemView.findViewById<RelativeLayout>(R.id.rel_layout)!!
            val icon = itemView.findViewById<ImageView>(R.id.top_icon)!!

            val title = itemView.findViewById<TextView>(R.id.tv_title)!!
            val module_msg = itemView.findViewById<TextView>(R.id.module_msg)!!
            val btnBottom = itemView.findViewById<TextView>(R.id.btn_bottom)!!

            title.text = safeFunction.title
            module_msg.text = safeFunction.subtitle
            btnBottom.text = safeFunction.buttonText

            val isColorful = safeFunction.subtitleIsColorful
            // Only the value 1 gives the gradient subtitle. Null and every other value reset the
            // subtitle to a fixed color.
            if (isColorful == null || isColorful != 1) {
                //如果不是彩色 恢复默认
                module_msg?.setTextColor(Color.parseColor("#666666"))
            }else{
                TextColorSizeHelper.setGradientColor(module_msg,ContextCompat.getColor(context,R.color.psg_color_st),ContextCompat.getColor(context,R.color.psg_color_nd))

            }

            // The steps stop at the first color that fails to parse. For example, a bad
            // buttonTextColor leaves the card's border and background as the layout sets them.
            try {
                btnBottom.setTextColor(Color.parseColor(safeFunction.buttonTextColor))
                layout.setCardBackgroundColor(Color.parseColor(safeFunction.borderColor))
                val drawable: Drawable? = ResourcesCompat.getDrawable(
                        resources,
                        R.drawable.sos_item_feeling_run,
                        null)?.mutate()
                (drawable as? GradientDrawable)?.setColor(
                        Color.parseColor(safeFunction.bgColor)
                )
                relLayout.background = drawable
            } catch (e: Exception) {
            }
            Glide.with(context).load(safeFunction.icon).error(R.drawable.specail_point_icon)
                .placeholder(R.drawable.specail_point_icon).into(icon)


            // A card click reports the card and then opens its link. A null link or title is
            // passed as an empty string.
            itemView.setOnClickListener {
                mEventListener?.onContentCardClick(safeFunction)
                mEventListener?.onOpenWeb(safeFunction.buttonLink ?: "", safeFunction.title ?: "")
            }
        }

    }
}
