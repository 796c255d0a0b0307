// Stand-in for the weather forecast service, which can't be reached here: GET ?latitude=&longitude=&current=...
// answers the current weather (temperature in °C, wind in km/h, WMO weather code) of the place of
// data/weather.json nearest to the position asked, in the forecast service's JSON.
package standin

import org.json.JSONObject

class WeatherStandIn : StandInServer() {
    private val places = records("weather.json")

    override fun handle(req: Request): Response {
        val lat = req.query["latitude"]?.toDoubleOrNull() ?: return Response(400, "latitude and longitude are needed", "text/plain")
        val lon = req.query["longitude"]?.toDoubleOrNull() ?: return Response(400, "latitude and longitude are needed", "text/plain")
        val place = places.minBy { kmApart(lat, lon, it.getDouble("lat"), it.getDouble("lon")) }
        // These three values always come, whatever `current` asks for, and without the time and
        // units the real service adds.
        val current = JSONObject()
            .put("temperature_2m", place.getDouble("temperature_2m"))
            .put("wind_speed_10m", place.getDouble("wind_speed_10m"))
            .put("weather_code", place.getInt("weather_code"))
        return Response(200, JSONObject().put("latitude", lat).put("longitude", lon).put("current", current).toString())
    }
}
