/*
 * Groups static Android helpers into nested holder classes whose companion members are called
 * without an instance: device identifiers and network state, SDK level checks, settings
 * navigation, app path, foreground and call state, overlay permission and display metrics. Device
 * identifiers are fetched lazily once and then served from companion fields shared by all callers,
 * while display metrics and the SDK level are read once when their companion is first used.
 * Failures are mostly caught and turned into null, an empty string, false or a default value
 * rather than thrown. AppStateUtil.hasRequiredPermission delegates to OverlayUtil, and
 * SdkVersion's checks all compare against its single cached sdkInt.
 */
package com.didi.sdk.tools.utils

import android.Manifest.permission
import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.Settings
import android.telephony.TelephonyManager
import android.util.Log
import androidx.core.app.ActivityCompat
import com.didichuxing.security.safecollector.SecurityHelper
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.NetworkInterface

class AndroidUtil {
    class DeviceInfo {
        companion object {
            /**
             * Null means not yet fetched; once set, the value is returned on every later call
             * without asking SecurityHelper again.
             */
            private var deviceId:String? = null
            private var subscriberId:String? = null
            private var serialNumber:String? = null

            /**
             * Brand and model are read once, when the companion is first initialised.
             */
            private val deviceBrand = SecurityHelper.getBrand()
            private val deviceModel = SecurityHelper.getModel()
            /**
             * Brand and model joined by an underscore, e.g. a brand "X" and model "Y1" give
             * "X_Y1".
             */
            private val deviceKey = "${deviceBrand}_$deviceModel"

            @JvmStatic
            fun getDeviceId(context: Context) :String?{
                // Double-checked lock: the unlocked test skips the lock once a value exists, and
                // the second test inside the lock stops two first callers from both fetching. A
                // null result leaves the field null, so the next call tries again.
                if(deviceId == null){
                    synchronized(DeviceInfo::class.java){
                        if(deviceId == null){
                            deviceId = SecurityHelper.getDeviceId(context)
                        }
                    }
                }
                return deviceId
            }

            @JvmStatic
            fun getSubscriberId(context: Context) :String?{
                if(subscriberId == null){
                    synchronized(DeviceInfo::class.java){
                        if(subscriberId == null){
                            // A failed lookup stores the empty string, which is non-null, so it is
                            // cached and never retried.
                            subscriberId = try {
                                SecurityHelper.getSubscriberId(context)
                            }catch (e: Throwable){
                                ""
                            }
                        }
                    }
                }
                return subscriberId
            }

            @JvmStatic
            fun getSerialNumber() :String{
                if(serialNumber == null){
                    synchronized(DeviceInfo::class.java){
                        if(serialNumber == null){
                            // As with the subscriber id, a failure caches "" and stops further
                            // attempts.
                            serialNumber = try {
                                SecurityHelper.getSerialNumber()
                            }catch (e: Throwable){
                                ""
                            }
                        }
                    }
                }
                // Never returns null: if SecurityHelper returned null, callers get "" and the next
                // call retries.
                return serialNumber?:""
            }

            @JvmStatic
            fun getDeviceFingerprint(context: Context) : String{
                // Hashes the three identifiers joined with the labels 1_, 2_ and 3_; a null id
                // enters the text as "null". Example: subscriber "", device "abc", serial "xyz"
                // give the input "1_2_abc3_xyz".
                return CryptoUtils.helper.md5("1_${getSubscriberId(context)}2_${getDeviceId(context)}3_${getSerialNumber()}")
            }

            /**
             * 外置存储可用时返回 DCIM 目录路径，否则或出错时返回 null
             */
            @JvmStatic
            fun getDcimPath(): String? = if (isExternalStorageAvailable()) {
                try {
                    // getPath and formatPath are in FileUtil; any exception they or the directory
                    // lookup throw yields null.
                    FileUtil.formatPath(
                            FileUtil.getPath(
                                    Environment.getExternalStoragePublicDirectory(
                                            Environment.DIRECTORY_DCIM
                                    )
                            )
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
            } else null

            /**
             * 获取外置存储是否可用
             */
            @JvmStatic
            fun isExternalStorageAvailable(): Boolean {
                // Stays false if reading the state throws, so getDcimPath then returns null.
                var sdCardExist = false
                try {
                    val state = Environment.getExternalStorageState()

                    // Read-only and checking states also count as available, so callers may get a
                    // path they cannot write to.
                    sdCardExist = Environment.MEDIA_MOUNTED.equals(state, true)
                            || Environment.MEDIA_CHECKING.equals(state, true)
                            || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state, true)
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
                return sdCardExist
            }

            /**
             * 通过 df 命令的输出统计手机存储的已用容量
             *
             * @return 各分区中最大的已用容量（单位 M），失败时返回 null
             */
            @JvmStatic
            fun getUsedStorage(): String? {
                val list = mutableListOf<String>()
                var result: String? = null
                var bufferedReader: BufferedReader? = null

                try {
                    var line: String?
                    val proc: Process = Runtime.getRuntime().exec("df -H")
                    try {
                        bufferedReader = BufferedReader(InputStreamReader(proc.inputStream))
                        while (true) {
                            line = bufferedReader.readLine()
                            if (line == null) {
                                break
                            } else {
                                list.add(line)
                            }
                        }
                        var max = 0F
                        for (stgInfo in list) {
                            // Runs of spaces become one "#" and the line is split on it, so column
                            // index 2 is the third field. Example: "/dev/a  10G  3.5G  6G" splits
                            // to ["/dev/a","10G","3.5G","6G"] and index 2 is "3.5G".
                            val info = stgInfo.replace(Regex(" +"), "#")
                            val stgInfos = info.split(Regex("#"))
                            // Lines with fewer than three fields are skipped, and a header whose
                            // third field does not end in K, M or G falls through every branch
                            // below.
                            if (stgInfos.size < 3) continue
                            val stgMax: String = stgInfos[2]
                            // Values in K are ignored; M values are used as they are and G values
                            // are multiplied by 1024, so "3.5G" becomes 3584.0. Any other suffix
                            // is skipped.
                            if (stgMax.endsWith("K")) {
                                continue
                            } else if (stgMax.endsWith("M")) {
                                if (stgMax.substring(0, stgMax.length - 1).toFloat() > max) {
                                    max = stgMax.substring(0, stgMax.length - 1).toFloat()
                                }
                            } else if (stgMax.endsWith("G")) {
                                if (stgMax.substring(0, stgMax.length - 1).toFloat() * 1024 > max) {
                                    max = 1024 * stgMax.substring(0, stgMax.length - 1)
                                        .toFloat()
                                }
                            }
                        }
                        // A Float prints with a decimal point, so the result looks like "3584.0M";
                        // with no matching line it is "0.0M".
                        result = "${max}M"
                    } finally {
                        // The inner finally destroys the process even when reading or parsing
                        // throws; the outer catch then returns null.
                        proc.destroy()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    result = null
                } finally {
                    // The reader is closed after the process is destroyed, whether or not an
                    // exception occurred.
                    if (bufferedReader != null) {
                        IoUtil.closeQuietly(bufferedReader)
                    }
                }
                return result
            }
        
            @JvmStatic
            fun enableAutoTime(context: Context) {
                try {
                    // Each setting is written in its own try, so a failure on auto_time still lets
                    // auto_time_zone be attempted.
                    Settings.System.putInt(context.contentResolver, "auto_time", 1)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
        
                try {
                    Settings.System.putInt(context.contentResolver, "auto_time_zone", 1)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        
            /**
             * Does nothing and returns false while mobile data is connected. Otherwise it flips
             * the state only when it differs from flag and returns the state read before any
             * change. Example: flag true and enabled false leads to a call to enable it, and false
             * is returned.
             */
            fun toggleMobileData(ctx: Context, flag: Boolean): Boolean {
                val isMobileDataConnected = isMobileDataConnected(ctx)
                if (isMobileDataConnected) {
                    return false
                }
                val isMobileDataEnabled = isMobileDataEnabled(ctx)
                if (isMobileDataEnabled == !flag) {
                    setMobileDataEnabled(ctx, flag)
                }
                return isMobileDataEnabled
            }
        
            // 检查的是移动数据网络是否已连接
            fun isMobileDataConnected(context: Context): Boolean {
                // Queries the TYPE_MOBILE network only; a missing service or network info gives
                // false.
                val cm = context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        
                val mobileNetInfo = cm?.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
                return mobileNetInfo?.isConnected ?: false
            }
        
            private fun isMobileDataEnabled(context: Context): Boolean {
                val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
                if (cm != null) {
                    try {
                        // Reaches getMobileDataEnabled by reflection; any failure, including a
                        // missing method or a non-Boolean result, is logged and reported as false.
                        val getMobileDataEnabledMethod =
                            cm.javaClass.getMethod("getMobileDataEnabled")
                        return getMobileDataEnabledMethod.invoke(cm) as Boolean
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }
                return false
            }
        
            private fun setMobileDataEnabled(ctx: Context, flag: Boolean) {
                val cm = ctx.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
                if (cm != null) {
                    try {
                        // The setter is looked up with the primitive boolean parameter type and
                        // invoked by reflection; errors are only logged.
                        val setMobileDataEnabledMethod =
                            cm.javaClass.getMethod("setMobileDataEnabled", Boolean::class.java)
                        setMobileDataEnabledMethod.invoke(cm, flag)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }
            }
        
            /**
             * Returns the first address, in interface enumeration order, that is neither loopback
             * nor link-local; it may be IPv4 or IPv6. Returns null if none is found or enumeration
             * fails.
             */
            private fun getLocalIpAddress(): String? {
                try {
                    val en = NetworkInterface.getNetworkInterfaces()
                    while (en.hasMoreElements()) {
                        val ni = en.nextElement()
                        val eia = ni.inetAddresses
                        while (eia.hasMoreElements()) {
                            val addr = eia.nextElement()
                            if (!addr.isLoopbackAddress && !addr.isLinkLocalAddress) {
                                return addr.hostAddress
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
        
                return null
            }
        
            @JvmStatic
            fun getIpAddress(context: Context): String? {
                val conn = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
                // The address is looked up only while some network is active; otherwise null is
                // returned without scanning interfaces.
                return if (conn?.activeNetworkInfo != null) {
                    getLocalIpAddress()
                } else {
                    null
                }
            }
        
            @JvmStatic
            fun getNetworkType(context: Context): String? {
                val conn = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
                // A connected Wi-Fi network wins before any cellular check, and that check needs
                // no phone permission.
                val ni = conn?.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
                if (ni != null && ni.isConnected) {
                    return "wifi"
                }
        
                var netType = "UNKNOWN"
        
                val permissionStatus =
                    ActivityCompat.checkSelfPermission(context, permission.READ_PHONE_STATE)
                // Without READ_PHONE_STATE the cellular type is never read and the result stays
                // "UNKNOWN".
                if (permissionStatus == PackageManager.PERMISSION_GRANTED) {
                    val telephonyManager =
                        context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
                    val networkType = telephonyManager?.networkType
        
                    // Only the listed constants are mapped; any other cellular type leaves
                    // "UNKNOWN".
                    if (networkType == TelephonyManager.NETWORK_TYPE_GPRS
                        || networkType == TelephonyManager.NETWORK_TYPE_EDGE
                        || networkType == TelephonyManager.NETWORK_TYPE_CDMA
                    ) {
                        netType = "2G"
                    } else if (networkType == TelephonyManager.NETWORK_TYPE_UMTS
                        || networkType == TelephonyManager.NETWORK_TYPE_HSDPA
                        || networkType == TelephonyManager.NETWORK_TYPE_EVDO_A
                        || networkType == TelephonyManager.NETWORK_TYPE_EVDO_0
                    ) {
                        netType = "3G"
                    } else if (networkType == TelephonyManager.NETWORK_TYPE_LTE) {
                        netType = "4G"
                    }
                }
        
                return netType
            }
        }
    }

    /**
     * 披露Android SDK版本信息相关方法
     */
    class SdkVersion {
        /**
         * Every comparison below uses sdkInt, which is fixed when this companion is initialised.
         */
        companion object {
            /**
             * SDK 版本号
             */
            val sdkInt: Int = Build.VERSION.SDK_INT

            /**
             * Holds the target SDK after the first successful lookup; null means not yet found.
             */
            private var cachedTargetSdk: Int? = null

            /**
             * 判断SDK版本号是否高于指定值
             * @param sdkInt0 指定的SDK版本号
             * @return 如果当前SDK版本号高于指定值，返回true，否则返回false
             */
            @JvmStatic
            fun isSdkAbove(sdkInt0: Int) = sdkInt > sdkInt0

            /**
             * 判断SDK版本号是否高于或等于指定值
             * @param sdkInt0 指定的SDK版本号
             * @return 如果当前SDK版本号高于或等于指定值，返回true，否则返回false
             */
            @JvmStatic
            fun isSdkAtLeast(sdkInt0: Int) = sdkInt >= sdkInt0

            /**
             * 判断SDK版本号是否等于指定值
             * @param sdkInt0 指定的SDK版本号
             * @return 如果当前SDK版本号等于指定值，返回true，否则返回false
             */
            fun isSdkEqual(sdkInt0: Int) = sdkInt == sdkInt0

            /**
             * 判断SDK版本号是否低于指定值
             * @param sdkInt0 指定的SDK版本号
             * @return 如果当前SDK版本号低于指定值，返回true，否则返回false
             */
            fun isSdkBelow(sdkInt0: Int) = sdkInt < sdkInt0

            fun getTargetSdkVersion(context: Context): Int {
                // The return inside run leaves getTargetSdkVersion itself, so a found value is
                // cached and returned right away.
                return cachedTargetSdk ?: run {
                    val pm = context.packageManager
                    val flags = PackageManager.GET_CONFIGURATIONS
                    if (pm != null) {
                        val packageName = SecurityHelper.getPackageName(context)
                        val info = pm.getPackageInfo(packageName, flags)
                        info?.applicationInfo?.targetSdkVersion?.let {
                            cachedTargetSdk = it
                            return it
                        }
                    }

                    // 无法获取时默认返回 26，且不缓存
                    return 26
                }
            }
        }
    }

    companion object {
        @JvmStatic
        fun isActivityDestroyed(activity: Activity?): Boolean {
            // A null or finishing activity counts as destroyed; isDestroyed is consulted only on
            // API 17 (JELLY_BEAN_MR1) and above.
            return (activity == null || activity.isFinishing) || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed)
        }

        /**
         * 跳转到应用详情设置页，失败时跳转到系统设置(Setting)页面
         *
         * @param context  上下文环境
         * @param callback 跳转失败时的回调
         */
        @JvmStatic
        fun gotoAppSettings(context: Context, callback: Runnable?) {
            val intent = Intent()
            try {
                // NEW_TASK lets the settings screen start from a non-Activity context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                intent.data = Uri.fromParts("package", SecurityHelper.getPackageName(context), null)
                context.startActivity(intent)
            } catch (e: Exception) {
                Log.w("AndroidUtil -> ", "Failed to gotoAppSettingPage.", e)
                // The general settings page is tried only after the details page fails, and the
                // callback runs only when both attempts fail.
                try {
                    val settingsIntent = Intent(Settings.ACTION_SETTINGS)
                    context.startActivity(settingsIntent)
                } catch (e1: Exception) {
                    Log.w("AndroidUtil -> ", "Failed to gotoAppSettingPage.", e)
                    callback?.run()
                }
            }
        }
    }

    class PathUtil {
        companion object {

            @JvmStatic
            fun getSourceDir(context: Context): String? {
                var sourceDir: String? = null
                try {
                    // Returns the APK path from applicationInfo.sourceDir; a null applicationInfo
                    // or any exception gives null.
                    val appInfo = context.applicationInfo ?: return null
                    sourceDir = appInfo.sourceDir
                } catch (ignore: Exception) {
                }
                return sourceDir
            }
        }
    }

    class AppStateUtil {
        companion object {
            /**
             * 判断应用是否在前台
             *
             * @param context 上下文
             * @return true表示应用在前台，false表示应用在后台
             */
            @JvmStatic
            fun isAppInForeground(context: Context): Boolean {
                try {
                    val activityManager =
                        context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
                    // A missing service or process list is treated as background.
                    val appProcesses = activityManager?.runningAppProcesses ?: return false
                    val packageName = SecurityHelper.getPackageName(context)
                    for (appProcess in appProcesses) {
                        // Only a process whose name equals the package name exactly, at foreground
                        // importance, counts; other processes of the app do not.
                        if (appProcess.processName == packageName
                            && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        ) {
                            return true
                        }
                    }
                } catch (ignore: Throwable) {
                    return false
                }
                return false
            }

            /**
             * 判断应用是否在后台
             *
             * @param context 上下文
             * @return true表示应用在后台，false表示应用在前台
             */
            @JvmStatic
            fun isAppInBackground(context: Context): Boolean {
                // Any failure inside isAppInForeground yields false, which makes this method
                // return true.
                return !isAppInForeground(context)
            }

            /**
             * Android 10 (API 29) 以下直接返回 true，否则返回是否拥有悬浮窗权限
             */
            @JvmStatic
            fun hasRequiredPermission(context: Context): Boolean {
                // Below Q the overlay check is skipped, so OverlayUtil's pre-M false branch is
                // never reached from here.
                return if (SdkVersion.isSdkBelow(Build.VERSION_CODES.Q)) {
                    true
                } else {
                    OverlayUtil.canDrawOverlays(context)
                }
            }

            /**
             * 判断设备是否正在通话中
             * @param context 上下文
             * @return true表示设备正在通话中，false表示设备没有通话
             */
            @JvmStatic
            fun isPhoneInCall(context: Context): Boolean {
                val telephonyManager =
                    context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
                // Any non-idle call state, ringing or off-hook, counts as a call; a missing
                // service counts as no call.
                return telephonyManager != null && telephonyManager.callState != TelephonyManager.CALL_STATE_IDLE
            }
        }
    }

    class OverlayUtil {
        companion object {
            /**
             * 检查是否可以绘制悬浮窗
             * @param context 上下文
             * @return true表示可以绘制悬浮窗，false表示不可以绘制悬浮窗
             */
            fun canDrawOverlays(context: Context): Boolean {
                // Below API 23 (M) the result is always false.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    return Settings.canDrawOverlays(context)
                }
                return false
            }
        }
    }

    class DisplayUtil {
        companion object {
            /**
             * 获取屏幕宽度（单位：像素）
             */
            @JvmField
            val screenWidth: Int

            /**
             * 获取屏幕高度（单位：像素）
             */
            @JvmField
            val screenHeight: Int

            /**
             * 获取屏幕尺寸, Size[0]:int 宽度, Size[1]:int 高度
             */
            @JvmField
            val screenSize: IntArray

            /**
             * 获取屏幕密度
             */
            @JvmField
            val density: Float

            /**
             * 获取字体缩放后的屏幕密度
             */
            @JvmField
            val scaledDensity: Float

            /**
             * The values come from the system Resources when the companion is first used; as vals
             * they are not refreshed later, for example after rotation.
             */
            init {
                val displayMetrics = Resources.getSystem().displayMetrics
                screenWidth = displayMetrics.widthPixels
                screenHeight = displayMetrics.heightPixels
                // A separate array built from the same metrics, index 0 width and index 1 height.
                screenSize = intArrayOf(displayMetrics.widthPixels, displayMetrics.heightPixels)
                density = displayMetrics.density
                scaledDensity = displayMetrics.scaledDensity
            }
        }
    }
}
