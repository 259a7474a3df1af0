/*
 * Keeps one scanner fragment, added without a container under a fixed tag, attached to a
 * FragmentActivity. resetFragment removes any instance found under that tag and commits a fresh
 * one. On creation the fragment passes itself to ScannerHelper.Installer.install. It removes
 * itself from the activity's fragment manager when a result with data arrives for request code
 * 130, and again in onDestroy.
 */
package com.zenvinia.driver.scannerqr.view

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.zenvinia.driver.scannerqr.zxing.ScannerHelper
import java.util.HashMap

class QrScanFragment : Fragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ScannerHelper.Installer.install(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A result without an Intent is ignored, so the fragment stays attached even when the
        // request code matches.
        if (data == null) return
        if (requestCode == REQUEST_CODE_QRCODES) {
            detachFragment(requireActivity().supportFragmentManager, this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        detachFragment(requireActivity().supportFragmentManager, this)
    }

    fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        this.clearViewCache()
    }

    companion object {
        private const val REQUEST_CODE_QRCODES = 130

        private const val tag = "QrScanFragment"

        private fun isActivityAlive(activity: FragmentActivity?): Boolean {
            return activity != null && !activity.isFinishing
        }

        private fun addFragment(fm: FragmentManager) {
            // commitAllowingStateLoss lets the add go through even after the activity has saved
            // its state.
            fm.beginTransaction().add(QrScanFragment(), tag).commitAllowingStateLoss()
        }

        private fun findFragment(fm: FragmentManager): QrScanFragment? {
            return fm.findFragmentByTag(tag) as QrScanFragment?
        }

        private fun detachFragment(fm: FragmentManager?, fragment: QrScanFragment) {
            if (fm != null) {
                fm.beginTransaction()?.remove(fragment)?.commitAllowingStateLoss()
            }
        }

        /** Replaces any attached scanner fragment in the activity with a fresh one. */
        @JvmStatic
        fun resetFragment(activity: FragmentActivity) {
            // A null or finishing activity is skipped, so no transaction is started on it.
            if (!isActivityAlive(activity)) {
                return
            }
            val fm = activity.supportFragmentManager
            val fragment = findFragment(fm)
            if (fragment != null) {
                // Remove and add are separate commits queued in this order, so the old instance
                // goes before the new one arrives.
                detachFragment(fm, fragment)
            }
            addFragment(fm)
        }
    }

    private var viewCache: HashMap<Any, Any>? = null
}
