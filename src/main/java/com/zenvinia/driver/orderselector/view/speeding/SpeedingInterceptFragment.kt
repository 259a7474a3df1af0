/*
 * Renders the speed-interception page inside its host activity. It observes page info from the
 * activity-scoped SpeedingInterceptViewModel, fills in the title, message and button text, and
 * speaks the tts text. The speech token is kept so that onDestroy can cancel playback. Both the
 * close icon and the confirm button finish the host activity, whose finish reports a canceled
 * result.
 */
package com.zenvinia.driver.orderselector.view.speeding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.didi.sdk.foundation.tts.TtsManager
import com.didi.sdk.tools.widgets.KfTextView
import com.zenvinia.driver.R
import com.zenvinia.driver.orderselector.model.SpeedInterceptInfo

class SpeedingInterceptFragment : Fragment() , View.OnClickListener {
    
    /**
     * Stays 0 until showInfo runs, and onDestroy cancels whatever token is held.
     */
    private var ttsToken: Int = 0
    
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.od_speeding_inttercept_fragment , container ,false)
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        requireView().findViewById<ImageView>(R.id.close_button).setOnClickListener(this)
        requireView().findViewById<KfTextView>(R.id.confirmBtn).setOnClickListener(this)
        
        activity?.let {
            // Scoping to the activity shares the instance that SpeedingInterceptActivity fed its
            // intent to; viewLifecycleOwner stops delivery once the view is destroyed.
            ViewModelProvider(it)[SpeedingInterceptViewModel::class.java].getPageInfo().observe(viewLifecycleOwner){entity->
                if (entity != null) {
                    showInfo(entity)
                }
            }
        }
    }
    
    private fun showInfo(info: SpeedInterceptInfo) {
        // A null field leaves the layout's own text in place.
        info.title?.let {
            requireView().findViewById<KfTextView>(R.id.titleView).run {
                text = it
            }
        }
        info.content?.let {
            requireView().findViewById<KfTextView>(R.id.msgView).run {
                text = it
            }
        }
        info.btnText?.let {
            requireView().findViewById<KfTextView>(R.id.confirmBtn).run {
                text = it
            }
        }
        // Each new info overwrites the token, so onDestroy cancels only the most recent speech.
        ttsToken = TtsManager.speak(info.tts)
    }
    
    override fun onDestroy() {
        TtsManager.cancel(ttsToken)
        super.onDestroy()
    }
    
    override fun onClick(v: View?) {
        // The clicked view is matched against fresh lookups of each button, and both branches end
        // the activity.
        when(v){
            requireView().findViewById<ImageView>(R.id.close_button) -> {
                activity?.finish()
            }
            requireView().findViewById<KfTextView>(R.id.confirmBtn) ->{
                activity?.finish()
            }
            
        }
    }
}
