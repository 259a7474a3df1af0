package com.didi.sdk.business.safedriving

import com.didi.sdk.business.api.LocationServiceProvider
import com.didichuxing.tracklib.TrackLocation

/** A location fix as the safe-driving tracker takes it. */
object LocationConverter {
    fun convert(location: LocationServiceProvider.LocationInfo): TrackLocation =
        TrackLocation(location.latitude, location.longitude, location.speed, location.bearing, location.time)
}
