package com.eltatec.app.data

/** What setupDriverAid hands back to stop it later; for now the one piece read elsewhere, its GPS feed. */
data class DriverAidSetup(val gps: GpsSpeedProvider)
