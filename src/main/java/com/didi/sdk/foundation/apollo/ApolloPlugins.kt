/*
 * Supplies a request plugin for the Apollo SDK that adds the device model to every request's
 * parameters. The companion builds the plugin, and the private plugin class reads the model from
 * DeviceInfoService when it is constructed.
 */
package com.didi.sdk.foundation.apollo

import com.didi.sdk.business.api.DeviceInfoService
import com.didichuxing.apollo.sdk.plugin.RequestParams
import com.didichuxing.apollo.sdk.plugin.RequestPlugin

/**
 * Apollo平台注册插件相关
 */
internal class ApolloPlugins {

    companion object {

        /**
         * getModelPlugin 获得机型型号的插件
         *
         * @return 返回机型型号的插件
         */
        @JvmStatic
        fun getModelPlugin(): RequestPlugin {
            // Each call returns a new plugin, so each one reads the model again when it is built.
            return ModelParamsPlugin()
        }
    }

    private class ModelParamsPlugin: RequestPlugin() {

        /**
         * Built once for each plugin instance, so every request from that plugin sends the same
         * model value.
         */
        private val params = mapOf(Pair(
            "model",
            DeviceInfoService.getInstance().model
        ))

        /**
         * onRequest 给apollo请求参数添加数据
         *
         * @param requestParams 元数据
         */
        override fun onRequest(requestParams: RequestParams) {
            requestParams.params.putAll(params)
        }
    }
}
