/*
 * Renders a bottom-centred card for a pending fuel or charging station alert, with an icon, a
 * title, a details line, prices, a map shortcut and a close button. FuelStationPanel parses the
 * alert's JSON state into a ParsedPoi through parsePoiState. It then chooses fuel or charging
 * content from alert.type and AppSettings.isElectricVehicle. CloseWithCountdown runs its own clock
 * to draw a sixty-second ring from alert.firstShownAt, but discardAction runs only when the user
 * taps it. formatDistance turns the alert's distance in metres into the last part of the details
 * line.
 */
package com.eltatec.app.ui.community

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Bolt
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.LocalGasStation
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.eltatec.app.data.AppSettings
import com.eltatec.app.data.community.ChargingPaygTariffs
import com.eltatec.app.data.community.FuelKind
import com.eltatec.app.data.community.FuelStationProximityEngine
import com.eltatec.app.data.community.PoiStateType
import kotlinx.coroutines.delay
import org.json.JSONObject

/**
 * Bottom-aligned alert panel for a nearby fuel or charging station.
 */
@Composable
fun BoxScope.FuelStationPanel(
    alert: FuelStationProximityEngine.PendingFuelAlert,
    compact: Boolean,
    discardAction: () -> Unit,
) {
    // Keyed on stateJson, so the JSON is parsed again only when the state string changes. A parse
    // failure yields an all-null ParsedPoi, so the card falls back to generic labels and hides the
    // single-price block.
    val poi = remember(alert.stateJson) { parsePoiState(alert.stateJson) }

    // Compact mode cuts the bottom margin from 24 to 12 dp. The last padding comes after clip and
    // background, so it insets the content inside the tinted card.
    Box(
        modifier = Modifier
            .align(Alignment.BottomCenter)
            .padding(bottom = if (compact) 12.dp else 24.dp)
            .fillMaxWidth(0.94f)
            .clip(RoundedCornerShape(16.dp))
            .background(Color(0xE6104F6E))
            .padding(horizontal = 16.dp, vertical = 12.dp),
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Either charging type selects the bolt icon, the network and kW details and the kWh
            // price block. Every other type is treated as a fuel station.
            val showsCharging = alert.type == PoiStateType.CHARGING_AVAILABILITY ||
                alert.type == PoiStateType.CHARGING_PRICE
            Icon(
                imageVector = if (showsCharging) Icons.Default.Bolt else Icons.Default.LocalGasStation,
                contentDescription = null,
                modifier = Modifier.size(28.dp),
                tint = Color.White,
            )
            Spacer(Modifier.width(12.dp))
            Column(Modifier.weight(1f)) {
                // The title falls back to a localised generic label when the JSON gives no brand,
                // name, network or operator.
                Text(
                    text = poi.brandOrName ?: AppSettings.label(
                        if (showsCharging) "comm_charging_avail" else "comm_fuel_station"
                    ),
                    color = Color.White,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.SemiBold,
                )
                // Order is network, power, then distance. For example, network "X", kw 150 and
                // 2350 m give "X · 150 kW · 2.4 km". Fuel stations show only the distance.
                val details = buildList {
                    if (showsCharging) {
                        poi.network?.let { add(it) }
                        poi.kw?.let { add("$it kW") }
                    }
                    add(formatDistance(alert.distanceM))
                }
                Text(
                    text = details.joinToString(" · "),
                    color = Color.White.copy(alpha = 0.75f),
                    fontSize = 13.sp,
                )
            }
            // Fuel prices appear only for FUEL_PRICE alerts, and only when the user is not set up
            // as an electric vehicle driver.
            if (alert.type == PoiStateType.FUEL_PRICE && !AppSettings.isElectricVehicle) {
                // With two or more entries, at most the first four are listed, with two decimals
                // and no unit. With fewer entries, the single price parsed from the JSON is shown
                // instead, if it passed the range check.
                if (alert.fuelPrices.size >= 2) {
                    Column(
                        verticalArrangement = Arrangement.spacedBy(2.dp),
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        alert.fuelPrices.take(4).forEach { entry ->
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                Text(
                                    text = AppSettings.label("fuel_" + entry.fuel.name.lowercase()),
                                    color = Color.White.copy(alpha = 0.75f),
                                    fontSize = 11.sp,
                                    fontWeight = FontWeight.Medium,
                                )
                                Spacer(Modifier.width(6.dp))
                                Text(
                                    text = "%.2f".format(entry.priceEur),
                                    color = Color.White,
                                    fontSize = 14.sp,
                                    fontWeight = FontWeight.Bold,
                                )
                            }
                        }
                    }
                } else if (poi.priceEur != null) {
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        Text(
                            text = poi.fuelKind?.let {
                                // An unknown fuel kind gives an empty label, so the price keeps
                                // its position under a blank line.
                                AppSettings.label("fuel_" + it.name.lowercase())
                            } ?: "",
                            color = Color.White.copy(alpha = 0.75f),
                            fontSize = 11.sp,
                            fontWeight = FontWeight.Medium,
                        )
                        // The format uses the default locale, so 1.789 shows as "1.79 €/L" or with
                        // a comma separator, depending on the device.
                        Text(
                            text = "%.2f €/L".format(poi.priceEur),
                            color = Color.White,
                            fontSize = 18.sp,
                            fontWeight = FontWeight.Bold,
                        )
                    }
                }
            }
            // The kWh price is shown only to electric vehicle drivers, and only on charging
            // alerts.
            if (showsCharging && AppSettings.isElectricVehicle) {
                val priceKwh = poi.priceKwh
                // Fall back to the network's pay-as-you-go tariff when the station reports no price
                val paygPrice = if (priceKwh == null) ChargingPaygTariffs.paygPriceKwh(poi.network) else null
                // The block is omitted when neither price exists. The "≈" label marks the tariff
                // estimate, and the !! below is reached only when priceKwh is null, which this
                // check makes imply a non-null paygPrice.
                if (priceKwh != null || paygPrice != null) {
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        Text(
                            text = if (paygPrice != null) "≈ kWh (PAYG)" else "kWh",
                            color = Color.White.copy(alpha = 0.75f),
                            fontSize = 11.sp,
                            fontWeight = FontWeight.Medium,
                        )
                        Text(
                            text = "%.2f €".format(priceKwh ?: paygPrice!!),
                            color = Color.White,
                            fontSize = 18.sp,
                            fontWeight = FontWeight.Bold,
                        )
                    }
                }
            }
            Spacer(Modifier.width(8.dp))
            val context = LocalContext.current
            // The coordinates serve both as the map centre and as the query point. The encoded
            // title in parentheses becomes the pin label.
            val openMaps = {
                val query = Uri.encode(
                    poi.brandOrName ?: AppSettings.label(
                        if (showsCharging) "comm_charging_avail" else "comm_fuel_station"
                    )
                )
                val uri = Uri.parse("geo:${alert.lat},${alert.lon}?q=${alert.lat},${alert.lon}($query)")
                // Ignore the failure when no app can handle the geo link
                runCatching {
                    // FLAG_ACTIVITY_NEW_TASK lets the map be launched even when the composition's
                    // context is not an Activity.
                    context.startActivity(
                        Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    )
                }
                Unit
            }
            // The location icon itself is the tap target. It is clipped round so the click ripple
            // stays circular.
            Icon(
                imageVector = Icons.Default.LocationOn,
                contentDescription = AppSettings.label("comm_navigate_to"),
                modifier = Modifier
                    .size(28.dp)
                    .clip(RoundedCornerShape(14.dp))
                    .clickable(onClick = openMaps),
                tint = Color.White,
            )
            Spacer(Modifier.width(8.dp))
            // The countdown is measured from alert.firstShownAt rather than from composition. This
            // keeps the ring's progress when the panel is recomposed or shown again for the same
            // alert.
            CloseWithCountdown(
                startMs = alert.firstShownAt,
                durationMs = 60_000L,
                onClick = discardAction,
                label = AppSettings.label("alert_ok_button"),
            )
        }
    }
}

/**
 * Round close button whose ring fills with the fraction of durationMs elapsed since startMs.
 * Tapping anywhere in the 36 dp circle calls onClick.
 */
@Composable
private fun CloseWithCountdown(
    startMs: Long,
    durationMs: Long,
    onClick: () -> Unit,
    label: String,
) {
    // Wall-clock time kept as state, so each update triggers recomposition and redraws the ring.
    var nowMs by remember { mutableStateOf(System.currentTimeMillis()) }
    // The loop restarts when startMs changes and is cancelled when the button leaves composition.
    // It never stops by itself, even after the ring is full.
    LaunchedEffect(startMs) {
        while (true) {
            delay(200L)
            nowMs = System.currentTimeMillis()
        }
    }
    // For example, 30 s elapsed of 60 000 ms gives 0.5. A startMs in the future clamps to 0, and
    // anything past the duration clamps to 1.
    val progress = ((nowMs - startMs).toFloat() / durationMs).coerceIn(0f, 1f)
    Box(
        modifier = Modifier
            .size(36.dp)
            .clip(RoundedCornerShape(18.dp))
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        // The butt cap and zero gap keep the filled arc and the track as one continuous ring.
        CircularProgressIndicator(
            progress = { progress },
            modifier = Modifier.size(34.dp),
            color = Color.White,
            strokeWidth = 2.dp,
            trackColor = Color.White.copy(alpha = 0.2f),
            strokeCap = StrokeCap.Butt,
            gapSize = 0.dp,
        )
        Icon(
            imageVector = Icons.Default.Close,
            contentDescription = label,
            modifier = Modifier.size(20.dp),
            tint = Color.White,
        )
    }
}

/**
 * Distances under 1000 stay in whole metres, so 950 gives "950 m". From 1000 up they become
 * kilometres with one decimal, so 1240 gives "1.2 km".
 */
private fun formatDistance(meters: Int): String {
    if (meters >= 1000) {
        return "%.1f km".format(meters / 1000.0)
    }
    return "$meters m"
}

/**
 * Blank strings become null, and optDouble's missing-key result fails isFinite. Fuel prices must
 * lie strictly between 0 and 5, and kWh prices strictly between 0 and 2. Any exception, such as
 * malformed JSON, yields an all-null ParsedPoi.
 */
private fun parsePoiState(json: String): ParsedPoi = runCatching {
    val obj = JSONObject(json)
    val brand = obj.optString("brand").takeIf { !it.isBlank() }
    val name = obj.optString("name").takeIf { !it.isBlank() }
    val fuelKind = FuelKind.fromWireId(obj.optString("fuel"))
    val priceEur = obj.optDouble("price").takeIf { it.isFinite() && it > 0.0 && it < 5.0 }
    val priceKwh = obj.optDouble("price_kwh").takeIf { it.isFinite() && it > 0.0 && it < 2.0 }
    // "operator" is used only when "network" is absent or blank.
    val network = obj.optString("network").takeIf { !it.isBlank() }
        ?: obj.optString("operator").takeIf { !it.isBlank() }
    // A missing key gives -1, which the range drops. So do values like 0 or 1000, while 22 is
    // kept.
    val kw = obj.optInt("kw", -1).takeIf { it in 3..400 }
    // The title prefers the brand, then the name, then the network.
    ParsedPoi(brand ?: name ?: network, fuelKind, priceEur, priceKwh, network, kw)
}.getOrDefault(ParsedPoi(null, null, null))

/** What the panel shows of a station state. */
private data class ParsedPoi(
    val brandOrName: String?,
    val fuelKind: FuelKind?,
    val priceEur: Double?,
    val priceKwh: Double? = null,
    val network: String? = null,
    val kw: Int? = null,
)
