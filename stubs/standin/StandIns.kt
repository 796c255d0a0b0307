// Starts the stand-in servers (see StandInServer) for the start, and points the app's URL settings at them.
package standin

object StandIns {
    private val running = mutableListOf<StandInServer>()
    private var adbd: StandInAdbd? = null

    /** Starts [server] and sets [property], the app's URL setting for its host, to the server's address. */
    fun run(property: String, server: StandInServer, path: String = "") {
        running += server.start()
        System.setProperty(property, server.url + path)
    }

    /** Every stand-in the app talks to, each on its own port of 127.0.0.1. */
    fun startAll() {
        run("eltatec.overpass.url", OverpassStandIn(), "/api/interpreter")
        adbd = StandInAdbd().start().announce("Stand-in watch")
        run("eltatec.update.url", UpdateFeedStandIn(), "/latest.json")
        run("eltatec.community.url", CommunityServer())
        run("eltatec.charging.url", ChargingStationServer())
        run("eltatec.fuel.fr.url", RoulezEcoStandIn(), "/opendata/instantane")
        run("eltatec.fuel.at.url", EControlStandIn(), "/sprit/1.0/search/gas-stations/by-address")
        run("eltatec.fuel.es.url", MineturStandIn(), "/PreciosCarburantes/EstacionesTerrestres/")
        val mimit = MimitStandIn()
        run("eltatec.fuel.it.registry.url", mimit, "/anagrafica_impianti_attivi.csv")
        System.setProperty("eltatec.fuel.it.prices.url", mimit.url + "/prezzo_alle_8.csv")
        run("eltatec.fuel.de.url", TankerKoenigStandIn(), "/json/list.php")
        run("eltatec.geocoder.url", NominatimStandIn(), "/search")
        run("eltatec.router.url", OsrmStandIn(), "/route/v1")
        run("eltatec.weather.url", WeatherStandIn(), "/v1/forecast")
    }

    fun stopAll() {
        running.forEach { it.stop() }
        running.clear()
        adbd?.stop()
    }
}
