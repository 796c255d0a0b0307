// Base of the stand-in servers for the network hosts that can't be reached here (Overpass, fuel feeds, weather,
// routing, geocoding, community sync, charging stations, update check): an HTTP server on an ephemeral port of
// 127.0.0.1. Each stand-in answers from its request and a small data file of stubs/standin/data; the start runs
// them through StandIns and points the app's URL settings (system properties) at them.
package standin

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder

abstract class StandInServer {
    class Request(val method: String, val path: String, val query: Map<String, String>, val body: String)

    /** [bytes] is the body sent: [body]'s text, or a binary body such as a ZIP. */
    class Response(val code: Int, val body: String, val type: String = "application/json", val bytes: ByteArray = body.toByteArray())

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    val url: String get() = "http://127.0.0.1:${server.address.port}"

    init {
        server.createContext("/") { ex -> respond(ex) }
    }

    fun start() = apply { server.start() }

    fun stop() = server.stop(0)

    protected abstract fun handle(req: Request): Response

    private fun respond(ex: HttpExchange) {
        val body = ex.requestBody.readBytes().toString(Charsets.UTF_8)
        val res = runCatching {
            handle(Request(ex.requestMethod, ex.requestURI.path, params(ex.requestURI.rawQuery), body))
        }.getOrElse { Response(500, it.toString(), "text/plain") }
        val bytes = res.bytes
        ex.responseHeaders.add("Content-Type", "${res.type}; charset=utf-8")
        ex.sendResponseHeaders(res.code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    companion object {
        /** `a=1&b=2` (a query string or a form body) as a map, decoded. */
        fun params(raw: String?): Map<String, String> = raw.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
            URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
        }

        /** A data file of stubs/standin/data, read from the project's folder (the build's working directory). */
        fun data(name: String): String = File(System.getProperty("eltatec.standin.data", "stubs/standin/data"), name).readText()

        /** A data file that holds an array of records, as its objects. */
        fun records(name: String): List<JSONObject> = JSONArray(data(name)).let { a -> (0 until a.length()).map { a.getJSONObject(it) } }
    }
}
