/*
 * Hosts the QR scan flow in a fragment that has no view. dismissScanFragment clears any fragment
 * under the tag and adds a fresh one, whose onCreate launches the capture screen through
 * CaptureLauncher. The fragment removes itself when a scan result with data returns, or when it is
 * destroyed before state is saved.
 */
package com.didi.sdk.foundation.qrscan.view

import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

import com.didi.sdk.foundation.qrscan.zxing.capture.CaptureLauncher

/**
 * 入口fragment，创建时启动二维码扫描
 */
class QrScanFragment : Fragment() {

    companion object {
        private const val TAG: String = "QrScanFragment"

        /**
         * 打开二维码扫描
         * @param fragmentActivity
         */
        @JvmStatic
        fun dismissScanFragment(fragmentActivity: FragmentActivity) {
            // Does nothing when the activity is finishing.
            if (!isActivityAlive(fragmentActivity)) return

            fragmentActivity.apply {
                val fmgr = supportFragmentManager
                // Despite the name, any existing fragment is removed first and a new one is always
                // added, so the scan screen is opened again.
                val fragment = findScanFragment(fmgr)
                if (fragment != null) {
                    removeFragment(fmgr, fragment)
                }
                addScanFragment(fmgr)
            }
        }

        private fun isActivityAlive(activity: FragmentActivity?): Boolean {
            if (activity == null || activity.isFinishing) {
                return false
            }
            return true
        }

        private fun addScanFragment(fragmentManager: FragmentManager) {
            // The fragment is added with a tag only and no container; commit() runs the
            // transaction later, after the queued removal.
            fragmentManager.beginTransaction().add(QrScanFragment(), TAG).commit()
        }

        private fun findScanFragment(fragmentManager: FragmentManager): QrScanFragment? {
            // A fragment of another type under the same tag would make this cast throw.
            return fragmentManager.findFragmentByTag(TAG) as QrScanFragment?
        }

        private fun removeFragment(fragmentManager: FragmentManager?, fragment: QrScanFragment) {
            fragmentManager?.apply { beginTransaction()?.remove(fragment)?.commit() }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Creating the fragment is what opens the scan screen.
        CaptureLauncher.startCapture(this@QrScanFragment)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A result without data is ignored, so the fragment stays until onDestroy removes it.
        if (data == null) {
            return
        }
        when (requestCode) {
            CaptureLauncher.REQUEST_CODE_QR_SCAN -> {
                removeFragment(requireActivity().supportFragmentManager, this)
            }
            else -> {
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        val fmgr = requireActivity().supportFragmentManager
        // Removal is skipped once state is saved, because commit() would throw an
        // IllegalStateException then.
        if (!fmgr.isStateSaved) {
            removeFragment(fmgr, this)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
