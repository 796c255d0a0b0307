// Stand-in for the update feed that UpdateChecker asks: answers GET with the release of the highest version code
// among those of data/updates.json, as {versionCode, versionName, url}.
package standin

class UpdateFeedStandIn : StandInServer() {
    override fun handle(req: Request): Response {
        if (req.method != "GET") return Response(405, "")
        val releases = records("updates.json")
        val latest = releases.maxByOrNull { it.getLong("versionCode") } ?: return Response(404, "")
        return Response(200, latest.toString())
    }
}
