/*
 * Shows the title, message and button text from the activity-scoped SpeedingInterceptViewModel and
 * plays its TTS, stopping playback when the fragment is destroyed. The back and confirm buttons
 * both finish the host activity.
 */
package com.didi.sdk.business.orderselector.view.speeding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.didi.sdk.business.api.TtsPlayer
import com.didi.sdk.business.orderselector.model.OrderSelectorSpeedInterceptInfo
import com.didi.sdk.tools.widgets.KfTextView

class SpeedingInterceptFragment : Fragment(), View.OnClickListener {

    /**
     * The id returned by TtsPlayer.play; it stays 0 until showInfo runs, and onDestroy passes it
     * to stop.
     */
    private var subscriptionId: Int = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.oc_fragment_speeding_intercept, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageView>(R.id.back_btn).setOnClickListener(this)
        requireView().findViewById<KfTextView>(R.id.confirmBtn).setOnClickListener(this)
        // This is the same model instance that SpeedingInterceptActivity loaded; with no activity,
        // nothing is observed.
        val vm = activity?.run {
            ViewModelProvider(this).get(SpeedingInterceptViewModel::class.java)
        } ?: return
        // Bound to the view lifecycle, so a recreated view observes again and gets the latest
        // value, which runs showInfo and TTS again.
        vm.info.observe(this.viewLifecycleOwner, Observer {
            it?.run { showInfo(it) }
        })
    }

    private fun showInfo(info: OrderSelectorSpeedInterceptInfo) {
        // A null field leaves the layout's own text in place.
        info.title?.run {
            requireView().findViewById<KfTextView>(R.id.titleView).text = this
        }
        info.content?.run {
            requireView().findViewById<KfTextView>(R.id.msgView).text = this
        }
        info.btnText?.run {
            requireView().findViewById<KfTextView>(R.id.confirmBtn).text = this
        }
        // Overwrites the stored id; onDestroy stops only the id stored last.
        subscriptionId = TtsPlayer.getInstance().play(info.tts)
    }

    override fun onDestroy() {
        TtsPlayer.getInstance().stop(subscriptionId)
        super.onDestroy()
    }

    /**
     * Both buttons do the same thing; the result code is set in the activity's finish.
     */
    override fun onClick(view: View?) {
        if (view == requireView().findViewById<ImageView>(R.id.back_btn)) {
            activity?.finish()
            return
        }
        if (view == requireView().findViewById<KfTextView>(R.id.confirmBtn)) {
            activity?.finish()
            return
        }

    }
}
