// Stand-in for Nominatim's place search (the geocoder that NominatimGeocoder asks), which can't be reached here:
// GET ?q=&limit= answers, in Nominatim's JSON format, the places of data/places.json whose name holds every word of the
// query (each as the start of one of the name's words, accents and case aside), most important first.
package standin

import org.json.JSONArray
import org.json.JSONObject
import java.text.Normalizer

class NominatimStandIn : StandInServer() {
    private val places = records("places.json")

    override fun handle(req: Request): Response {
        val words = words(req.query["q"].orEmpty())
        if (words.isEmpty()) return Response(400, "q is needed", "text/plain")
        // Any limit is honoured here, where Nominatim caps it at 40.
        val limit = req.query["limit"]?.toIntOrNull() ?: 10
        val found = places.filter { p -> words(p.getString("display_name")).let { name -> words.all { w -> name.any { it.startsWith(w) } } } }
            .sortedByDescending { it.getDouble("importance") }
            .take(limit)
        return Response(200, JSONArray(found.map { p ->
            JSONObject(p.toString())
                .put("place_id", places.indexOf(p) + 1)
                // Nominatim gives the coordinates as strings.
                .put("lat", p.getDouble("lat").toString())
                .put("lon", p.getDouble("lon").toString())
        }).toString())
    }

    private fun words(text: String): List<String> =
        Normalizer.normalize(text, Normalizer.Form.NFD).replace(Regex("\\p{M}"), "").lowercase()
            .split(Regex("[^a-z0-9]+")).filter { it.isNotEmpty() }
}
