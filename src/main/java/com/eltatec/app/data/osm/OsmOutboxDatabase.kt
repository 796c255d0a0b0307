/*
 * Stores OSM note drafts in one SQLite table, each row going from pending to submitted. insert
 * queues a row, updateContent edits it, markSubmitted stamps it, and purgeOldSubmitted later
 * removes submitted rows past the keep period. listAll reads the rows back as OsmReportPending
 * values. Every call runs synchronously on the single helper that get returns for the current
 * application context.
 */
package com.eltatec.app.data.osm

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * The outbox of OSM note drafts. Plain SQLite rather than Room: the manage screen calls it on the main thread.
 */
class OsmOutboxDatabase private constructor(private val appContext: Context) :
    SQLiteOpenHelper(appContext, DB_NAME, null, 1) {

    /**
     * Runs once, when the database file is first created. submitted_at is the only nullable column
     * and stays NULL while a row is pending.
     */
    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE $TABLE (id INTEGER PRIMARY KEY AUTOINCREMENT, category TEXT NOT NULL, " +
                "description TEXT NOT NULL, lat REAL NOT NULL, lon REAL NOT NULL, created_at INTEGER NOT NULL, " +
                "state INTEGER NOT NULL DEFAULT $STATE_PENDING, submitted_at INTEGER)"
        )
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    /** Queues a pending draft; returns its id. */
    fun insert(category: String, description: String, lat: Double, lon: Double): Long =
        writableDatabase.insert(TABLE, null, ContentValues().apply {
            put("category", category)
            put("description", description)
            put("lat", lat)
            put("lon", lon)
            // Wall-clock time of queuing, which listAll sorts on.
            put("created_at", System.currentTimeMillis())
            // Set explicitly, although the column also defaults to pending.
            put("state", STATE_PENDING)
        })

    /** Newest first. */
    fun listAll(): List<OsmReportPending> =
        readableDatabase.query(TABLE, null, null, null, null, null, "created_at DESC, id DESC").use { c ->
            val submittedAt = c.getColumnIndexOrThrow("submitted_at")
            // The sequence yields the cursor itself after each moveToNext, so map must read the
            // row at once. toList runs inside use, so every row is read before the cursor closes.
            // Drafts queued in the same millisecond come out larger id first.
            generateSequence { if (c.moveToNext()) c else null }.map {
                OsmReportPending(
                    id = c.getLong(c.getColumnIndexOrThrow("id")),
                    category = c.getString(c.getColumnIndexOrThrow("category")),
                    description = c.getString(c.getColumnIndexOrThrow("description")),
                    lat = c.getDouble(c.getColumnIndexOrThrow("lat")),
                    lon = c.getDouble(c.getColumnIndexOrThrow("lon")),
                    createdAt = c.getLong(c.getColumnIndexOrThrow("created_at")),
                    state = c.getInt(c.getColumnIndexOrThrow("state")),
                    submittedAt = if (c.isNull(submittedAt)) null else c.getLong(submittedAt),
                )
            }.toList()
        }

    /**
     * Moves the pin and rewrites the text of the row with this id, whatever its state. Category,
     * created_at and state are left as they are, and an unknown id updates nothing.
     */
    fun updateContent(id: Long, lat: Double, lon: Double, description: String) {
        writableDatabase.update(TABLE, ContentValues().apply {
            put("lat", lat)
            put("lon", lon)
            put("description", description)
        }, "id = ?", arrayOf(id.toString()))
    }

    /**
     * Stamps the wall-clock time that purgeOldSubmitted compares against; a second call moves that
     * time forward.
     */
    fun markSubmitted(id: Long) {
        writableDatabase.update(TABLE, ContentValues().apply {
            put("state", STATE_SUBMITTED)
            put("submitted_at", System.currentTimeMillis())
        }, "id = ?", arrayOf(id.toString()))
    }

    /**
     * Removes the row whatever its state; an unknown id deletes nothing.
     */
    fun delete(id: Long) {
        writableDatabase.delete(TABLE, "id = ?", arrayOf(id.toString()))
    }

    /** Drops the drafts submitted more than [KEEP_SUBMITTED_MS] ago; pending ones stay however old. */
    fun purgeOldSubmitted() {
        // Pending rows hold NULL in submitted_at, and NULL < x is never true in SQL, so they can't
        // match. Example: the cutoff is now minus 2,592,000,000 ms, so a draft submitted 31 days
        // ago goes and one submitted 29 days ago stays. A draft exactly at the cutoff also stays,
        // because the test is strict.
        writableDatabase.delete(
            TABLE, "state = ? AND submitted_at < ?",
            arrayOf(STATE_SUBMITTED.toString(), (System.currentTimeMillis() - KEEP_SUBMITTED_MS).toString()),
        )
    }

    companion object {
        private const val DB_NAME = "osm_outbox.db"
        private const val TABLE = "osm_outbox"
        /**
         * The values of the state column, read back as OsmReportPending.state.
         */
        const val STATE_PENDING = 0
        const val STATE_SUBMITTED = 1
        /** Submitted drafts stay listed for 30 days. */
        const val KEEP_SUBMITTED_MS = 30L * 24 * 60 * 60 * 1000

        @Volatile private var INSTANCE: OsmOutboxDatabase? = null

        /**
         * Compares the caller's application context by identity. The same Application reuses the
         * helper, while another one gets a new helper that takes the stored place. The lock keeps
         * two concurrent first calls from building two helpers.
         */
        fun get(context: Context): OsmOutboxDatabase =
            synchronized(this) {
                // Keeps only the application context; a new Application (each Robolectric test) gets its own.
                INSTANCE?.takeIf { it.appContext === context.applicationContext }
                    ?: OsmOutboxDatabase(context.applicationContext).also { INSTANCE = it }
            }
    }
}
