/*
 * Lets reverse geocoding work under Robolectric by answering from the records that StandInServer
 * reads, so location code gets a country and a locality without a platform service.
 */
package com.eltatec.app

import android.location.Address
import android.location.Geocoder
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import standin.StandInServer
import standin.kmApart
import java.util.Locale

/**
 * The host's geocoding service (robolectric.properties names it): a device's Geocoder asks the platform's service,
 * which Robolectric doesn't have. This one answers getFromLocation with the places of stubs/standin/data/localities.json
 * within [RADIUS_KM] of the position, nearest first: locality, country name and code, and "locality, country" as the
 * address line.
 */
@Implements(Geocoder::class)
class StandInGeocoderShadow {
    @Implementation
    fun getFromLocation(lat: Double, lon: Double, maxResults: Int): List<Address> {
        val places = StandInServer.records("localities.json")
        // Each record is paired with its kmApart distance, kept when within RADIUS_KM inclusive,
        // sorted nearest first and cut to maxResults; with no place in range the list is empty.
        return places.map { it to kmApart(lat, lon, it.getDouble("lat"), it.getDouble("lon")) }
            .filter { it.second <= RADIUS_KM }.sortedBy { it.second }.take(maxResults)
            .map { (place, _) ->
                Address(Locale.getDefault()).apply {
                    latitude = place.getDouble("lat")
                    longitude = place.getDouble("lon")
                    locality = place.getString("locality")
                    countryName = place.getString("country")
                    countryCode = place.getString("code")
                    // This line reads the locality and countryName already set in this apply
                    // block, so it must stay after them.
                    setAddressLine(0, "$locality, $countryName")
                }
            }
    }

    companion object {
        const val RADIUS_KM = 10.0
    }
}
