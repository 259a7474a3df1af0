/*
 * Fills a SugDriverInfo for the suggestion search screen. Token, driver id, phone number and
 * ticket come from the driver service, the city name from the location service, and the business
 * type from the app's platform type. The given order id is copied in as is, null included.
 */
package com.didi.sdk.foundation.map

import com.didi.map.sug.business.data.SugDriverInfo
import com.didi.sdk.business.api.AppInfoService
import com.didi.sdk.business.api.DriverInfoService
import com.didi.sdk.business.api.LocationService

class SugDriverInfoHelper private constructor() {

    companion object {

        private val instance = InstanceHolder.getInstance()

        fun buildDriverInfo(orderID: String?): SugDriverInfo {
            return SugDriverInfo().apply {
                DriverInfoService.getInstance().let {
                    token = it.token
                    driverId = it.driverId
                    driverPhoneNum = it.phoneNum
                    ticket = it.ticket
                }
                cityName = LocationService.getInstance().cityName
                bizType = AppInfoService.getInstance().platformType.toInt()
                // Every built object gets the same fixed value; no input here changes it.
                roadDestDist = 3000
                this.orderID = orderID
            }
        }
    }

    private object InstanceHolder {

        private val instance = SugDriverInfoHelper()

        fun getInstance(): SugDriverInfoHelper {
            return instance
        }
    }
}
