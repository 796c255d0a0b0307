package com.eltatec.app.data.community

import android.content.Context
import android.util.Log
import com.eltatec.app.data.AppSettings
import com.eltatec.app.data.Telemetry
import com.eltatec.app.engine.EngineHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * On-demand orchestrator for live fuel prices. Picks the official feed
 * for the country the device is currently in and refreshes it, unless
 * the last successful fetch is still within [cooldownMs].
 */
class FuelPriceRefresher private constructor(
    private val ctx: Context,
    private val repo: CommunityRepository,
) {
    private val tag = "FuelPriceRefresher"

    /** Cooldown tile passed to the repository. The anchor is a fixed
     *  coordinate pair, so the cooldown applies regardless of the
     *  current position. [cooldownMs] is the minimum gap between
     *  consecutive fetches, in milliseconds. */
    private val cooldownAnchorLat = 0.002
    private val cooldownAnchorLon = 0.002
    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms, i.e. one day.
     */
    private val cooldownMs = 24L * 60L * 60L * 1000L

    enum class Result {
        /** Refresh ran and wrote fresh rows. */
        OK,
        /** Cooldown gate active — last fetch was within [cooldownMs].
         *  Caller can use whatever rows the DB already has. */
        COOLDOWN,
        /** We don't have a fetcher for the detected country. */
        UNAVAILABLE_HERE,
        /** No current GPS coordinates, so the position-based feed
         *  can't be queried. */
        NO_FIX,
        /** Fetcher reported failure. Caller can still fall back to
         *  whatever's in the DB. */
        NETWORK_ERROR,
        /** AppSettings.communityEnabled or showStationInfo is off, so the
         *  feature is opted out. */
        OPTED_OUT,
    }

    private val mutex = Mutex()

    /** Flow of the epoch-millis timestamp of the last SUCCESSFUL refresh
     *  that wrote fresh rows. */
    private val _lastRefreshAt = MutableStateFlow(0L)
    /**
     * Holds 0 until the first OK result in this instance.
     */
    val lastRefreshAtFlow: StateFlow<Long> = _lastRefreshAt.asStateFlow()

    /**
     * Refresh the feed for the country the device is currently in,
     * IF the last fetch is older than [cooldownMs]. Runs on the IO
     * dispatcher. Returns a [Result] indicating what happened so the
     * caller can show a contextual message.
     */
    suspend fun refreshNow(): Result = withContext(Dispatchers.IO) {
        // Opt-out is checked before taking the lock, so opted-out calls never wait on a running
        // refresh.
        if (!AppSettings.communityEnabled) return@withContext Result.OPTED_OUT
        if (!AppSettings.showStationInfo) return@withContext Result.OPTED_OUT
        // Serialising keeps two concurrent callers from both passing the cooldown check. The
        // second waits, then sees COOLDOWN once the first has marked the tile.
        mutex.withLock {
            refreshLocked()
        }
    }

    private suspend fun refreshLocked(): Result {
        // 1. Cooldown check against the fixed anchor tile.
        if (!repo.shouldFetchTile(cooldownAnchorLat, cooldownAnchorLon, cooldownMs)) {
            return Result.COOLDOWN
        }

        // 2. Pick the right feed for the detected country.
        val country = Telemetry.lastCountryIso()
        // The `?: return Result.NO_FIX` exits refreshLocked before any fetcher is built, so a
        // missing fix never starts a network call. FR needs no coordinates and ignores the fix.
        // For DE, a fetch that returns zero stations counts as failure.
        val ok: Boolean = when (country) {
            "IT" -> OfficialFuelPriceFetcherIT(repo).refreshAround(
                lastFixLat() ?: return Result.NO_FIX,
                lastFixLon() ?: return Result.NO_FIX,
            )
            "FR" -> OfficialFuelPriceFetcher(repo).refreshIfStaleFr(force = true)
            "ES" -> OfficialFuelPriceFetcherES(repo).refreshAround(
                lastFixLat() ?: return Result.NO_FIX,
                lastFixLon() ?: return Result.NO_FIX,
            )
            "DE" -> TankerKoenigFetcher(repo).fetchAround(
                lastFixLat() ?: return Result.NO_FIX,
                lastFixLon() ?: return Result.NO_FIX,
                radiusKm = 10.0,
            ) > 0
            "AT" -> OfficialFuelPriceFetcherAT(repo).refreshAround(
                lastFixLat() ?: return Result.NO_FIX,
                lastFixLon() ?: return Result.NO_FIX,
            )
            else -> {
                // Any other code, including an undetected country, ends here.
                Log.i(tag, "No official feed for country=$country")
                return Result.UNAVAILABLE_HERE
            }
        }

        if (!ok) return Result.NETWORK_ERROR

        // 3. Mark the tile as fetched so the cooldown starts, then
        //    publish the fetch-completion timestamp to observers.
        val nowMs = System.currentTimeMillis()
        // Only reached after a successful fetch, so NO_FIX, UNAVAILABLE_HERE and NETWORK_ERROR
        // leave the cooldown unstarted and the next call retries at once.
        repo.markTileFetched(cooldownAnchorLat, cooldownAnchorLon)
        _lastRefreshAt.value = nowMs
        return Result.OK
    }

    // Current GPS fix from EngineHolder, or null when no driver aid or
    // fix is available (= NO_FIX path).
    private fun lastFixLat(): Double? =
        EngineHolder.driverAidOrNull?.gps?.fix?.value?.lat
    private fun lastFixLon(): Double? =
        EngineHolder.driverAidOrNull?.gps?.fix?.value?.lon

    companion object {
        @Volatile private var INSTANCE: FuelPriceRefresher? = null

        fun get(context: Context): FuelPriceRefresher =
            INSTANCE ?: synchronized(this) {
                // Keeps only the application context, so an Activity passed in is not retained by
                // the singleton.
                INSTANCE ?: FuelPriceRefresher(
                    context.applicationContext,
                    CommunityRepository.get(context),
                ).also { INSTANCE = it }
            }
    }
}
