/*
 * Fills the home-screen widget. update reads the first trip from the database, writes the title
 * and text into a RemoteViews, and attaches a tap that opens MainActivity at the history. The
 * system reaches update through onUpdate, and refresh lets app code push the same view to every
 * placed widget.
 */
package com.eltatec.app.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews
import com.eltatec.app.MainActivity
import com.eltatec.app.R
import com.eltatec.app.data.AppSettings
import com.eltatec.app.data.TripDatabase
import java.text.DateFormat
import java.util.Date
import java.util.Locale

/** The home-screen widget of the last trip: its distance and start; a tap opens the trip history. */
class LastTripWidgetProvider : AppWidgetProvider() {

    override fun onUpdate(context: Context, manager: AppWidgetManager, ids: IntArray) = update(context, manager, ids)

    companion object {
        /** Shows the newest trip on every widget placed; the recorder calls it when a trip ends. */
        fun refresh(ctx: Context) {
            val manager = AppWidgetManager.getInstance(ctx)
            val ids = manager.getAppWidgetIds(ComponentName(ctx, LastTripWidgetProvider::class.java))
            // With no widget placed, there is no database read and no update.
            if (ids.isNotEmpty()) update(ctx, manager, ids)
        }

        private fun update(ctx: Context, manager: AppWidgetManager, ids: IntArray) {
            // The first trip getAllTrips returns is the one shown; with no trips, the text falls
            // back to the history_empty label.
            val trip = TripDatabase.get(ctx).tripDao().getAllTrips().firstOrNull()
            val views = RemoteViews(ctx.packageName, R.layout.widget_last_trip)
            views.setTextViewText(R.id.widget_last_trip_title, AppSettings.label("widget_last_trip"))
            views.setTextViewText(
                R.id.widget_last_trip_text,
                trip?.let {
                    // For 12.36 km the text starts "12.4 km · " and is followed by the short date
                    // and time of startTime in the default locale.
                    String.format(Locale.getDefault(), "%.1f km · %s", it.distanceKm,
                        DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(Date(it.startTime)))
                } ?: AppSettings.label("history_empty"),
            )
            // FLAG_ACTIVITY_SINGLE_TOP hands the tap to a MainActivity already on top instead of
            // starting another one.
            val open = Intent(ctx, MainActivity::class.java)
                .putExtra("com.eltatec.app.OPEN_HISTORY", true)
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with request
            // code 0, and FLAG_IMMUTABLE is required from Android 12.
            views.setOnClickPendingIntent(
                R.id.widget_last_trip_root,
                PendingIntent.getActivity(ctx, 0, open, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT),
            )
            manager.updateAppWidget(ids, views)
        }
    }
}
