// Stand-in for the Overpass API mirrors (overpass-api.de and the others the client rotates through), which
// can't be reached here. It answers the client's POST `data=` query as `[out:json]` + `out body geom` would:
// each statement `node|way[filters](south,west,north,east);` picks the elements of stubs/standin/data/overpass.json
// (OSM elements around the demo's places) that lie in the bbox and match every tag filter (=, !=, ~); ways come
// with the geometry of their nodes.
package standin

import org.json.JSONArray
import org.json.JSONObject

class OverpassStandIn : StandInServer() {
    private val elements: List<JSONObject> = JSONObject(data("overpass.json")).getJSONArray("elements").let { a ->
        List(a.length()) { a.getJSONObject(it) }
    }
    private val nodes = elements.filter { it.getString("type") == "node" }.associateBy { it.getLong("id") }

    override fun handle(req: Request): Response {
        val query = params(req.body)["data"] ?: req.query["data"] ?: return Response(400, "no query", "text/plain")
        val picked = LinkedHashMap<String, JSONObject>()
        for (line in query.lines().map { it.trim() }.filterNot { it.startsWith("//") }) {
            val statement = STATEMENT.matchEntire(line) ?: continue
            val (type, filterText, bboxText) = statement.destructured
            val (south, west, north, east) = bboxText.split(',').map { it.trim().toDouble() }
            // Only filters with both key and value in double quotes count; an unquoted, bare-key
            // or case-insensitive filter adds no condition here, though Overpass applies it.
            val filters = FILTER.findAll(filterText).map { it.destructured }.toList()
            for (el in elements) {
                if (el.getString("type") != type) continue
                // An element with no tags never matches here, though Overpass lets a != filter
                // match any element that lacks the key.
                val tags = el.optJSONObject("tags") ?: continue
                if (!filters.all { (key, op, value) -> matches(tags.optString(key, null), op, value) }) continue
                val points = points(el)
                if (points.none { (lat, lon) -> lat in south..north && lon in west..east }) continue
                picked["$type/${el.getLong("id")}"] = if (type == "way") withGeometry(el, points) else el
            }
        }
        val answer = JSONObject().put("version", 0.6).put("generator", "EltaTec Overpass stand-in")
            .put("elements", JSONArray(picked.values))
        return Response(200, answer.toString())
    }

    private fun matches(actual: String?, op: String, value: String) = when (op) {
        "=" -> actual == value
        "!=" -> actual != value
        else -> actual != null && Regex(value).containsMatchIn(actual)
    }

    private fun points(el: JSONObject): List<Pair<Double, Double>> {
        if (el.getString("type") == "node") return listOf(el.getDouble("lat") to el.getDouble("lon"))
        val refs = el.getJSONArray("nodes")
        return List(refs.length()) { nodes.getValue(refs.getLong(it)) }.map { it.getDouble("lat") to it.getDouble("lon") }
    }

    private fun withGeometry(way: JSONObject, points: List<Pair<Double, Double>>) = JSONObject(way.toString()).put(
        "geometry", JSONArray(points.map { (lat, lon) -> JSONObject().put("lat", lat).put("lon", lon) }),
    )

    companion object {
        private val STATEMENT = Regex("""(node|way)((?:\[[^\]]*])+)\(([^)]*)\);""")
        private val FILTER = Regex("""\["([^"]+)"(=|!=|~)"([^"]*)"]""")
    }
}
