package com.zenvinia.driver.psg.service

import java.io.Serializable

/**
 * 长连接参数，通过 Intent extra 传给 DriverConnService
 */
data class PushConnParam(
    val phone: String?,
    val token: String?,
    val pushUrl: String?,
    val pushPort: Int?,
    val role: Int,
    val lat: Double,
    val lng: Double,
) : Serializable
