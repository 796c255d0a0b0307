/*
 * Shows trips on an osmdroid map under a header with a back arrow, title and subtitle. The
 * composable lays out the screen and hands the point lists to tripMapView, which builds the
 * MapView inside AndroidView. tripMapView loads osmdroid's settings, draws one coloured polyline
 * per route and, once the view is laid out, zooms to a box round all points. Both the back gesture
 * and the arrow call onBack.
 */
package com.eltatec.app.ui.screens

import android.content.Context
import android.view.ViewGroup
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.eltatec.app.data.Trip
import com.eltatec.app.data.TripPoint
import com.eltatec.app.ui.theme.BgDark
import com.eltatec.app.ui.theme.TextMuted
import com.eltatec.app.ui.theme.TextPrimary
import org.osmdroid.config.Configuration
import org.osmdroid.util.BoundingBox
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.CustomZoomButtonsController
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Polyline

/**
 * Full-screen map of one or more trips, each drawn in its color of the day's route preview.
 * [points] follows the order of [trips]; a trip with fewer than two points adds no line.
 */
@Composable
fun TripMapScreen(trips: List<Trip>, points: List<List<TripPoint>>, title: String, subtitle: String, onBack: () -> Unit) {
    BackHandler(onBack = onBack)
    Column(Modifier.fillMaxSize().background(BgDark).statusBarsPadding()) {
        Row(Modifier.fillMaxWidth().padding(horizontal = 4.dp, vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onBack) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null, tint = TextPrimary)
            }
            Column(Modifier.weight(1f)) {
                Text(title, color = TextPrimary, fontSize = 18.sp, fontWeight = FontWeight.Bold, maxLines = 1)
                Text(subtitle, color = TextMuted, fontSize = 13.sp, maxLines = 1)
            }
        }
        AndroidView(factory = { ctx -> tripMapView(ctx, points) }, modifier = Modifier.fillMaxSize())
    }
}

private fun tripMapView(ctx: Context, routes: List<List<TripPoint>>): MapView {
    // osmdroid's settings come from a private preferences file before the MapView is made, and the
    // package name is sent as the user agent on tile requests.
    Configuration.getInstance().load(ctx, ctx.getSharedPreferences("osmdroid", Context.MODE_PRIVATE))
    Configuration.getInstance().userAgentValue = ctx.packageName
    return MapView(ctx).apply {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        setMultiTouchControls(true)
        zoomController.setVisibility(CustomZoomButtonsController.Visibility.NEVER)
        val geoRoutes = routes.map { route -> route.map { GeoPoint(it.lat, it.lon) } }
        // A route under two points is skipped but keeps its index, so later trips keep their
        // colours; with four colours, route index 5 would take colour 5 % 4 = 1.
        geoRoutes.forEachIndexed { index, route ->
            if (route.size < 2) return@forEachIndexed
            overlays.add(Polyline().apply {
                setPoints(route)
                outlinePaint.color = RoutePalette[index % RoutePalette.size].toArgb()
                outlinePaint.strokeWidth = 8f
            })
        }
        // The box takes every point, including those of short routes; when no route has any
        // points, the map keeps osmdroid's default centre and zoom.
        val all = geoRoutes.flatten()
        if (all.isNotEmpty()) {
            val box = BoundingBox.fromGeoPoints(all)
            // centerWithDateLine gives a centre that holds even for a box crossing the 180°
            // meridian, and this centre and zoom 15 show until the fit after the first layout
            // runs.
            controller.setCenter(box.centerWithDateLine)
            controller.setZoom(15.0)
            // Fits the routes once the view has its size.
            addOnFirstLayoutListener { _, _, _, _, _ -> zoomToBoundingBox(box.increaseByScale(1.2f), false) }
        }
    }
}
