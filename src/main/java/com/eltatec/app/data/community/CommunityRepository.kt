/*
 * Keeps all community data in one SQLite database with three tables: reports, station states, and
 * tile fetch stamps. Rows made on this device go in through contribute with sent set to 0.
 * CommunitySync reads them with the unsent queries, posts them, calls markSent, and then hands the
 * server's answer to applyPulledReports and applyPulledPois, which the feed fetcher also uses. The
 * proximity engines read through reportsNear and poiStatesNear, which cut by a lat/lon box in SQL
 * and then by exact distance. Expired rows stay until purgeExpired runs, but the near queries
 * already skip them.
 */
package com.eltatec.app.data.community

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.UUID
import kotlin.math.cos
import kotlin.math.floor

/**
 * The community data on this device, in SQLite: the reports and station states made here (until a sync sends them),
 * those pulled from the community server and the official feeds, this device's votes, and the feeds' fetch stamps.
 * [name] is the database's file name, one per device.
 */
class CommunityRepository(context: Context, name: String = DB_NAME) {
    private val app: Context = context.applicationContext
    /**
     * Opened writable once, in the constructor; every query and write in this class goes through
     * this one connection.
     */
    private val db: SQLiteDatabase = Helper(app, name).writableDatabase

    /** This install's id, which goes with what it sends. */
    val deviceId: String = context.getSharedPreferences(name, Context.MODE_PRIVATE).let { prefs ->
        prefs.getString(KEY_DEVICE_ID, null) ?: UUID.randomUUID().toString().also { prefs.edit().putString(KEY_DEVICE_ID, it).apply() }
    }

    /** Told of each report or station state made here: its local id, or why it could not be stored. */
    @Volatile var onContribution: ((Result<Long>) -> Unit)? = null

    /** Stores a report of [type] at the position, to be sent by the next sync. */
    suspend fun createReport(type: ReportType, lat: Double, lon: Double): Result<Long> = contribute {
        // created_at and expires_at come from one clock reading, so the lifetime is exactly
        // reportTtlMs for the type. own 1 and sent 0 put the report in unsentReports, while
        // my_vote stays null and vote_sent keeps its default of 1.
        val now = System.currentTimeMillis()
        db.insertOrThrow("reports", null, ContentValues().apply {
            put("uid", UUID.randomUUID().toString())
            put("type", type.name)
            put("lat", lat)
            put("lon", lon)
            put("created_at", now)
            put("expires_at", now + reportTtlMs(type))
            put("own", 1)
            put("sent", 0)
        })
    }

    /** Stores a station state at the position, with its JSON payload, to be sent by the next sync. */
    suspend fun createPoiState(poiType: PoiStateType, latitude: Double, longitude: Double, payloadJson: String): Result<Long> =
        contribute {
            val now = System.currentTimeMillis()
            val ttl = if (poiType == PoiStateType.FUEL_PRICE || poiType == PoiStateType.CHARGING_PRICE) PRICE_TTL_MS else STATE_TTL_MS
            // The key is "community:" plus a fresh UUID, so it never replaces another row, and
            // submitted_by is this install's id. sent is set to 0 here because the column defaults
            // to 1, the value pulled rows rely on.
            db.insertOrThrow("poi_states", null, poiValues(
                CommunityPoiState(0L, "community:${UUID.randomUUID()}", poiType, null, latitude, longitude, now, now + ttl, deviceId, payloadJson, 1),
            ).apply { put("sent", 0) })
        }

    /**
     * insertOrThrow turns a failed insert into an exception, and runCatching turns that into a
     * failed Result for both the caller and onContribution. On success, the value is the new row's
     * id. The listener runs on the IO thread.
     */
    private suspend fun contribute(insert: () -> Long): Result<Long> = withContext(Dispatchers.IO) {
        runCatching(insert).also { res -> onContribution?.invoke(res) }
    }

    /**
     * This device's vote on a report: an up vote says it is still there and gives it a new lifetime, a down vote that
     * it is gone. A changed vote takes back the earlier one.
     */
    suspend fun voteOnReport(reportLocalId: Long, up: Boolean) = withContext(Dispatchers.IO) {
        val report = reports("local_id = ?", arrayOf(reportLocalId.toString())).firstOrNull() ?: return@withContext
        // Repeating the current vote changes nothing, and an unknown local id returns without
        // error.
        if (report.myVote == up) return@withContext
        val wasUp = if (report.myVote == true) 1 else 0
        val wasDown = if (report.myVote == false) 1 else 0
        // An up vote can only lengthen the report's life: it takes the later of the old expiry and
        // now plus the type's TTL.
        val expiresAt = if (up) maxOf(report.expiresAt, System.currentTimeMillis() + reportTtlMs(report.type)) else report.expiresAt
        db.update("reports", ContentValues().apply {
            put("my_vote", if (up) 1 else 0)
            // vote_sent 0 queues the vote for unsentVotes; markSent clears it only while the
            // stored vote still equals the one that was sent.
            put("vote_sent", 0)
            // The counts are adjusted locally, before any sync. With up 3, down 1 and an earlier
            // down vote, voting up gives up 3 - 0 + 1 = 4 and down 1 - 1 + 0 = 0. The server's
            // counts overwrite these when the report is next pulled.
            put("up", report.upVotes - wasUp + if (up) 1 else 0)
            put("down", report.downVotes - wasDown + if (up) 0 else 1)
            put("expires_at", expiresAt)
        }, "local_id = ?", arrayOf(reportLocalId.toString()))
    }

    /** Unexpired reports within [radiusM] of the position. */
    fun reportsNear(lat: Double, lon: Double, radiusM: Double): List<CommunityReport> {
        val box = box(lat, lon, radiusM)
        // The box is a cheap SQL prefilter, and the haversine check after it trims the box's
        // corners down to the circle. expires_at > now hides rows that purgeExpired has not yet
        // removed.
        return reports("expires_at > ? AND lat BETWEEN ? AND ? AND lon BETWEEN ? AND ?", arrayOf(System.currentTimeMillis().toString()) + box)
            .filter { metresBetween(lat, lon, it.lat, it.lon) <= radiusM }
    }

    /** Unexpired station states of [types] within [radiusM] of the position. */
    fun poiStatesNear(lat: Double, lon: Double, radiusM: Double, types: Set<PoiStateType>): List<CommunityPoiState> {
        val box = box(lat, lon, radiusM)
        return poiStates("expires_at > ? AND lat BETWEEN ? AND ? AND lon BETWEEN ? AND ?", arrayOf(System.currentTimeMillis().toString()) + box)
            .filter { it.type in types && metresBetween(lat, lon, it.lat, it.lon) <= radiusM }
    }

    /** Stores rows pulled from a feed or the server; a row replaces the one with the same key. */
    fun applyPulledPois(rows: List<CommunityPoiState>) {
        db.beginTransaction()
        try {
            // CONFLICT_REPLACE on the unique device_id deletes the old row and inserts a new one.
            // A refreshed row therefore gets a new id, and its sent column takes the default of 1.
            // All rows of the batch are committed together.
            rows.forEach { db.insertWithOnConflict("poi_states", null, poiValues(it), SQLiteDatabase.CONFLICT_REPLACE) }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    /** Whether the tile holding the position was never fetched, or last fetched over [maxAgeMs] ago. */
    fun shouldFetchTile(lat: Double, lon: Double, maxAgeMs: Long): Boolean {
        // With no stamp row for the tile, the query gives null, so the method answers true.
        val fetchedAt = db.rawQuery("SELECT fetched_at FROM tiles WHERE lat_key = ? AND lon_key = ?", tileArgs(lat, lon))
            .use { if (it.moveToFirst()) it.getLong(0) else null }
        return fetchedAt == null || System.currentTimeMillis() - fetchedAt > maxAgeMs
    }

    fun markTileFetched(lat: Double, lon: Double) {
        val key = tileArgs(lat, lon)
        db.insertWithOnConflict("tiles", null, ContentValues().apply {
            // The strings from tileArgs are turned back into integers to match the INTEGER key;
            // replacing on conflict moves an existing stamp forward.
            put("lat_key", key[0].toLong())
            put("lon_key", key[1].toLong())
            put("fetched_at", System.currentTimeMillis())
        }, SQLiteDatabase.CONFLICT_REPLACE)
    }

    /** Drops the expired reports and station states; returns how many. */
    fun purgeExpired(): Int {
        val now = arrayOf(System.currentTimeMillis().toString())
        // Uses <= now, the exact complement of the near queries' > now, so a row is always either
        // visible or purgeable, never both.
        return db.delete("reports", "expires_at <= ?", now) + db.delete("poi_states", "expires_at <= ?", now)
    }

    /** Drops the fetch stamps older than [maxAgeMs]; returns how many. */
    fun purgeStaleTiles(maxAgeMs: Long): Int =
        db.delete("tiles", "fetched_at < ?", arrayOf((System.currentTimeMillis() - maxAgeMs).toString()))

    // What a sync sends, and what it marks sent once the server has it.

    internal fun unsentReports() = reports("own = 1 AND sent = 0", emptyArray())

    /**
     * vote_sent defaults to 1, so only votes cast through voteOnReport are picked up.
     */
    internal fun unsentVotes() = reports("my_vote IS NOT NULL AND vote_sent = 0", emptyArray())

    internal fun unsentPoiStates() = poiStates("sent = 0", emptyArray())

    internal fun markSent(reports: List<CommunityReport>, votes: List<CommunityReport>, pois: List<CommunityPoiState>) {
        reports.forEach { db.update("reports", ContentValues().apply { put("sent", 1) }, "local_id = ?", arrayOf(it.localId.toString())) }
        // A vote is matched on both id and value. If the driver changed the vote while the sync
        // was posting, the row no longer matches: it stays unsent, and the new vote goes in the
        // next sync.
        votes.forEach { db.update("reports", ContentValues().apply { put("vote_sent", 1) }, "local_id = ? AND my_vote = ?", arrayOf(it.localId.toString(), if (it.myVote == true) "1" else "0")) }
        pois.forEach { db.update("poi_states", ContentValues().apply { put("sent", 1) }, "id = ?", arrayOf(it.id.toString())) }
    }

    /** Stores reports pulled from the server: a known one takes the server's votes and expiry, keeping this device's vote. */
    internal fun applyPulledReports(rows: List<CommunityReport>) {
        db.beginTransaction()
        try {
            rows.forEach { r ->
                val values = ContentValues().apply {
                    put("up", r.upVotes)
                    put("down", r.downVotes)
                    put("expires_at", r.expiresAt)
                }
                // The update leaves my_vote and vote_sent alone, which keeps this device's vote.
                // Only when no row has the uid is the report inserted, reusing the same values
                // with the remaining fields added, and with own 0 and sent 1 so it is never posted
                // back.
                if (db.update("reports", values, "uid = ?", arrayOf(r.uid)) == 0) {
                    db.insertOrThrow("reports", null, values.apply {
                        put("uid", r.uid)
                        put("type", r.type.name)
                        put("lat", r.lat)
                        put("lon", r.lon)
                        put("created_at", r.createdAt)
                        put("own", 0)
                        put("sent", 1)
                    })
                }
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    private fun reports(where: String, args: Array<String>): List<CommunityReport> =
        db.rawQuery("SELECT local_id, uid, type, lat, lon, created_at, expires_at, up, down, own, my_vote FROM reports WHERE $where", args).use { c ->
            generateSequence { if (c.moveToNext()) c else null }.mapNotNull {
                val type = runCatching { ReportType.valueOf(it.getString(2)) }.getOrNull() ?: return@mapNotNull null
                CommunityReport(
                    it.getLong(0), it.getString(1), type, it.getDouble(3), it.getDouble(4), it.getLong(5), it.getLong(6),
                    it.getInt(7), it.getInt(8), it.getInt(9) == 1, if (it.isNull(10)) null else it.getInt(10) == 1,
                )
            }.toList()
        }

    private fun poiStates(where: String, args: Array<String>): List<CommunityPoiState> =
        db.rawQuery("SELECT id, device_id, type, osm_node_id, lat, lon, reported_at, expires_at, submitted_by, payload, trust_factor FROM poi_states WHERE $where", args).use { c ->
            generateSequence { if (c.moveToNext()) c else null }.mapNotNull { poiState(it) }.toList()
        }

    private fun poiState(c: Cursor): CommunityPoiState? {
        val type = runCatching { PoiStateType.valueOf(c.getString(2)) }.getOrNull() ?: return null
        return CommunityPoiState(
            c.getLong(0), c.getString(1), type, if (c.isNull(3)) null else c.getLong(3), c.getDouble(4), c.getDouble(5),
            c.getLong(6), c.getLong(7), c.getString(8), c.getString(9), c.getInt(10),
        )
    }

    private fun poiValues(p: CommunityPoiState) = ContentValues().apply {
        put("device_id", p.deviceId)
        put("type", p.type.name)
        put("osm_node_id", p.osmNodeId)
        put("lat", p.lat)
        put("lon", p.lon)
        put("reported_at", p.reportedAt)
        put("expires_at", p.expiresAt)
        put("submitted_by", p.submittedBy)
        put("payload", p.payload)
        put("trust_factor", p.trustFactor)
    }

    /** The lat/lon bounds of a square around the position, as query arguments. */
    private fun box(lat: Double, lon: Double, radiusM: Double): Array<String> {
        // Uses 111,000 m per degree of latitude. A degree of longitude shrinks with cos(lat),
        // which is floored at 0.01 so the box stays finite near the poles. For 600 m at latitude
        // 60, dLat is 0.0054 and dLon is 600 / 55,500, about 0.0108 degrees.
        val dLat = radiusM / 111_000.0
        val dLon = radiusM / (111_000.0 * cos(Math.toRadians(lat)).coerceAtLeast(0.01))
        return arrayOf(lat - dLat, lat + dLat, lon - dLon, lon + dLon).map { it.toString() }.toTypedArray()
    }

    /** Tiles of a thousandth of a degree, so the feeds' stamps at (0.001, 0.001) and (0.002, 0.002) stay apart. */
    private fun tileArgs(lat: Double, lon: Double) =
        arrayOf(floor(lat * 1000 + 0.5).toLong().toString(), floor(lon * 1000 + 0.5).toLong().toString())

    private class Helper(context: Context, name: String) : SQLiteOpenHelper(context, name, null, 1) {
        override fun onCreate(db: SQLiteDatabase) {
            db.execSQL(
                "CREATE TABLE reports (local_id INTEGER PRIMARY KEY AUTOINCREMENT, uid TEXT NOT NULL UNIQUE, type TEXT NOT NULL, " +
                    "lat REAL NOT NULL, lon REAL NOT NULL, created_at INTEGER NOT NULL, expires_at INTEGER NOT NULL, " +
                    "up INTEGER NOT NULL DEFAULT 0, down INTEGER NOT NULL DEFAULT 0, own INTEGER NOT NULL DEFAULT 0, " +
                    "sent INTEGER NOT NULL DEFAULT 0, my_vote INTEGER, vote_sent INTEGER NOT NULL DEFAULT 1)",
            )
            // sent defaults to 1 here, so pulled and feed rows never count as unsent, which is why
            // createPoiState writes 0 explicitly.
            db.execSQL(
                "CREATE TABLE poi_states (id INTEGER PRIMARY KEY AUTOINCREMENT, device_id TEXT NOT NULL UNIQUE, type TEXT NOT NULL, " +
                    "osm_node_id INTEGER, lat REAL NOT NULL, lon REAL NOT NULL, reported_at INTEGER NOT NULL, expires_at INTEGER NOT NULL, " +
                    "submitted_by TEXT NOT NULL, payload TEXT NOT NULL, trust_factor INTEGER NOT NULL, sent INTEGER NOT NULL DEFAULT 1)",
            )
            // The composite key keeps one row per tile, which markTileFetched replaces with each
            // new stamp.
            db.execSQL("CREATE TABLE tiles (lat_key INTEGER NOT NULL, lon_key INTEGER NOT NULL, fetched_at INTEGER NOT NULL, PRIMARY KEY (lat_key, lon_key))")
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) = Unit
    }

    companion object {
        private const val DB_NAME = "community.db"
        private const val KEY_DEVICE_ID = "device_id"
        /** A price holds as long as the official feeds' rows. */
        private const val PRICE_TTL_MS = 26L * 60 * 60 * 1000
        private const val STATE_TTL_MS = 2L * 60 * 60 * 1000

        /** How long a report holds, by its family: a jam clears sooner than roadworks. */
        internal fun reportTtlMs(type: ReportType): Long = when (CommunityCategoriesKt.familyIdFor(type)) {
            "traffic" -> 60L * 60 * 1000
            "road" -> 12L * 60 * 60 * 1000
            else -> 3L * 60 * 60 * 1000
        }

        @Volatile private var INSTANCE: CommunityRepository? = null

        /** The application's repository (a new application, as each Robolectric test has, gets its own). */
        fun get(context: Context): CommunityRepository = synchronized(this) {
            // The cached repository is reused only while the application context is the same
            // object. Any other application context gets a new repository on the default file,
            // which replaces the cached one.
            INSTANCE?.takeIf { it.app === context.applicationContext }
                ?: CommunityRepository(context.applicationContext).also { INSTANCE = it }
        }
    }
}
