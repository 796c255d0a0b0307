/*
 * Shows the current vehicle filter as a text button that opens a menu: "all" first, then the known
 * vehicles in alphabetical order. Choosing an entry closes the menu and reports it, with null
 * meaning all. The open flag is local to the composable; the selection lives with the caller.
 */
package com.eltatec.app.ui.components

import androidx.compose.foundation.layout.Box
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import com.eltatec.app.data.AppSettings
import com.eltatec.app.ui.theme.Accent
import com.eltatec.app.ui.theme.CardDark
import com.eltatec.app.ui.theme.TextPrimary

/**
 * Picks one of [vehicles] (VehicleType names) or all of them (null). With no known vehicles
 * (null) only "all" is offered.
 */
@Composable
fun VehicleFilterDropdown(selected: String?, onSelected: (String?) -> Unit, vehicles: Set<String>?) {
    // Remembered across recompositions.
    var open by remember { mutableStateOf(false) }
    Box {
        TextButton(onClick = { open = true }) {
            Text(vehicleLabel(selected), color = Accent)
            Icon(Icons.Filled.ArrowDropDown, contentDescription = null, tint = Accent)
        }
        // A tap outside the menu closes it without calling onSelected.
        DropdownMenu(expanded = open, onDismissRequest = { open = false }, containerColor = CardDark) {
            (listOf<String?>(null) + vehicles.orEmpty().sorted()).forEach { v ->
                DropdownMenuItem(
                    text = { Text(vehicleLabel(v), color = TextPrimary) },
                    onClick = {
                        open = false
                        onSelected(v)
                    },
                )
            }
        }
    }
}

/**
 * Example: "TRUCK" looks up "vehicle_truck", and null looks up the all-vehicles key.
 */
private fun vehicleLabel(vehicle: String?): String =
    AppSettings.label(if (vehicle == null) "history_filter_all_vehicles" else "vehicle_" + vehicle.lowercase())
