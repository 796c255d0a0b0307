// Stand-in for the update feed that UpdateChecker asks: answers GET with the release of the highest version code
// among those of data/updates.json, as {versionCode, versionName, url}.
package standin

import org.json.JSONArray

class UpdateFeedStandIn : StandInServer() {
    override fun handle(req: Request): Response {
        if (req.method != "GET") return Response(405, "")
        val releases = JSONArray(data("updates.json")).let { all -> (0 until all.length()).map { all.getJSONObject(it) } }
        val latest = releases.maxByOrNull { it.getLong("versionCode") } ?: return Response(404, "")
        return Response(200, latest.toString())
    }
}
