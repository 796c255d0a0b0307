/*
 * Stores trips and their GPS points in a single SQLite file. TripDatabase owns the schema and the
 * one instance per process, and hands out a TripDao built lazily on its writable database. Most
 * reads and writes go through that DAO, but a few single-column updates use writableDatabase
 * directly. Points reference their trip with ON DELETE CASCADE, and the foreign-key switch in
 * onConfigure is what makes deleting a trip remove its points. The schema is version 1.
 */
package com.eltatec.app.data

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/** One recorded trip. endTime is null while the trip is being recorded (or was never ended). */
data class Trip(
    val id: Long = 0L,
    val startTime: Long,
    val endTime: Long? = null,
    val distanceKm: Float = 0f,
    val avgSpeedKmh: Float = 0f,
    val maxSpeedKmh: Float = 0f,
    val tollDistanceKm: Float = 0f,
    val tollCost: Float? = null,
    val isBusiness: Boolean = false,
    val clientName: String? = null,
    /** An [AppSettings.VehicleType] name. */
    val vehicleType: String? = null,
    val startAddress: String? = null,
    val endAddress: String? = null,
    val wasRaining: Boolean = false,
    val wasSnowing: Boolean = false,
)

/** One GPS fix of a trip. */
data class TripPoint(
    val tripId: Long,
    val time: Long,
    val lat: Double,
    val lon: Double,
    val speedKmh: Float,
)

/**
 * The trips and their points on Android's SQLite. The history calls it from IO coroutines, the
 * recorder and the start-up check from the main thread too.
 */
class TripDatabase private constructor(private val appCtx: Context) :
    SQLiteOpenHelper(appCtx, "trips.db", null, 1) {

    /**
     * onConfigure runs each time the database is opened, before onCreate and before any query, so
     * the cascade holds on every connection.
     */
    override fun onConfigure(db: SQLiteDatabase) {
        // Deleting a trip deletes its points.
        db.setForeignKeyConstraintsEnabled(true)
    }

    /**
     * Booleans are stored as INTEGER 0 or 1. Only end_time, toll_cost and the text columns accept
     * NULL, matching the nullable Trip fields.
     */
    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE trips (id INTEGER PRIMARY KEY AUTOINCREMENT, start_time INTEGER NOT NULL, end_time INTEGER, " +
                "distance_km REAL NOT NULL, avg_speed_kmh REAL NOT NULL, max_speed_kmh REAL NOT NULL, " +
                "toll_distance_km REAL NOT NULL, toll_cost REAL, is_business INTEGER NOT NULL, client_name TEXT, " +
                "vehicle_type TEXT, start_address TEXT, end_address TEXT, was_raining INTEGER NOT NULL, " +
                "was_snowing INTEGER NOT NULL)"
        )
        db.execSQL(
            "CREATE TABLE trip_points (trip_id INTEGER NOT NULL REFERENCES trips(id) ON DELETE CASCADE, " +
                "time INTEGER NOT NULL, lat REAL NOT NULL, lon REAL NOT NULL, speed_kmh REAL NOT NULL)"
        )
        // Serves the trip_id lookups of getPointsForTrip and the cascading deletes.
        db.execSQL("CREATE INDEX trip_points_trip ON trip_points(trip_id)")
    }

    /**
     * Version 1 is the only version, so there is nothing to migrate; a schema change needs a
     * higher version number and its steps here.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) = Unit

    /**
     * Built on first use; writableDatabase opens the file, creating it on the first run, so the
     * first call may do disk work.
     */
    private val dao by lazy { TripDao(writableDatabase) }

    fun tripDao(): TripDao = dao

    /** The latest trip that has no end, left by a recording that never finished. */
    fun findUnfinishedTrip(): Trip? =
        dao.trips("end_time IS NULL", emptyArray(), "start_time DESC").firstOrNull()

    fun getPoints(tripId: Long): List<TripPoint> = dao.getPointsForTrip(tripId)

    /** Sets the client of a trip; by default it also marks it as a business trip. */
    fun setTripClientName(tripId: Long, clientName: String?, isBusiness: Boolean = clientName != null) {
        // By default isBusiness follows clientName, so a null name also clears the business flag
        // unless the caller passes true.
        val values = ContentValues().apply {
            put("client_name", clientName)
            // The Boolean is bound as 1 or 0, which matches the getInt != 0 read in toTrip.
            put("is_business", isBusiness)
        }
        // An id with no row updates nothing and raises no error.
        writableDatabase.update("trips", values, "id = ?", arrayOf(tripId.toString()))
    }

    /** Sets the toll paid on a trip, in euros. */
    fun setTripTollCost(tripId: Long, eur: Float) {
        writableDatabase.update("trips", ContentValues().apply { put("toll_cost", eur) }, "id = ?", arrayOf(tripId.toString()))
    }

    /** The id of the trip started last, or null when there is none. */
    fun latestTripId(): Long? = dao.trips(null, emptyArray(), "start_time DESC").firstOrNull()?.id

    companion object {
        /**
         * Read and written inside synchronized(this) in get.
         */
        @Volatile private var instance: TripDatabase? = null

        /** One database per application. */
        fun get(ctx: Context): TripDatabase = synchronized(this) {
            // Keyed on the application context, so a call with any context of the same app returns
            // the same instance.
            val app = ctx.applicationContext
            // If a different application context arrives, the old helper is closed and replaced by
            // a new one.
            instance?.takeIf { it.appCtx === app } ?: TripDatabase(app).also {
                instance?.close()
                instance = it
            }
        }
    }
}

/** The queries of the trip history and the writes of the recorder. */
class TripDao internal constructor(private val db: SQLiteDatabase) {

    /** Newest first. */
    fun getAllTrips(): List<Trip> = trips(null, emptyArray(), "start_time DESC")

    /** Trips started in [startMs, endMsExclusive), oldest first. */
    fun getTripsBetween(startMs: Long, endMsExclusive: Long): List<Trip> =
        trips("start_time >= ? AND start_time < ?", arrayOf(startMs.toString(), endMsExclusive.toString()), "start_time")

    /**
     * Points are deleted too, through the cascade.
     */
    fun deleteAll() {
        db.delete("trips", null, null)
    }

    fun deleteByIds(ids: List<Long>) {
        // All ids are deleted in one transaction, so they commit together or not at all; unknown
        // ids delete nothing.
        db.beginTransaction()
        try {
            ids.forEach { db.delete("trips", "id = ?", arrayOf(it.toString())) }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    fun deleteTrip(trip: Trip) {
        db.delete("trips", "id = ?", arrayOf(trip.id.toString()))
    }

    /** In the order they were recorded. */
    fun getPointsForTrip(tripId: Long): List<TripPoint> =
        db.query("trip_points", null, "trip_id = ?", arrayOf(tripId.toString()), null, null, "rowid").use { c ->
            generateSequence { if (c.moveToNext()) c else null }.map {
                // Rows come in rowid order, which follows insertion rather than the time column.
                TripPoint(
                    tripId = it.getLong(it.getColumnIndexOrThrow("trip_id")),
                    time = it.getLong(it.getColumnIndexOrThrow("time")),
                    lat = it.getDouble(it.getColumnIndexOrThrow("lat")),
                    lon = it.getDouble(it.getColumnIndexOrThrow("lon")),
                    speedKmh = it.getFloat(it.getColumnIndexOrThrow("speed_kmh")),
                )
            }.toList()
        }

    /** Stores a new trip and returns its id. */
    fun insertTrip(trip: Trip): Long = db.insertOrThrow("trips", null, values(trip))

    /**
     * Writes every column from the given Trip. A stale copy therefore overwrites newer values,
     * such as a client name set through setTripClientName.
     */
    fun updateTrip(trip: Trip) {
        db.update("trips", values(trip), "id = ?", arrayOf(trip.id.toString()))
    }

    /** Adds a point and stores the trip's running totals with it, both or neither. */
    fun addPoint(trip: Trip, point: TripPoint) {
        // If the insert or the update throws, endTransaction rolls both back and the exception
        // propagates to the caller.
        db.beginTransaction()
        try {
            db.insertOrThrow("trip_points", null, ContentValues().apply {
                put("trip_id", point.tripId)
                put("time", point.time)
                put("lat", point.lat)
                put("lon", point.lon)
                put("speed_kmh", point.speedKmh)
            })
            // Runs inside the same transaction, so the trip's totals commit only together with the
            // point.
            updateTrip(trip)
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    /**
     * where may be null to select all rows, with args empty in that case.
     */
    internal fun trips(where: String?, args: Array<String>, orderBy: String): List<Trip> =
        db.query("trips", null, where, args, null, null, orderBy).use { c ->
            generateSequence { if (c.moveToNext()) c else null }.map { it.toTrip() }.toList()
        }

    /**
     * id is left out: insert lets SQLite assign it, and update selects the row through its where
     * clause.
     */
    private fun values(trip: Trip) = ContentValues().apply {
        put("start_time", trip.startTime)
        put("end_time", trip.endTime)
        put("distance_km", trip.distanceKm)
        put("avg_speed_kmh", trip.avgSpeedKmh)
        put("max_speed_kmh", trip.maxSpeedKmh)
        put("toll_distance_km", trip.tollDistanceKm)
        put("toll_cost", trip.tollCost)
        put("is_business", trip.isBusiness)
        put("client_name", trip.clientName)
        put("vehicle_type", trip.vehicleType)
        put("start_address", trip.startAddress)
        put("end_address", trip.endAddress)
        put("was_raining", trip.wasRaining)
        put("was_snowing", trip.wasSnowing)
    }

    /**
     * Nullable columns are checked with isNull first, because getLong and getFloat cannot return
     * null.
     */
    private fun Cursor.toTrip(): Trip {
        fun col(name: String) = getColumnIndexOrThrow(name)
        fun str(name: String) = col(name).let { if (isNull(it)) null else getString(it) }
        return Trip(
            id = getLong(col("id")),
            startTime = getLong(col("start_time")),
            endTime = col("end_time").let { if (isNull(it)) null else getLong(it) },
            distanceKm = getFloat(col("distance_km")),
            avgSpeedKmh = getFloat(col("avg_speed_kmh")),
            maxSpeedKmh = getFloat(col("max_speed_kmh")),
            tollDistanceKm = getFloat(col("toll_distance_km")),
            tollCost = col("toll_cost").let { if (isNull(it)) null else getFloat(it) },
            isBusiness = getInt(col("is_business")) != 0,
            clientName = str("client_name"),
            vehicleType = str("vehicle_type"),
            startAddress = str("start_address"),
            endAddress = str("end_address"),
            wasRaining = getInt(col("was_raining")) != 0,
            wasSnowing = getInt(col("was_snowing")) != 0,
        )
    }
}
