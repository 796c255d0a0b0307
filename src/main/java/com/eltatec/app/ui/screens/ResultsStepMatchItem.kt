/*
 * Draws one geocoding match as a clickable list row. The row shows a location icon, the match's
 * display name, and a muted line with its coordinates and type, followed by a faint divider.
 * Tapping the row hands the match to onPick through a remembered action.
 */
package com.eltatec.app.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.eltatec.app.data.NominatimGeocoder
import com.eltatec.app.ui.theme.accent
import com.eltatec.app.ui.theme.textMuted
import com.eltatec.app.ui.theme.textPrimary
import unnamed.LazyItemContent
import unnamed.LazyItemScope
import unnamed.ValueCallback

class ResultsStepMatchItem(
    private val items: List<Any>,
    private val onPick: ValueCallback
) : LazyItemContent {
    @Composable
    override operator fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        // Throws ClassCastException if the item at this index is not a Match.
        val match = items[index] as NominatimGeocoder.Match
        // The click action is remembered per onPick and match, so recompositions reuse one
        // instance until either changes. Padding comes after clickable, so the padded area is
        // tappable too.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(onClick = remember(onPick, match) { ResultsStepPickAction(onPick, match) })
                .padding(horizontal = 16.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                imageVector = locationIcon(),
                contentDescription = null,
                modifier = Modifier
                    .size(24.dp),
                tint = accent
            )
            Spacer(modifier = Modifier.width(12.dp))
            // A weight of 1 with fill lets the text column take all width left after the icon and
            // spacer.
            Column(
                modifier = Modifier.weight(1f, true)
            ) {
                Text(
                    text = match.displayName,
                    color = textPrimary,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Medium,
                    maxLines = 2
                )
                // Coordinates are rounded to five decimals, e.g. 52.520008 becomes 52.52001.
                // String.format uses the default locale, so the decimal separator may be a comma.
                Text(
                    text = String.format("%.5f, %.5f · %s", match.lat, match.lon, match.type),
                    color = textMuted,
                    fontSize = 11.sp,
                    maxLines = 1
                )
            }
        }
        HorizontalDivider(
            color = textMuted.copy(alpha = 0.15f)
        )
    }
}
