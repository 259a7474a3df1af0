package com.didi.sdk.business.api

/** The location types under the name BusinessServices uses. */
object LocationTypes {
    open class LatLng(lat: Double, lng: Double) : LocationServiceProvider.LatLng(lat, lng)

    interface Location : LocationServiceProvider.LocationInfo
}

/** The coordinate type under the name SugSearchHelper uses. */
object GeoModels {
    open class LatLng2(lat: Double, lng: Double) : LocationServiceProvider.LatLng2(lat, lng)
}
