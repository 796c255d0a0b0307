// Stand-ins for the five official fuel price feeds, which can't be reached here. Each answers in its feed's own format
// from the stations of data/fuel_stations.json (country, id, name, brand, city, position, open, prices by fuel id):
// FR (donnees.roulez-eco.fr) and ES (MINETUR) the whole country, as the real feeds do; AT (E-Control) the stations near
// the position that sell the fuel type asked; IT (MIMIT) the country's registry and price CSVs; DE (Tankerkönig) the
// stations within the radius asked.
package standin

import org.json.JSONArray
import org.json.JSONObject
import java.io.ByteArrayOutputStream
import java.util.Locale
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlin.math.roundToLong

private class FuelStation(json: JSONObject) {
    val country: String = json.getString("country")
    val id: String = json.getString("id")
    val name: String = json.getString("name")
    val brand: String = json.getString("brand")
    val city: String = json.getString("city")
    val lat = json.getDouble("lat")
    val lon = json.getDouble("lon")
    val open = json.getBoolean("open")
    /** Euros per litre by fuel id (diesel_b7, e95, e10, sp98, diesel_xtl, e85, lpg). */
    val prices: Map<String, Double> = json.getJSONObject("prices").let { p -> p.keys().asSequence().associateWith { p.getDouble(it) } }
}

private fun fuelStations(country: String): List<FuelStation> =
    StandInServer.records("fuel_stations.json").map(::FuelStation)
        .filter { it.country == country }

/** France's instantané feed: a ZIP whose one XML lists every station (coordinates × 100000) with its prices. */
class RoulezEcoStandIn : StandInServer() {
    private val names = mapOf("diesel_b7" to "Gazole", "e95" to "SP95", "e10" to "E10", "sp98" to "SP98", "e85" to "E85", "lpg" to "GPLc")

    override fun handle(req: Request): Response {
        val xml = buildString {
            append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<pdv_liste>\n")
            for (s in fuelStations("FR")) {
                // Each pdv gets only its id, coordinates and town here, and each prix only nom and
                // valeur; the real feed also gives postcode, address, hours, and each price's id
                // and update time.
                append("<pdv id=\"${s.id}\" latitude=\"${(s.lat * 100_000).roundToLong()}\" longitude=\"${(s.lon * 100_000).roundToLong()}\">")
                append("<ville>${s.city}</ville>")
                for ((fuel, price) in s.prices) names[fuel]?.let { append("<prix nom=\"$it\" valeur=\"$price\"/>") }
                append("</pdv>\n")
            }
            append("</pdv_liste>\n")
        }
        val zip = ByteArrayOutputStream()
        ZipOutputStream(zip).use { it.putNextEntry(ZipEntry("PrixCarburants_instantane.xml")); it.write(xml.toByteArray()) }
        return Response(200, "", "application/zip", zip.toByteArray())
    }
}

/** Austria's E-Control search by address: the open stations selling `fuelType` near the position, nearest first. */
class EControlStandIn : StandInServer() {
    private val types = mapOf("DIE" to ("diesel_b7" to "Diesel"), "SUP" to ("e95" to "Super 95"), "GAS" to ("lpg" to "Gas"))

    override fun handle(req: Request): Response {
        val lat = req.query["latitude"]?.toDoubleOrNull() ?: return Response(400, "latitude and longitude are needed", "text/plain")
        val lon = req.query["longitude"]?.toDoubleOrNull() ?: return Response(400, "latitude and longitude are needed", "text/plain")
        val (fuel, label) = types[req.query["fuelType"]] ?: return Response(400, "unknown fuelType", "text/plain")
        val closedToo = req.query["includeClosed"] == "true"
        // The search keeps the ten nearest within its area (25 km here).
        val near = fuelStations("AT").filter { fuel in it.prices && (closedToo || it.open) }
            .map { it to kmApart(lat, lon, it.lat, it.lon) }.filter { it.second <= 25.0 }.sortedBy { it.second }.take(10)
        // The real answer also gives each station's address, postal code and opening hours, which
        // are left out here.
        val out = near.map { (s, km) ->
            JSONObject().put("id", s.id.toLongOrNull() ?: s.id).put("name", s.name).put("open", s.open).put("distance", km)
                .put("location", JSONObject().put("city", s.city).put("latitude", s.lat).put("longitude", s.lon))
                .put("prices", JSONArray().put(JSONObject().put("fuelType", req.query["fuelType"]).put("amount", s.prices[fuel]).put("label", label)))
        }
        return Response(200, JSONArray(out).toString())
    }
}

/** Spain's MINETUR feed: every station of the country, its fields as strings in comma decimals, "" when not sold. */
class MineturStandIn : StandInServer() {
    private val keys = mapOf(
        "e95" to "Precio Gasolina 95 E5", "e10" to "Precio Gasolina 95 E10", "sp98" to "Precio Gasolina 98 E5",
        "diesel_b7" to "Precio Gasoleo A", "diesel_xtl" to "Precio Gasoleo Premium", "e85" to "Precio Bioetanol",
        "lpg" to "Precio Gases licuados del petróleo",
    )
    private val es = Locale.forLanguageTag("es-ES")

    override fun handle(req: Request): Response {
        // The real feed also has a date and a note beside the list, and for each station the
        // postcode, address, hours, province and further price fields, none of which are built
        // here.
        val list = fuelStations("ES").map { s ->
            JSONObject().put("IDEESS", s.id).put("Rótulo", s.brand).put("Localidad", s.city)
                .put("Latitud", String.format(es, "%.6f", s.lat)).put("Longitud (WGS84)", String.format(es, "%.6f", s.lon))
                .also { o -> keys.forEach { (fuel, key) -> o.put(key, s.prices[fuel]?.let { String.format(es, "%.3f", it) } ?: "") } }
        }
        return Response(200, JSONObject().put("ListaEESSPrecio", JSONArray(list)).put("ResultadoConsulta", "OK").toString())
    }
}

/** Italy's MIMIT exports: the station registry and the prices, each a CSV after a one-line preamble, ';' between fields. */
class MimitStandIn : StandInServer() {
    private val names = mapOf("diesel_b7" to "Gasolio", "e95" to "Benzina", "sp98" to "Blue Super", "diesel_xtl" to "Blue Diesel", "lpg" to "GPL")

    override fun handle(req: Request): Response {
        val stations = fuelStations("IT")
        // The real registry also has operator, plant type, address and province columns, and the
        // real price export has a reporting-time column; every price here is marked self-service.
        val lines = when (req.path) {
            "/anagrafica_impianti_attivi.csv" -> listOf("idImpianto;Bandiera;Nome Impianto;Comune;Latitudine;Longitudine") +
                stations.map { "${it.id};${it.brand};${it.name};${it.city};${it.lat};${it.lon}" }
            "/prezzo_alle_8.csv" -> listOf("idImpianto;descCarburante;prezzo;isSelf") +
                stations.flatMap { s -> s.prices.mapNotNull { (fuel, price) -> names[fuel]?.let { "${s.id};$it;$price;1" } } }
            else -> return Response(404, "no such export", "text/plain")
        }
        return Response(200, (listOf("Estrazione del 2025-01-01") + lines).joinToString("\n", postfix = "\n"), "text/csv")
    }
}

/** Germany's Tankerkönig list.php: the stations within `rad` km (at most 25) of lat/lng, nearest first, type=all. */
class TankerKoenigStandIn : StandInServer() {
    override fun handle(req: Request): Response {
        val lat = req.query["lat"]?.toDoubleOrNull()
        val lng = req.query["lng"]?.toDoubleOrNull()
        val rad = req.query["rad"]?.toDoubleOrNull()
        // Any API key is taken; a request the API refuses gets its answer, ok=false.
        if (lat == null || lng == null || rad == null || rad <= 0.0 || rad > 25.0 || req.query["type"] != "all") {
            return Response(200, JSONObject().put("ok", false).put("status", "error").put("message", "parameter error").toString())
        }
        val near = fuelStations("DE").map { it to kmApart(lat, lng, it.lat, it.lon) }.filter { it.second <= rad }.sortedBy { it.second }
        // The real stations also carry street, house number and postcode, which are left out here.
        val out = near.map { (s, km) ->
            JSONObject().put("id", s.id).put("name", s.name).put("brand", s.brand).put("place", s.city).put("lat", s.lat)
                .put("lng", s.lon).put("dist", km).put("isOpen", s.open)
                .put("e5", s.prices["e95"] ?: JSONObject.NULL).put("e10", s.prices["e10"] ?: JSONObject.NULL)
                .put("diesel", s.prices["diesel_b7"] ?: JSONObject.NULL)
        }
        return Response(
            200, JSONObject().put("ok", true).put("license", "CC BY 4.0 - https://creativecommons.tankerkoenig.de").put("data", "MTS-K")
                .put("status", "ok").put("stations", JSONArray(out)).toString(),
        )
    }
}
