package com.didi.sdk.foundation.net.apollo

import com.didi.sdk.foundation.net.KfDriverSwitch

/**
 * Apollo管理
 */
class ApolloConfig {

    companion object {

       /**
        * True only while the "kfdriver_idc_degrade" toggle reports enabled.
        */
       fun isIdcDegraded(): Boolean {
            return KfDriverSwitch.getToggle("kfdriver_idc_degrade").isEnabled()
        }

        /**
         * True while "kfdriver_push_location_city" is on: uplink push frames then carry the
         * current city and country.
         */
        @JvmStatic
        fun isEnabled(): Boolean {
            return KfDriverSwitch.getToggle("kfdriver_push_location_city").isEnabled()
        }
    }

}
