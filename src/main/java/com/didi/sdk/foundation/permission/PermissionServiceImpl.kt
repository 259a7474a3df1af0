/*
 * The permission check runs against the activity, or against the app context when there is no
 * usable activity. A null or empty permission array, or one whose permissions are all granted,
 * gets onGranted at once with no prompt. Without a live FragmentActivity the answer is onDenied.
 * Otherwise the headless fragment shows the prompt on its first onStart, removes itself when the
 * result arrives and then calls back.
 */
package com.didi.sdk.foundation.permission

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.didi.sdk.business.api.AppContextProvider
import com.didi.sdk.business.api.PermissionService

/**
 * The registered PermissionService: asks Android at once for the permissions not yet granted,
 * through a headless fragment added to the activity; the callback hears onGranted when all are
 * granted, onDenied otherwise. Permissions already granted are not asked again.
 */
class PermissionServiceImpl : PermissionService {

    override fun requestPermissions(activity: Activity?, permissions: Array<String>?, callback: PermissionService.Callback?) {
        // The top activity is used only when no activity is passed. An activity that is not a
        // FragmentActivity leaves host null, even when it was given.
        val host = (activity ?: AppContextProvider.getInstance().getTopActivity()) as? FragmentActivity
        val context: Context = host ?: AppContextProvider.getInstance().getContext()
        val missing = permissions.orEmpty().filter {
            ContextCompat.checkSelfPermission(context, it) != PackageManager.PERMISSION_GRANTED
        }
        if (missing.isEmpty()) {
            callback?.onGranted(host)
            return
        }
        // The callback may get a null activity here.
        if (host == null || host.isFinishing) {
            callback?.onDenied(host)
            return
        }
        val fragment = RequestFragment()
        fragment.permissions = missing.toTypedArray()
        fragment.callback = callback
        // commitAllowingStateLoss lets the fragment be added even after the activity saved its
        // state. The prompt itself waits for the fragment's onStart.
        host.supportFragmentManager.beginTransaction().add(fragment, TAG).commitAllowingStateLoss()
    }

    /** Asks once when started, reports, and removes itself. */
    class RequestFragment : Fragment() {
        var permissions: Array<String> = emptyArray()
        var callback: PermissionService.Callback? = null
        private var asked = false

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // The permissions and callback live only in fields, not in arguments, so the retained
            // instance keeps them across activity recreation.
            @Suppress("DEPRECATION")
            retainInstance = true
        }

        override fun onStart() {
            super.onStart()
            // The flag keeps later onStart calls, such as returning from the background, from
            // prompting again.
            if (!asked) {
                asked = true
                @Suppress("DEPRECATION")
                requestPermissions(permissions, REQUEST_CODE)
            }
        }

        @Deprecated("Deprecated in Java")
        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
            if (requestCode != REQUEST_CODE) return
            val host = activity
            // An empty result array, which comes when the request is interrupted, counts as
            // denied.
            val granted = grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }
            // The activity is captured before the fragment is removed, so the callback still gets
            // it.
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
            if (granted) callback?.onGranted(host) else callback?.onDenied(host)
        }
    }

    private companion object {
        const val TAG = "PermissionServiceImpl"
        const val REQUEST_CODE = 0x70
    }
}
