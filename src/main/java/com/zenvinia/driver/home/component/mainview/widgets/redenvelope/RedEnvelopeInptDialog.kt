/*
 * Full-screen dialog fragment that shows the subsidy offer carried by interceptData: two images, a
 * title, the formatted amount and two buttons. interceptData has to be set before the view is
 * created, because the views are filled once, during onCreateView. While its view exists, the
 * dialog watches the host activity's lifecycle and dismisses itself when the activity pauses. Both
 * buttons dismiss the dialog, the cancel button first reports to the data's callback, and every
 * button click is tracked.
 */
package com.zenvinia.driver.home.component.mainview.widgets.redenvelope

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.didi.sdk.business.api.OnlineStateServiceProvider
import com.didi.sdk.foundation.tools.FragmentHelper
import com.didi.sdk.tools.widgets.BaseDialogFragment
import com.didi.sdk.tools.widgets.NetImageView
import com.zenvinia.driver.R
import com.zenvinia.driver.util.AnalyticsTracker

class RedEnvelopeInptDialog : BaseDialogFragment(), View.OnClickListener,
    LifecycleObserver {
    
    /**
     * Read only in populateViews, so assigning it after the view is built does not change what is
     * shown.
     */
    var interceptData: OnlineStateServiceProvider.SetOnlineStatusResponse.InterceptData? = null
    
    private var topImageView: NetImageView? = null
    private var envelopeImageView: NetImageView? = null
    private var titleView: TextView? = null
    private var amountView: TextView? = null
    private var continueButton: TextView? = null
    private var cancelButton: TextView? = null
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.anim_toast)
    }
    
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.layout_red_envelope_input, container)
        
        bindViews(view)
        
        // 添加生命周期监听
        activity?.lifecycle?.addObserver(this)
        
        return view
    }
    
    /**
     * Removing the observer here matches the add in onCreateView, so an activity pause after the
     * view is gone no longer reaches dismiss.
     */
    override fun onDestroyView() {
        // 移除生命周期监听
        activity?.lifecycle?.removeObserver(this)
        
        super.onDestroyView()
    }
    
    /**
     * 生命周期监听
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onActivityPause() {
        // Any pause of the host activity closes the dialog, for example when the app goes to the
        // background.
        dismiss()
    }
    
    private fun bindViews(view: View) {
        // Without a context no field is bound and populateViews is skipped, so every later ?. call
        // on the views does nothing.
        context ?: return
        
        topImageView = view.findViewById(R.id.top_image)
        envelopeImageView = view.findViewById(R.id.envelope_image)
        titleView = view.findViewById(R.id.title)
        amountView = view.findViewById(R.id.amount)
        continueButton = view.findViewById(R.id.continue_btn)
        cancelButton = view.findViewById(R.id.cancel_btn)
        
        populateViews()
    }
    
    private fun populateViews() {
        // With no data the layout keeps its defaults, no click listener is attached and no show
        // event is tracked.
        val data = interceptData ?: return
        
        // 设置顶部图片
        topImageView?.loadImage(data.top_image_url)
        
        // 设置红包图片
        envelopeImageView?.loadImage(data.red_envelopes_image_url)
        
        // 设置文案
        titleView?.text = data.title
        
        // 设置金额
        val unit = FragmentHelper.getString(R.string.rub)
        // The unit is first stripped from the server amount and then appended by the formatter, so
        // it is not shown twice: an amount of "100" followed by the unit becomes "100", and the
        // formatter adds the unit again.
        amountView?.text = RedEnvelopeAmountFormatter.formatAmount(data.amount.replace(unit, ""), unit)
        // 设置按钮文案
        continueButton?.text = data.button_continue
        cancelButton?.text = data.button_cancel
        
        // 设置点击事件
        continueButton?.setOnClickListener(this)
        cancelButton?.setOnClickListener(this)
        
        // 添加红包弹框展示埋点
        AnalyticsTracker.trackRedPacketPopupSwitch(data.is_reward)
    }
    
    override fun onStart() {
        super.onStart()
        
        // Window settings are applied in onStart, when the dialog window exists: a 0.4 dim behind
        // the dialog, a transparent background so only the layout draws, a full-screen size, and
        // no dismissal on an outside touch.
        dialog?.let { dialog ->
            dialog.window?.let { window ->
                // 设置蒙层透明度
                val params = window.attributes
                if (params != null) {
                    params.dimAmount = 0.4f
                    params.flags =
                        params.flags or android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND
                }
                // The attributes are assigned back so that the dim changes take effect on the
                // window.
                window.attributes = params
                
                // 设置背景透明
                window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                
                // 设置全屏显示
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            }
            
            // 设置不能点击外部取消
            dialog.setCanceledOnTouchOutside(false)
        }
    }
    
    /**
     * The continue button only dismisses. The cancel button first calls the callback with (2, 0,
     * null) and then dismisses. Any clicked TextView is tracked afterwards with is_reward, or 0
     * without data, and its label text.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.continue_btn -> {
                dismiss()
            }
            R.id.cancel_btn -> {
                interceptData?.btnClickCallback?.onClick(2, 0, null)
                dismiss()
            }
        }
        
        // 添加红包弹框点击埋点
        (v as? TextView)?.let { btn ->
            val buttonType = interceptData?.is_reward ?: 0
            AnalyticsTracker.trackRedPacketPopupClick(buttonType, btn.text.toString())
        }
    }
}
