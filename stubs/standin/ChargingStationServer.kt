// Stand-in for the charging-station directory, which can't be reached here: GET ?lat=&lon=&radius_km= answers the
// stations of data/charging_stations.json within the radius, nearest first.
package standin

import org.json.JSONArray
import org.json.JSONObject

class ChargingStationServer : StandInServer() {
    private val stations = records("charging_stations.json")

    override fun handle(req: Request): Response {
        val lat = req.query["lat"]?.toDoubleOrNull() ?: return Response(400, "lat and lon are needed", "text/plain")
        val lon = req.query["lon"]?.toDoubleOrNull() ?: return Response(400, "lat and lon are needed", "text/plain")
        val radiusKm = req.query["radius_km"]?.toDoubleOrNull() ?: 25.0
        val near = stations.map { it to kmApart(lat, lon, it.getDouble("lat"), it.getDouble("lon")) }
            .filter { it.second <= radiusKm }
            .sortedBy { it.second }
            .map { it.first }
        return Response(200, JSONArray(near).toString())
    }
}
