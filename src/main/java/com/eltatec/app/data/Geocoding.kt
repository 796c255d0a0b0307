package com.eltatec.app.data

import android.location.Address
import android.location.Geocoder

/** The first address the platform geocoder gives for a point, or null. It blocks: call it off the main thread. */
@Suppress("DEPRECATION")
fun Geocoder.reverseOne(lat: Double, lon: Double): Address? = getFromLocation(lat, lon, 1)?.firstOrNull()
