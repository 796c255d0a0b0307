/*
 * Keeps the app's user preferences in one process-wide object, backed by a private
 * SharedPreferences file and mirrored in memory fields. init must run first. It opens the file and
 * loads each value through its property setter, which writes the value straight back and refreshes
 * any StateFlow or Compose state tied to it. On first launch it also picks the language and units
 * from the phone locale. Until init runs, prefs is null, so writes stay in memory only. Besides
 * plain settings it holds the active destination with its cached route, up to ten waypoints, a
 * JSON list of recent destinations with favourites that is re-read from storage on each call, and
 * a capped business client history.
 */
package com.eltatec.app.data

import android.content.Context
import android.content.SharedPreferences
import com.eltatec.app.data.i18n.LABELS_BY_LANGUAGE
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.json.JSONArray
import org.json.JSONObject

/**
 * Singleton pour les préférences utilisateur.
 * Initialisé via [AppSettings.init].
 */
object AppSettings {

    /**
     * Null until init. Every setter writes through prefs?.edit(), so a value set before init is
     * kept in memory but not saved.
     */
    private var prefs: SharedPreferences? = null

    /**
     * Name of the private SharedPreferences file opened in init. Changing it makes existing
     * installs start from empty settings.
     */
    private const val PREFS                    = "eltatec_settings"
    /**
     * Public bounds for cacheSizeLimitMb. Both the setter and init clamp into MIN..MAX, so a
     * stored 5 loads as 10.
     */
    const val DEFAULT_CACHE_SIZE_LIMIT_MB = 50
    const val MIN_CACHE_SIZE_LIMIT_MB     = 10
    const val MAX_CACHE_SIZE_LIMIT_MB     = 500
    /**
     * Saved values are found only under these exact strings, so renaming a key makes that setting
     * fall back to its default on the next init.
     */
    private const val KEY_UNITS                   = "unit_system"
    private const val KEY_LANG                    = "language"
    private const val KEY_THEME_MODE              = "theme_mode"
    private const val KEY_SPEED_LIMIT_ENABLED     = "speed_limit_enabled"
    private const val KEY_SCHOOL_ALERTS           = "school_alerts_enabled"
    private const val KEY_LEVEL_CROSSING_ALERTS   = "level_crossing_alerts_enabled"
    private const val KEY_CURVE_ALERTS            = "curve_alerts_enabled"
    private const val KEY_STOP_SIGN_ALERTS        = "stop_sign_alerts_enabled"
    private const val KEY_TRAFFIC_SIGNAL_ALERTS   = "traffic_signal_alerts_enabled"
    private const val KEY_HEIGHT_LIMIT_ALERTS     = "height_limit_alerts_enabled"
    private const val KEY_SOUND_OVERSPEED         = "sound_overspeed"
    private const val KEY_SOUND_DANGER            = "sound_danger"
    private const val KEY_ALERT_VOICE             = "alert_voice"
    private const val KEY_ALERT_VOICE_NAME        = "alert_voice_name"
    private const val KEY_ALERT_VOICE_RATE        = "alert_voice_rate"
    private const val KEY_DUCK_MUSIC_ON_ALERT     = "duck_music_on_alert"
    private const val KEY_OVERSPEED_RED_KMH       = "overspeed_red_kmh"
    private const val KEY_AUTO_UPDATE_CHECK       = "auto_update_check"
    private const val KEY_SHARE_USAGE_STATS       = "share_usage_stats"
    private const val KEY_ALERT_LEAD_TIME         = "alert_lead_time_sec"
    private const val KEY_KEEP_SCREEN_ON          = "keep_screen_on"
    private const val KEY_NAV_VOICE               = "nav_voice"
    private const val KEY_NAV_INSTRUCTIONS        = "nav_instructions"
    private const val KEY_NAV_AUDIO_OUTPUT        = "nav_audio_output"
    private const val KEY_ECO_MODE                = "eco_mode"
    private const val KEY_SHOW_WEATHER            = "show_weather"
    private const val KEY_CAMERA_ALERTS           = "camera_alerts_enabled"
    private const val KEY_SHOW_AVG_SPEED          = "show_average_speed"
    private const val KEY_SHOW_SPEED_GRAPH        = "show_speed_graph"
    private const val KEY_GAUGE_MODE              = "gauge_mode"
    private const val KEY_OFFLINE_MODE            = "offline_mode"
    private const val KEY_CACHE_SIZE_LIMIT_MB     = "cache_size_limit_mb"
    private const val KEY_VEHICLE_TYPE            = "vehicle_type"
    private const val KEY_SHOW_TOLL               = "show_toll"
    private const val KEY_CUSTOM_TOLL_RATES       = "custom_toll_rates"
    private const val KEY_RECORD_TRIPS            = "record_trips"
    private const val KEY_OFFLINE_WIFI_ONLY       = "offline_download_wifi_only"
    private const val KEY_ONBOARDING_COMPLETED    = "onboarding_completed"
    private const val KEY_GAUGE_THEME             = "gauge_theme"
    private const val KEY_DIGITAL_THEME           = "digital_theme"
    private const val KEY_DIGIT_ANIMATION         = "digit_animation"
    private const val KEY_DIGIT_STYLE             = "digit_style"
    private const val KEY_BIRD_EYE_MODE           = "bird_eye_mode"
    private const val KEY_TABLET_SPLIT_VIEW       = "tablet_split_view"
    private const val KEY_BIRD_EYE_ZOOM           = "bird_eye_zoom"
    private const val KEY_SPORT_MAP_ZOOM          = "sport_map_zoom"
    private const val KEY_CUSTOM_VEHICLE_HEIGHT   = "custom_vehicle_height_m"
    private const val KEY_SHOW_NEARBY_POIS        = "show_nearby_pois"
    private const val KEY_SHOW_JUNCTION_GANTRY    = "show_junction_gantry"
    private const val KEY_TOLL_PROXIMITY_SOUND    = "toll_proximity_sound"
    private const val KEY_DEST_LAT                = "active_dest_lat"
    private const val KEY_DEST_LON                = "active_dest_lon"
    private const val KEY_DEST_LABEL              = "active_dest_label"
    private const val KEY_DEST_SAVED_AT           = "active_dest_saved_at"
    private const val KEY_DEST_ROUTE_KM           = "active_dest_route_km"
    private const val KEY_DEST_ROUTE_DUR_S        = "active_dest_route_dur_s"
    private const val KEY_DEST_ROUTE_VEHICLE      = "active_dest_route_vehicle"
    private const val KEY_DEST_ROUTE_DEST_LAT     = "active_dest_route_dest_lat"
    private const val KEY_DEST_ROUTE_DEST_LON     = "active_dest_route_dest_lon"
    private const val KEY_WAYPOINTS               = "waypoints"
    private const val KEY_RECENT_DESTINATIONS     = "recent_destinations_json"
    private const val KEY_DEST_ROUTE_STEPS        = "active_dest_route_steps"
    /**
     * Cap on non-favourite recent destinations only. addRecentDestination never counts or drops
     * favourites.
     */
    private const val MAX_RECENT_DESTINATIONS     = 20
    private const val KEY_REST_ALERT_ENABLED      = "rest_alert_enabled"
    private const val KEY_PHONE_ALERTS_ENABLED    = "phone_alerts_enabled"
    private const val KEY_COMMUNITY_ENABLED       = "community_enabled"
    private const val KEY_SHOW_STATION_INFO       = "show_station_info"
    private const val KEY_PREFERRED_FUELS         = "preferred_fuels"
    private const val KEY_AUTO_START_TRIP         = "auto_start_trip_enabled"
    private const val KEY_AUTO_START_TRIP_KMH     = "auto_start_trip_threshold_kmh"
    private const val KEY_BUSINESS_MODE_ENABLED   = "business_mode_enabled"
    private const val KEY_BUSINESS_TRIP_ACTIVE    = "business_trip_active"
    private const val KEY_KNOWN_CLIENTS           = "business_known_clients"
    private const val KEY_OSM_CONTRIBUTION_ENABLED = "osm_contribution_enabled"
    private const val KEY_OVERSPEED_ALERTS_ENABLED = "overspeed_alerts_enabled"
    private const val KEY_LAST_CLIENT_NAME        = "business_last_client_name"
    private const val KEY_RAIN_SPEED_LIMIT        = "rain_speed_limit"
    private const val KEY_VEHICLE_ELECTRIC        = "vehicle_electric"
    private const val KEY_FLOATING_HUD            = "floating_hud_enabled"
    private const val KEY_FLOATING_HUD_X          = "floating_hud_x"
    private const val KEY_FLOATING_HUD_Y          = "floating_hud_y"
    private const val KEY_FLOATING_HUD_X_LAND     = "floating_hud_x_land"
    private const val KEY_FLOATING_HUD_Y_LAND     = "floating_hud_y_land"
    /** Sentinelle : position du HUD flottant non définie. */
    private const val FLOATING_HUD_UNSET = Int.MIN_VALUE
    /** Séparateur des noms de clients persistés : Ctrl-A (0x01). */
    private const val CLIENT_SEP = "\u0001"

    /**
     * Stored by enum name. init parses it back with valueOf inside runCatching, so a renamed
     * constant falls back to METRIC.
     */
    var unitSystem: UnitSystem = UnitSystem.METRIC
        set(value) { field = value; prefs?.edit()?.putString(KEY_UNITS, value.name)?.apply() }

    /**
     * Stored by name like unitSystem. label() reads this on each call, so a change applies to the
     * very next lookup.
     */
    var language: Language = Language.FR
        set(value) {
            field = value
            prefs?.edit()?.putString(KEY_LANG, value.name)?.apply()
        }

    // ── State flows (Compose-observable) ──────────────────────────────────
    private val _themeModeFlow = MutableStateFlow(ThemeMode.AUTO)
    /**
     * Read-only view for Compose. _themeModeFlow is written only by the themeMode setter, so the
     * flow and the property stay equal.
     */
    val themeModeFlow: StateFlow<ThemeMode> = _themeModeFlow.asStateFlow()

    var themeMode: ThemeMode = ThemeMode.AUTO
        set(value) { field = value; prefs?.edit()?.putString(KEY_THEME_MODE, value.name)?.apply(); _themeModeFlow.value = value }

    /**
     * Alert toggles share one pattern. changed is computed before the field is overwritten, so
     * onAlertToggleChanged fires only on a real change, not when init assigns a stored value equal
     * to the default.
     */
    var speedLimitEnabled: Boolean = true
        set(value) { val changed = field != value; field = value; prefs?.edit()?.putBoolean(KEY_SPEED_LIMIT_ENABLED, value)?.apply(); if (changed) onAlertToggleChanged?.invoke() }

    var schoolAlertsEnabled: Boolean = true
        set(value) { val changed = field != value; field = value; prefs?.edit()?.putBoolean(KEY_SCHOOL_ALERTS, value)?.apply(); if (changed) onAlertToggleChanged?.invoke() }

    var levelCrossingAlertsEnabled: Boolean = true
        set(value) { val changed = field != value; field = value; prefs?.edit()?.putBoolean(KEY_LEVEL_CROSSING_ALERTS, value)?.apply(); if (changed) onAlertToggleChanged?.invoke() }

    var curveAlertsEnabled: Boolean = true
        set(value) { val changed = field != value; field = value; prefs?.edit()?.putBoolean(KEY_CURVE_ALERTS, value)?.apply(); if (changed) onAlertToggleChanged?.invoke() }

    var stopSignAlertsEnabled: Boolean = true
        set(value) { val changed = field != value; field = value; prefs?.edit()?.putBoolean(KEY_STOP_SIGN_ALERTS, value)?.apply(); if (changed) onAlertToggleChanged?.invoke() }

    var trafficSignalAlertsEnabled: Boolean = true
        set(value) { val changed = field != value; field = value; prefs?.edit()?.putBoolean(KEY_TRAFFIC_SIGNAL_ALERTS, value)?.apply(); if (changed) onAlertToggleChanged?.invoke() }

    var heightLimitAlertsEnabled: Boolean = true
        set(value) { val changed = field != value; field = value; prefs?.edit()?.putBoolean(KEY_HEIGHT_LIMIT_ALERTS, value)?.apply(); if (changed) onAlertToggleChanged?.invoke() }

    /**
     * Plain settings like this one persist on each assignment and notify no listener, so readers
     * must read the property again.
     */
    var soundOverspeedEnabled: Boolean = true
        set(value) { field = value; prefs?.edit()?.putBoolean(KEY_SOUND_OVERSPEED, value)?.apply() }

    var soundDangerEnabled: Boolean = true
        set(value) { field = value; prefs?.edit()?.putBoolean(KEY_SOUND_DANGER, value)?.apply() }

    var alertVoiceEnabled: Boolean = false
        set(value) { field = value; prefs?.edit()?.putBoolean(KEY_ALERT_VOICE, value)?.apply() }

    var alertVoiceName: String = ""
        set(value) { field = value; prefs?.edit()?.putString(KEY_ALERT_VOICE_NAME, value)?.apply() }

    /**
     * Clamped before storing: 3.0 is saved and read back as 2.0, and 0.1 as 0.5.
     */
    var alertVoiceRate: Float = 1.0f
        set(value) { field = value.coerceIn(0.5f, 2.0f); prefs?.edit()?.putFloat(KEY_ALERT_VOICE_RATE, field)?.apply() }

    var duckMusicOnAlerts: Boolean = true
        set(value) { field = value; prefs?.edit()?.putBoolean(KEY_DUCK_MUSIC_ON_ALERT, value)?.apply() }

    /**
     * The setter keeps 0..20. init first clamps the stored value to 0..30 and this setter then
     * narrows it, so a stored 25 loads as 20.
     */
    var overspeedRedThresholdKmh: Int = 5
        set(value) { field = value.coerceIn(0, 20); prefs?.edit()?.putInt(KEY_OVERSPEED_RED_KMH, field)?.apply() }

    var autoUpdateCheckEnabled: Boolean = true
        set(value) { field = value; prefs?.edit()?.putBoolean(KEY_AUTO_UPDATE_CHECK, value)?.apply() }

    /**
     * Writable only through setAlertLeadTimeSeconds, the one place that clamps and persists it.
     */
    var alertLeadTimeSeconds: Int = 10
        private set
    /**
     * Clamps to 5..20 seconds, so 3 becomes 5 and 30 becomes 20. init's wider 0..60 clamp is
     * narrowed again here.
     */
    fun setAlertLeadTimeSeconds(value: Int) {
        alertLeadTimeSeconds = value.coerceIn(5, 20)
        prefs?.edit()?.putInt(KEY_ALERT_LEAD_TIME, alertLeadTimeSeconds)?.apply()
    }

    /**
     * Flow-backed settings pair a private MutableStateFlow with a public read-only view. The
     * setter updates the field, then storage, then the flow, so a collector sees the value after
     * its save has been queued.
     */
    private val _keepScreenOnFlow = MutableStateFlow(false)
    val keepScreenOnFlow: StateFlow<Boolean> = _keepScreenOnFlow.asStateFlow()

    var keepScreenOn: Boolean = false
        set(value) { field = value; prefs?.edit()?.putBoolean(KEY_KEEP_SCREEN_ON, value)?.apply(); _keepScreenOnFlow.value = value }

    private val _navVoiceEnabledFlow = MutableStateFlow(true)
    val navVoiceEnabledFlow: StateFlow<Boolean> = _navVoiceEnabledFlow.asStateFlow()

    var navVoiceEnabled: Boolean = true
        set(value) { field = value; prefs?.edit()?.putBoolean(KEY_NAV_VOICE, value)?.apply(); _navVoiceEnabledFlow.value = value }

    private val _showNavInstructionsFlow = MutableStateFlow(true)
    val showNavInstructionsFlow: StateFlow<Boolean> = _showNavInstructionsFlow.asStateFlow()

    var showNavInstructions: Boolean = true
        set(value) { field = value; prefs?.edit()?.putBoolean(KEY_NAV_INSTRUCTIONS, value)?.apply(); _showNavInstructionsFlow.value = value }

    private val _navAudioOutputFlow = MutableStateFlow(NavAudioOutput.AUTO)
    val navAudioOutputFlow: StateFlow<NavAudioOutput> = _navAudioOutputFlow.asStateFlow()

    var navAudioOutput: NavAudioOutput = NavAudioOutput.AUTO
        set(value) { field = value; prefs?.edit()?.putString(KEY_NAV_AUDIO_OUTPUT, value.name)?.apply(); _navAudioOutputFlow.value = value }

    private val _ecoModeEnabledFlow = MutableStateFlow(false)
    val ecoModeEnabledFlow: StateFlow<Boolean> = _ecoModeEnabledFlow.asStateFlow()

    /**
     * Volatile, so a callback set on one thread is seen by the thread that toggles eco mode. It
     * runs synchronously inside the ecoModeEnabled setter, and only when the value changes.
     */
    @Volatile
    var onEcoModeChanged: (() -> Unit)? = null

    var ecoModeEnabled: Boolean = false
        set(value) { val changed = field != value; field = value; prefs?.edit()?.putBoolean(KEY_ECO_MODE, value)?.apply(); _ecoModeEnabledFlow.value = value; if (changed) onEcoModeChanged?.invoke() }

    private val _showWeatherFlow = MutableStateFlow(true)
    val showWeatherFlow: StateFlow<Boolean> = _showWeatherFlow.asStateFlow()

    var showWeather: Boolean = true
        set(value) { field = value; prefs?.edit()?.putBoolean(KEY_SHOW_WEATHER, value)?.apply(); _showWeatherFlow.value = value }

    var cameraAlertsEnabled: Boolean = true
        set(value) { val changed = field != value; field = value; prefs?.edit()?.putBoolean(KEY_CAMERA_ALERTS, value)?.apply(); if (changed) onAlertToggleChanged?.invoke() }

    private val _showAverageSpeedFlow = MutableStateFlow(true)
    val showAverageSpeedFlow: StateFlow<Boolean> = _showAverageSpeedFlow.asStateFlow()

    var showAverageSpeed: Boolean = true
        set(value) { field = value; prefs?.edit()?.putBoolean(KEY_SHOW_AVG_SPEED, value)?.apply(); _showAverageSpeedFlow.value = value }

    private val _showSpeedGraphFlow = MutableStateFlow(true)
    val showSpeedGraphFlow: StateFlow<Boolean> = _showSpeedGraphFlow.asStateFlow()

    var showSpeedGraph: Boolean = true
        set(value) { field = value; prefs?.edit()?.putBoolean(KEY_SHOW_SPEED_GRAPH, value)?.apply(); _showSpeedGraphFlow.value = value }

    private val _gaugeModeFlow = MutableStateFlow(false)
    val gaugeModeFlow: StateFlow<Boolean> = _gaugeModeFlow.asStateFlow()

    var gaugeMode: Boolean = false
        set(value) { field = value; prefs?.edit()?.putBoolean(KEY_GAUGE_MODE, value)?.apply(); _gaugeModeFlow.value = value }

    private val _offlineModeFlow = MutableStateFlow(false)
    val offlineModeFlow: StateFlow<Boolean> = _offlineModeFlow.asStateFlow()

    var offlineMode: Boolean = false
        set(value) { field = value; prefs?.edit()?.putBoolean(KEY_OFFLINE_MODE, value)?.apply(); _offlineModeFlow.value = value }

    /**
     * Clamped to MIN..MAX before storing: 5 becomes 10 and 1000 becomes 500.
     */
    var cacheSizeLimitMb: Int = DEFAULT_CACHE_SIZE_LIMIT_MB
        set(value) { field = value.coerceIn(MIN_CACHE_SIZE_LIMIT_MB, MAX_CACHE_SIZE_LIMIT_MB); prefs?.edit()?.putInt(KEY_CACHE_SIZE_LIMIT_MB, field)?.apply() }

    private val _vehicleTypeFlow = MutableStateFlow(VehicleType.CAR)
    val vehicleTypeFlow: StateFlow<VehicleType> = _vehicleTypeFlow.asStateFlow()

    var vehicleType: VehicleType = VehicleType.CAR
        set(value) { field = value; prefs?.edit()?.putString(KEY_VEHICLE_TYPE, value.name)?.apply(); _vehicleTypeFlow.value = value }

    private val _showTollFlow = MutableStateFlow(true)
    val showTollFlow: StateFlow<Boolean> = _showTollFlow.asStateFlow()

    var showToll: Boolean = true
        set(value) { field = value; prefs?.edit()?.putBoolean(KEY_SHOW_TOLL, value)?.apply(); _showTollFlow.value = value }

    /**
     * Kept as raw text. Nothing here parses or checks it, so callers own its format, and an empty
     * string is the unset state.
     */
    var customTollRatesJson: String = ""
        set(value) { field = value; prefs?.edit()?.putString(KEY_CUSTOM_TOLL_RATES, value)?.apply() }

    private val _recordTripsFlow = MutableStateFlow(true)
    val recordTripsFlow: StateFlow<Boolean> = _recordTripsFlow.asStateFlow()

    var recordTrips: Boolean = true
        set(value) { field = value; prefs?.edit()?.putBoolean(KEY_RECORD_TRIPS, value)?.apply(); _recordTripsFlow.value = value }

    var offlineDownloadWifiOnly: Boolean = true
        set(value) { field = value; prefs?.edit()?.putBoolean(KEY_OFFLINE_WIFI_ONLY, value)?.apply() }

    /**
     * Free-form theme and style identifiers with no validation here. An unknown name is stored and
     * returned as is.
     */
    var gaugeTheme: String = "classic"
        set(value) { field = value; prefs?.edit()?.putString(KEY_GAUGE_THEME, value)?.apply() }

    var digitalTheme: String = "default"
        set(value) { field = value; prefs?.edit()?.putString(KEY_DIGITAL_THEME, value)?.apply() }

    var digitAnimation: String = "static"
        set(value) { field = value; prefs?.edit()?.putString(KEY_DIGIT_ANIMATION, value)?.apply() }

    var digitStyle: String = "normal"
        set(value) { field = value; prefs?.edit()?.putString(KEY_DIGIT_STYLE, value)?.apply() }

    private val _birdEyeModeFlow = MutableStateFlow(false)
    val birdEyeModeFlow: StateFlow<Boolean> = _birdEyeModeFlow.asStateFlow()

    var birdEyeMode: Boolean = false
        set(value) { field = value; prefs?.edit()?.putBoolean(KEY_BIRD_EYE_MODE, value)?.apply(); _birdEyeModeFlow.value = value }

    private val _tabletSplitViewFlow = MutableStateFlow(true)
    val tabletSplitViewFlow: StateFlow<Boolean> = _tabletSplitViewFlow.asStateFlow()

    var tabletSplitView: Boolean = true
        set(value) { field = value; prefs?.edit()?.putBoolean(KEY_TABLET_SPLIT_VIEW, value)?.apply(); _tabletSplitViewFlow.value = value }

    /**
     * Compose snapshot state rather than a StateFlow, so composables reading birdEyeZoom recompose
     * when it changes. The setter clamps to 6..14.
     */
    private val _birdEyeZoom = androidx.compose.runtime.mutableFloatStateOf(9.5f)
    var birdEyeZoom: Float
        get() = _birdEyeZoom.floatValue
        set(value) { val v = value.coerceIn(6.0f, 14.0f); _birdEyeZoom.floatValue = v; prefs?.edit()?.putFloat(KEY_BIRD_EYE_ZOOM, v)?.apply() }

    /**
     * Same snapshot-state pattern as the bird eye zoom, clamped to 14..19 both on set and on load.
     */
    private val _sportMapZoom = androidx.compose.runtime.mutableFloatStateOf(17f)
    var sportMapZoom: Float
        get() = _sportMapZoom.floatValue
        set(value) { val v = value.coerceIn(14.0f, 19.0f); _sportMapZoom.floatValue = v; prefs?.edit()?.putFloat(KEY_SPORT_MAP_ZOOM, v)?.apply() }

    private val _showNearbyPoisFlow = MutableStateFlow(true)
    val showNearbyPoisFlow: StateFlow<Boolean> = _showNearbyPoisFlow.asStateFlow()

    var showNearbyPois: Boolean = true
        set(value) { field = value; prefs?.edit()?.putBoolean(KEY_SHOW_NEARBY_POIS, value)?.apply(); _showNearbyPoisFlow.value = value }

    private val _showJunctionGantryFlow = MutableStateFlow(true)
    val showJunctionGantryFlow: StateFlow<Boolean> = _showJunctionGantryFlow.asStateFlow()

    var showJunctionGantry: Boolean = true
        set(value) { field = value; prefs?.edit()?.putBoolean(KEY_SHOW_JUNCTION_GANTRY, value)?.apply(); _showJunctionGantryFlow.value = value }

    /**
     * NaN in either coordinate means no destination, which is exactly what hasActiveDestination
     * tests. Volatile makes a new value visible to other reading threads.
     */
    @Volatile
    var destinationLat: Double = Double.NaN
        private set

    @Volatile
    var destinationLon: Double = Double.NaN
        private set

    @Volatile
    var destinationLabel: String = ""
        private set

    /**
     * Epoch milliseconds of the last setActiveDestination call, or 0 when there is none.
     */
    @Volatile
    var destinationSavedAt: Long = 0L
        private set

    /**
     * Inside this object it is set true by setActiveDestination and false by
     * clearActiveDestination. init sets it from hasActiveDestination().
     */
    val hasActiveDestinationFlow: MutableStateFlow<Boolean> = MutableStateFlow(false)

    /**
     * Updated by persistWaypoints and by init's restore, always with the same list as
     * activeWaypoints.
     */
    private val _waypointsFlow = MutableStateFlow<List<Waypoint>>(emptyList())
    val waypointsFlow: StateFlow<List<Waypoint>> = _waypointsFlow

    /**
     * Replaced with a new list on every change and never mutated in place, so a list already
     * handed out stays stable. addWaypoint refuses an eleventh entry.
     */
    var activeWaypoints: List<Waypoint> = emptyList()
        private set

    /**
     * Holds the time a route was last cached, used as a change signal. setActiveDestinationRoute
     * bumps it, and init sets it when a stored route distance exists. 0 means no route has been
     * cached since start.
     */
    private val _routeCacheFlow = MutableStateFlow(0L)
    val routeCacheFlow: StateFlow<Long> = _routeCacheFlow

    var restAlertEnabled: Boolean = true
        set(value) { val changed = field != value; field = value; prefs?.edit()?.putBoolean(KEY_REST_ALERT_ENABLED, value)?.apply(); if (changed) onAlertToggleChanged?.invoke() }

    var phoneAlertsEnabled: Boolean = true
        set(value) { val changed = field != value; field = value; prefs?.edit()?.putBoolean(KEY_PHONE_ALERTS_ENABLED, value)?.apply(); if (changed) onAlertToggleChanged?.invoke() }

    private val _communityEnabledFlow = MutableStateFlow(false)
    val communityEnabledFlow: StateFlow<Boolean> = _communityEnabledFlow.asStateFlow()

    var communityEnabled: Boolean = false
        set(value) { field = value; prefs?.edit()?.putBoolean(KEY_COMMUNITY_ENABLED, value)?.apply(); _communityEnabledFlow.value = value }

    private val _showStationInfoFlow = MutableStateFlow(true)
    val showStationInfoFlow: StateFlow<Boolean> = _showStationInfoFlow.asStateFlow()

    var showStationInfo: Boolean = true
        set(value) { field = value; prefs?.edit()?.putBoolean(KEY_SHOW_STATION_INFO, value)?.apply(); _showStationInfoFlow.value = value }

    /**
     * Saved as comma-joined text. init splits it, trims and drops empty parts, so an empty set
     * reloads as empty rather than as the defaults.
     */
    var preferredFuels: Set<String> = setOf("E10", "DIESEL_B7")
        set(value) { field = value; prefs?.edit()?.putString(KEY_PREFERRED_FUELS, value.joinToString(","))?.apply() }

    /**
     * Clamped to 5..20 km/h both on set and on load.
     */
    var autoStartTripThresholdKmh: Int = 5
        set(value) { field = value.coerceIn(5, 20); prefs?.edit()?.putInt(KEY_AUTO_START_TRIP_KMH, field)?.apply() }

    private val _businessModeEnabledFlow = MutableStateFlow(false)
    val businessModeEnabledFlow: StateFlow<Boolean> = _businessModeEnabledFlow.asStateFlow()
    var businessModeEnabled: Boolean = false
        set(value) { field = value; prefs?.edit()?.putBoolean(KEY_BUSINESS_MODE_ENABLED, value)?.apply(); _businessModeEnabledFlow.value = value }

    private val _businessTripActiveFlow = MutableStateFlow(false)
    val businessTripActiveFlow: StateFlow<Boolean> = _businessTripActiveFlow.asStateFlow()
    var businessTripActive: Boolean = false
        set(value) { field = value; prefs?.edit()?.putBoolean(KEY_BUSINESS_TRIP_ACTIVE, value)?.apply(); _businessTripActiveFlow.value = value }

    /** Historique des clients connus (récent en tête, ≤ 50) — Mode business. */
    var knownClients: List<String> = emptyList()
        private set

    /** Démarrage automatique du trajet. */
    var autoStartTripEnabled: Boolean = false
        set(value) { field = value; prefs?.edit()?.putBoolean(KEY_AUTO_START_TRIP, value)?.apply() }

    /** Partage des statistiques d'utilisation autorisé par l'utilisateur. */
    var shareUsageStats: Boolean = false
        set(value) { val changed = !field && value; field = value; prefs?.edit()?.putBoolean(KEY_SHARE_USAGE_STATS, value)?.apply(); if (changed) onTelemetryOptInChanged?.invoke() }

    /** Son d'approche des péages. */
    var tollProximitySoundEnabled: Boolean = false
        set(value) { field = value; prefs?.edit()?.putBoolean(KEY_TOLL_PROXIMITY_SOUND, value)?.apply() }

    /** Présentation initiale terminée. */
    var onboardingCompleted: Boolean = false
        set(value) { field = value; prefs?.edit()?.putBoolean(KEY_ONBOARDING_COMPLETED, value)?.apply() }

    /** Contribution OSM activée. */
    var osmContributionEnabled: Boolean = false
        set(value) { field = value; prefs?.edit()?.putBoolean(KEY_OSM_CONTRIBUTION_ENABLED, value)?.apply() }

    /** Alerte de dépassement de la limite de vitesse. */
    var overspeedAlertsEnabled: Boolean = false
        set(value) { val changed = field != value; field = value; prefs?.edit()?.putBoolean(KEY_OVERSPEED_ALERTS_ENABLED, value)?.apply(); if (changed) onAlertToggleChanged?.invoke() }

    /** Limite de vitesse abaissée par temps de pluie. */
    var rainSpeedLimitEnabled: Boolean = false
        set(value) { field = value; prefs?.edit()?.putBoolean(KEY_RAIN_SPEED_LIMIT, value)?.apply() }

    /** Véhicule électrique (choix de l'utilisateur). */
    var isElectricVehicle: Boolean = false
        private set
    /**
     * An explicit setter function instead of a property setter. init restores the value through
     * it.
     */
    fun setElectricVehicle(value: Boolean) { isElectricVehicle = value; prefs?.edit()?.putBoolean(KEY_VEHICLE_ELECTRIC, value)?.apply() }

    /** HUD flottant affiché par-dessus les autres applications. */
    var floatingHudEnabled: Boolean = false
        set(value) { field = value; prefs?.edit()?.putBoolean(KEY_FLOATING_HUD, value)?.apply() }

    /**
     * Dernière position du HUD flottant, une par orientation.
     * `null` = jamais positionné.
     */
    var floatingHudX: Int? = null
        set(value) { field = value; persistHudCoord(KEY_FLOATING_HUD_X, value) }
    /**
     * Each of the four HUD coordinates is saved through persistHudCoord, which writes
     * FLOATING_HUD_UNSET for null. init turns that sentinel back into null, so a real coordinate
     * of Int.MIN_VALUE would also load as null.
     */
    var floatingHudXLandscape: Int? = null
        set(value) { field = value; persistHudCoord(KEY_FLOATING_HUD_X_LAND, value) }
    var floatingHudY: Int? = null
        set(value) { field = value; persistHudCoord(KEY_FLOATING_HUD_Y, value) }
    var floatingHudYLandscape: Int? = null
        set(value) { field = value; persistHudCoord(KEY_FLOATING_HUD_Y_LAND, value) }

    /**
     * Hauteur du véhicule saisie par l'utilisateur. Null = hauteur par défaut du type de véhicule.
     */
    var customVehicleHeightM: Float? = null
        set(value) {
            field = value
            // Null removes the key instead of storing a value, and init reads an absent key as no
            // custom height.
            prefs?.edit()?.apply { if (value == null) remove(KEY_CUSTOM_VEHICLE_HEIGHT) else putFloat(KEY_CUSTOM_VEHICLE_HEIGHT, value) }?.apply()
        }

    /** Route persistée de la destination active. */
    val activeDestinationRouteKm: Float? get() = _activeDestinationRouteKm
    val activeDestinationRouteDurationS: Int? get() = _activeDestinationRouteDurationS
    val activeDestinationRouteVehicle: String? get() = _activeDestinationRouteVehicle
    val activeDestinationRouteDestLat: Double? get() = _activeDestinationRouteDestLat
    val activeDestinationRouteDestLon: Double? get() = _activeDestinationRouteDestLon
    /**
     * Backing fields for the cached route, each null when no route is stored.
     * setActiveDestinationRoute sets all five, while setActiveDestination and
     * clearActiveDestination null all five.
     */
    private var _activeDestinationRouteKm: Float? = null
    private var _activeDestinationRouteDurationS: Int? = null
    private var _activeDestinationRouteVehicle: String? = null
    private var _activeDestinationRouteDestLat: Double? = null
    private var _activeDestinationRouteDestLon: Double? = null

    /** Dernier nom de client utilisé. */
    var lastClientName: String? = null
        private set

    /** Callback déclenché quand un paramètre d'alerte change. */
    @Volatile
    var onAlertToggleChanged: (() -> Unit)? = null

    /**
     * Callback déclenché quand l'opt-in de télémétrie passe de désactivé à activé.
     */
    @Volatile
    var onTelemetryOptInChanged: (() -> Unit)? = null

    /**
     * Maps the language code of the first system locale. All Norwegian variants go to NO, Hebrew
     * under either "iw" or "he" goes to HE, and "sv" goes to SE. Any unlisted code falls back to
     * EN, including those of enum languages such as BG or UK. Used only when no language has been
     * saved.
     */
    private fun detectPhoneLanguage(context: Context): Language =
        when (context.applicationContext.resources.configuration.locales[0].language.lowercase()) {
            "fr" -> Language.FR
            "en" -> Language.EN
            "de" -> Language.DE
            "es" -> Language.ES
            "nl" -> Language.NL
            "pt" -> Language.PT
            "it" -> Language.IT
            "pl" -> Language.PL
            "no", "nb", "nn" -> Language.NO
            "ro" -> Language.RO
            "sv" -> Language.SE
            "fi" -> Language.FI
            "ar" -> Language.AR
            "iw", "he" -> Language.HE
            else -> Language.EN
        }

    /**
     * The country of the first system locale decides. US, GB, LR and MM get IMPERIAL; any other
     * country, a blank one included, gets METRIC.
     */
    private fun detectPhoneUnits(context: Context): UnitSystem =
        when (context.applicationContext.resources.configuration.locales[0].country.uppercase()) {
            "US", "GB", "LR", "MM" -> UnitSystem.IMPERIAL
            else -> UnitSystem.METRIC
        }

    /** Langues régionales qui se replient sur les libellés français. */
    private val REGIONAL_FRENCH_LANGUAGES: Set<Language> =
        setOf(Language.BR, Language.EU, Language.CO, Language.OC, Language.CA)

    /**
     * Loads each setting by assigning it through its setter. Every loaded value is therefore
     * written back, clamped where its setter clamps, and mirrored into its flow. It can also fire
     * a change callback that was registered before init, if the value differs from the in-memory
     * default. Calling init again reloads from storage.
     */
    fun init(context: Context) {
        // Opened through the application context. Only the SharedPreferences handle is kept, not
        // the context.
        val sp = context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        prefs = sp

        // Read before the assignment below, which stores a unit system through its setter.
        val unitsChosen = sp.contains(KEY_UNITS)
        // This assignment persists the unit system, and so does the locale detection further down.
        // The key therefore exists after the first init, and locale-based units are picked only on
        // first launch. A stored name that no longer matches a constant falls back to METRIC.
        unitSystem = runCatching {
            UnitSystem.valueOf(sp.getString(KEY_UNITS, UnitSystem.METRIC.name)!!)
        }.getOrDefault(UnitSystem.METRIC)

        // A saved language is parsed by name, with EN as fallback. With none saved, the phone
        // language is detected and saved at once, so detection also happens only once.
        language = if (sp.contains(KEY_LANG)) {
            runCatching {
                Language.valueOf(sp.getString(KEY_LANG, Language.EN.name)!!)
            }.getOrDefault(Language.EN)
        } else {
            detectPhoneLanguage(context).also { sp.edit().putString(KEY_LANG, it.name).apply() }
        }
        // Unités déduites du pays du téléphone tant qu'aucun choix n'a été enregistré.
        if (!unitsChosen) unitSystem = detectPhoneUnits(context)

        // These setters fire onAlertToggleChanged on a change. A callback set before init is
        // therefore called for each stored value that differs from its default.
        speedLimitEnabled          = sp.getBoolean(KEY_SPEED_LIMIT_ENABLED, true)
        schoolAlertsEnabled        = sp.getBoolean(KEY_SCHOOL_ALERTS, true)
        levelCrossingAlertsEnabled = sp.getBoolean(KEY_LEVEL_CROSSING_ALERTS, true)
        curveAlertsEnabled         = sp.getBoolean(KEY_CURVE_ALERTS, true)
        stopSignAlertsEnabled      = sp.getBoolean(KEY_STOP_SIGN_ALERTS, true)
        trafficSignalAlertsEnabled = sp.getBoolean(KEY_TRAFFIC_SIGNAL_ALERTS, true)
        heightLimitAlertsEnabled   = sp.getBoolean(KEY_HEIGHT_LIMIT_ALERTS, true)

        overspeedAlertsEnabled = sp.getBoolean(KEY_OVERSPEED_ALERTS_ENABLED, false)

        themeMode              = runCatching { ThemeMode.valueOf(sp.getString(KEY_THEME_MODE, ThemeMode.AUTO.name)!!) }.getOrDefault(ThemeMode.AUTO)
        soundOverspeedEnabled  = sp.getBoolean(KEY_SOUND_OVERSPEED, true)
        soundDangerEnabled     = sp.getBoolean(KEY_SOUND_DANGER, true)
        alertVoiceEnabled      = sp.getBoolean(KEY_ALERT_VOICE, false)
        alertVoiceName         = sp.getString(KEY_ALERT_VOICE_NAME, "") ?: ""
        alertVoiceRate         = sp.getFloat(KEY_ALERT_VOICE_RATE, 1.0f)
        duckMusicOnAlerts      = sp.getBoolean(KEY_DUCK_MUSIC_ON_ALERT, true)
        // The stored value is clamped to 0..30 here, then to 0..20 by the setter.
        overspeedRedThresholdKmh = sp.getInt(KEY_OVERSPEED_RED_KMH, 5).coerceIn(0, 30)
        // The setter fires onTelemetryOptInChanged only on a false-to-true change. A stored true
        // therefore triggers it at startup when a callback is already registered.
        shareUsageStats        = sp.getBoolean(KEY_SHARE_USAGE_STATS, false)
        autoUpdateCheckEnabled = sp.getBoolean(KEY_AUTO_UPDATE_CHECK, true)
        tabletSplitView        = sp.getBoolean(KEY_TABLET_SPLIT_VIEW, true)
        tollProximitySoundEnabled = sp.getBoolean(KEY_TOLL_PROXIMITY_SOUND, false)
        keepScreenOn           = sp.getBoolean(KEY_KEEP_SCREEN_ON, false)
        // A stored true fires onEcoModeChanged if that callback was registered before init.
        ecoModeEnabled         = sp.getBoolean(KEY_ECO_MODE, false)
        showNavInstructions    = sp.getBoolean(KEY_NAV_INSTRUCTIONS, true)
        navVoiceEnabled        = sp.getBoolean(KEY_NAV_VOICE, true)
        navAudioOutput         = runCatching { NavAudioOutput.valueOf(sp.getString(KEY_NAV_AUDIO_OUTPUT, NavAudioOutput.AUTO.name)!!) }.getOrDefault(NavAudioOutput.AUTO)
        // Restaure les étapes persistées ; un JSON illisible est ignoré.
        runCatching {
            // Waypoints come from a JSON array of lat/lon/label objects. Non-object entries are
            // skipped, and missing coordinates become NaN, which the filter below drops. A parse
            // error leaves activeWaypoints unchanged.
            val json = sp.getString(KEY_WAYPOINTS, null).orEmpty()
            if (json.isBlank()) return@runCatching
            // An empty array, or one in which no entry survives the filter, gives an empty list.
            activeWaypoints = JSONArray(json).takeIf { it.length() > 0 }
                ?.let { array ->
                    (0 until array.length())
                        .mapNotNull { index ->
                            array.optJSONObject(index)?.let {
                                Waypoint(
                                    lat = it.optDouble("lat", Double.NaN),
                                    lon = it.optDouble("lon", Double.NaN),
                                    label = it.optString("label", ""),
                                )
                            }
                        }
                        // Rejette les valeurs non finies (Infinity / -Infinity) — NaN est écarté
                        // naturellement par les comparaisons `<= MAX_VALUE`.
                        .filter { kotlin.math.abs(it.lat) <= Double.MAX_VALUE && kotlin.math.abs(it.lon) <= Double.MAX_VALUE }
                        .toList()
                        .takeIf { it.isNotEmpty() }
                }
                .orEmpty()
            // Reached only when non-blank JSON parsed. With nothing stored, the flow keeps its
            // previous value.
            _waypointsFlow.value = activeWaypoints
        }
        // Clamped to 0..60 here, then to 5..20 by setAlertLeadTimeSeconds, so a stored 0 loads as
        // 5.
        setAlertLeadTimeSeconds(sp.getInt(KEY_ALERT_LEAD_TIME, 10).coerceIn(0, 60))
        showWeather            = sp.getBoolean(KEY_SHOW_WEATHER, true)
        rainSpeedLimitEnabled  = sp.getBoolean(KEY_RAIN_SPEED_LIMIT, false)
        cameraAlertsEnabled    = sp.getBoolean(KEY_CAMERA_ALERTS, true)
        showAverageSpeed       = sp.getBoolean(KEY_SHOW_AVG_SPEED, true)
        showSpeedGraph         = sp.getBoolean(KEY_SHOW_SPEED_GRAPH, true)
        gaugeMode              = sp.getBoolean(KEY_GAUGE_MODE, false)
        offlineMode            = sp.getBoolean(KEY_OFFLINE_MODE, false)
        cacheSizeLimitMb       = sp.getInt(KEY_CACHE_SIZE_LIMIT_MB, DEFAULT_CACHE_SIZE_LIMIT_MB).coerceIn(MIN_CACHE_SIZE_LIMIT_MB, MAX_CACHE_SIZE_LIMIT_MB)
        vehicleType            = runCatching { VehicleType.valueOf(sp.getString(KEY_VEHICLE_TYPE, VehicleType.CAR.name)!!) }.getOrDefault(VehicleType.CAR)
        showToll               = sp.getBoolean(KEY_SHOW_TOLL, true)
        customTollRatesJson    = sp.getString(KEY_CUSTOM_TOLL_RATES, "") ?: ""
        recordTrips            = sp.getBoolean(KEY_RECORD_TRIPS, true)
        onboardingCompleted    = sp.getBoolean(KEY_ONBOARDING_COMPLETED, false)
        offlineDownloadWifiOnly= sp.getBoolean(KEY_OFFLINE_WIFI_ONLY, true)
        gaugeTheme             = sp.getString(KEY_GAUGE_THEME, "classic") ?: "classic"
        digitalTheme     = sp.getString(KEY_DIGITAL_THEME, "default") ?: "default"
        digitAnimation   = sp.getString(KEY_DIGIT_ANIMATION, "static") ?: "static"
        digitStyle       = sp.getString(KEY_DIGIT_STYLE, "normal") ?: "normal"
        birdEyeMode      = sp.getBoolean(KEY_BIRD_EYE_MODE, false)
        // Clamped to 6..18 here, then to 6..14 by the setter, so a stored 16 loads as 14.
        birdEyeZoom      = sp.getFloat(KEY_BIRD_EYE_ZOOM, 9.5f).coerceIn(6.0f, 18.0f)
        sportMapZoom     = sp.getFloat(KEY_SPORT_MAP_ZOOM, 17f).coerceIn(14.0f, 19.0f)
        // An absent key, or a stored height of zero or less, means no custom height.
        customVehicleHeightM = if (sp.contains(KEY_CUSTOM_VEHICLE_HEIGHT))
            sp.getFloat(KEY_CUSTOM_VEHICLE_HEIGHT, 0f).takeIf { it > 0f }
            else null
        showNearbyPois         = sp.getBoolean(KEY_SHOW_NEARBY_POIS, true)
        showJunctionGantry     = sp.getBoolean(KEY_SHOW_JUNCTION_GANTRY, true)
        // A missing key yields Float.NaN, which stays NaN as a Double, so no stored destination
        // makes hasActiveDestination() false. Coordinates were saved as Float, so reloaded values
        // are Float-rounded.
        destinationLat         = sp.getFloat(KEY_DEST_LAT, Float.NaN).toDouble()
        destinationLon         = sp.getFloat(KEY_DEST_LON, Float.NaN).toDouble()
        destinationLabel       = sp.getString(KEY_DEST_LABEL, "") ?: ""
        destinationSavedAt     = sp.getLong(KEY_DEST_SAVED_AT, 0L)
        // The presence of each key, not its value, decides between null and a number, so a stored
        // 0 km route still counts as cached.
        _activeDestinationRouteKm = if (sp.contains(KEY_DEST_ROUTE_KM)) sp.getFloat(KEY_DEST_ROUTE_KM, 0f) else null
        _activeDestinationRouteDurationS = if (sp.contains(KEY_DEST_ROUTE_DUR_S)) sp.getInt(KEY_DEST_ROUTE_DUR_S, 0) else null
        _activeDestinationRouteVehicle = sp.getString(KEY_DEST_ROUTE_VEHICLE, null)?.takeIf { it.isNotBlank() }
        _activeDestinationRouteDestLat = if (sp.contains(KEY_DEST_ROUTE_DEST_LAT)) sp.getFloat(KEY_DEST_ROUTE_DEST_LAT, 0f).toDouble() else null
        _activeDestinationRouteDestLon = if (sp.contains(KEY_DEST_ROUTE_DEST_LON)) sp.getFloat(KEY_DEST_ROUTE_DEST_LON, 0f).toDouble() else null
        // Tells observers that a cached route exists after a restart, using the current time as
        // the new value.
        if (_activeDestinationRouteKm != null) _routeCacheFlow.value = System.currentTimeMillis()
        hasActiveDestinationFlow.value = hasActiveDestination()
        floatingHudEnabled        = sp.getBoolean(KEY_FLOATING_HUD, false)
        // FLOATING_HUD_UNSET marks a HUD that was never placed, and the setter writes that
        // sentinel back for null.
        floatingHudX              = sp.getInt(KEY_FLOATING_HUD_X, FLOATING_HUD_UNSET).takeIf { it != FLOATING_HUD_UNSET }
        floatingHudY              = sp.getInt(KEY_FLOATING_HUD_Y, FLOATING_HUD_UNSET).takeIf { it != FLOATING_HUD_UNSET }
        floatingHudXLandscape     = sp.getInt(KEY_FLOATING_HUD_X_LAND, FLOATING_HUD_UNSET).takeIf { it != FLOATING_HUD_UNSET }
        floatingHudYLandscape     = sp.getInt(KEY_FLOATING_HUD_Y_LAND, FLOATING_HUD_UNSET).takeIf { it != FLOATING_HUD_UNSET }
        restAlertEnabled           = sp.getBoolean(KEY_REST_ALERT_ENABLED, true)
        phoneAlertsEnabled         = sp.getBoolean(KEY_PHONE_ALERTS_ENABLED, true)
        communityEnabled          = sp.getBoolean(KEY_COMMUNITY_ENABLED, false)
        osmContributionEnabled    = sp.getBoolean(KEY_OSM_CONTRIBUTION_ENABLED, false)
        setElectricVehicle(sp.getBoolean(KEY_VEHICLE_ELECTRIC, false))
        showStationInfo           = sp.getBoolean(KEY_SHOW_STATION_INFO, true)
        // A missing key gives the two defaults. A stored empty string splits into one blank part
        // that the filter drops, giving an empty set.
        preferredFuels            = (sp.getString(KEY_PREFERRED_FUELS, "E10,DIESEL_B7") ?: "E10,DIESEL_B7")
            .split(',').map { it.trim() }.filter { it.isNotEmpty() }.toSet()
        autoStartTripEnabled       = sp.getBoolean(KEY_AUTO_START_TRIP, false)
        autoStartTripThresholdKmh  = sp.getInt(KEY_AUTO_START_TRIP_KMH, 5).coerceIn(5, 20)
        businessModeEnabled       = sp.getBoolean(KEY_BUSINESS_MODE_ENABLED, false)
        businessTripActive        = sp.getBoolean(KEY_BUSINESS_TRIP_ACTIVE, false)
        // Names are joined with CLIENT_SEP. An empty or missing string splits into one blank part,
        // which the filter removes.
        knownClients              = sp.getString(KEY_KNOWN_CLIENTS, "").orEmpty().split(CLIENT_SEP)
            .filter { it.isNotBlank() }
        // Blank names load as null.
        lastClientName            = sp.getString(KEY_LAST_CLIENT_NAME, null)?.takeIf { it.isNotBlank() }
    }

    /**
     * Both coordinates must be real numbers. The route fields are not consulted.
     */
    fun hasActiveDestination(): Boolean =
        !destinationLat.isNaN() && !destinationLon.isNaN()

    /**
     * Lookup order is the current language, then French for the languages in
     * REGIONAL_FRENCH_LANGUAGES, then English, then the key itself. Example: with BR and a key
     * missing from BR but present in FR, the FR text is returned; with DE and the key missing, FR
     * is skipped and EN is tried. language is read once, so a concurrent change cannot mix tables
     * within one lookup.
     */
    fun label(key: String): String {
        val currentLanguage = language
        return LABELS_BY_LANGUAGE[currentLanguage]?.get(key)
            ?: (if (currentLanguage in REGIONAL_FRENCH_LANGUAGES) {
                LABELS_BY_LANGUAGE[Language.FR]?.get(key)
            } else {
                null
            })
            ?: LABELS_BY_LANGUAGE[Language.EN]?.get(key)
            ?: key
    }
    /**
     * Returns "" when every table lacks the key. A translation whose text equals its key also
     * comes back as "".
     */
    fun labelOrBlank(key: String): String = label(key).takeIf { it != key }.orEmpty()

    fun speedUnit(): String   = when (unitSystem) { UnitSystem.METRIC -> "km/h"; UnitSystem.IMPERIAL -> "mph" }
    /**
     * Truncates toward zero, so 99.9 km/h shows "99". In imperial, 100 km/h × 0.621371 = 62.14
     * shows "62". speedUnit() gives the matching unit label.
     */
    fun formatSpeed(kmh: Float): String = when (unitSystem) {
        UnitSystem.METRIC   -> "${kmh.toInt()}"
        UnitSystem.IMPERIAL -> "${(kmh * 0.621371f).toInt()}"
    }

    // ── Mode business ───────────────────────────────────────────────────────
    /** Mémorise un nom de client saisi (récents d'abord, dédoublonné, plafonné à 50). */
    fun recordClient(name: String) {
        // Blank or whitespace-only names are ignored and nothing is stored.
        val trimmed = name.trim()
        if (trimmed.isEmpty()) return
        // The new name goes first and any earlier entry equal to it ignoring case is dropped, so
        // the latest spelling wins. The list is then cut to 50. Example: ["acme", "Beta"] plus "
        // ACME " gives ["ACME", "Beta"].
        val updated = (listOf(trimmed) + knownClients.filterNot { it.equals(trimmed, ignoreCase = true) }).take(50)
        knownClients = updated
        lastClientName = trimmed
        // Both keys are written in one edit, so the history and the last client are saved
        // together.
        prefs?.edit()?.putString(KEY_KNOWN_CLIENTS, updated.joinToString(CLIENT_SEP))?.putString(KEY_LAST_CLIENT_NAME, trimmed)?.apply()
    }

    // ── HUD flottant : placement par orientation ────────────────────────────
    private fun persistHudCoord(key: String, value: Int?) {
        // Null is written as FLOATING_HUD_UNSET rather than removing the key, and init maps it
        // back to null.
        prefs?.edit()?.putInt(key, value ?: FLOATING_HUD_UNSET)?.apply()
    }

    /**
     * One entry of the JSON-stored recent list. savedAt is epoch milliseconds, or 0 when missing
     * from storage. Whether two entries are the same place is decided by distance, not by
     * data-class equality.
     */
    data class RecentDestination(
        val lat: Double,
        val lon: Double,
        val label: String,
        val savedAt: Long,
        val isFavorite: Boolean,
    )

    /**
     * A stop on the way to the active destination, stored in order under KEY_WAYPOINTS.
     */
    data class Waypoint(
        val lat: Double,
        val lon: Double,
        val label: String,
    )

    // ── Recent destinations ─────────────────────────────────────────────────
    fun getRecentDestinations(): List<RecentDestination> {
        /**
         * Parsed from storage on each call, with no in-memory copy. Returns an empty list before
         * init, when nothing is stored, or when the JSON cannot be parsed.
         */
        val raw = prefs?.getString(KEY_RECENT_DESTINATIONS, null) ?: return emptyList()
        return runCatching {
            val arr = JSONArray(raw)
            (0 until arr.length()).mapNotNull { i ->
                val obj = arr.optJSONObject(i) ?: return@mapNotNull null
                // An entry without a usable lat or lon is skipped instead of failing the whole
                // list.
                val lat = obj.optDouble("lat", Double.NaN).takeIf { !it.isNaN() } ?: return@mapNotNull null
                val lon = obj.optDouble("lon", Double.NaN).takeIf { !it.isNaN() } ?: return@mapNotNull null
                // A missing savedAt becomes 0, and a missing label becomes an empty string.
                val savedAt = obj.optLong("savedAt")
                RecentDestination(lat, lon, obj.optString("label"), savedAt, obj.optBoolean("fav", false))
            }
        }.getOrDefault(emptyList())
    }

    /**
     * Rewrites the whole list in the given order. "fav" is the key that getRecentDestinations
     * reads back.
     */
    private fun persistRecent(list: List<RecentDestination>) {
        val arr = JSONArray()
        list.forEach { destination ->
            arr.put(JSONObject().apply {
                put("lat", destination.lat); put("lon", destination.lon)
                put("label", destination.label); put("savedAt", destination.savedAt)
                put("fav", destination.isFavorite)
            })
        }
        prefs?.edit()?.putString(KEY_RECENT_DESTINATIONS, arr.toString())?.apply()
    }

    /**
     * Returns null when nothing, or only blank text, is stored.
     */
    fun getActiveDestinationStepsJson(): String? =
        prefs?.getString(KEY_DEST_ROUTE_STEPS, null)?.takeIf { it.isNotBlank() }

    /**
     * Writes the whole activeWaypoints list, then publishes it to the flow. Every waypoint change
     * passes through here.
     */
    private fun persistWaypoints() {
        val array = JSONArray()
        activeWaypoints.forEach { waypoint ->
            array.put(JSONObject().apply {
                put("lat", waypoint.lat)
                put("lon", waypoint.lon)
                put("label", waypoint.label)
            })
        }
        prefs?.edit()?.putString(KEY_WAYPOINTS, array.toString())?.apply()
        _waypointsFlow.value = activeWaypoints
    }

    /**
     * With 10 waypoints already present it returns 10 and stores nothing, so the caller sees no
     * growth in the count. Otherwise it appends at the end and returns the new count.
     */
    fun addWaypoint(lat: Double, lon: Double, label: String): Int {
        if (activeWaypoints.size >= 10) return activeWaypoints.size
        activeWaypoints = activeWaypoints + Waypoint(lat, lon, label)
        persistWaypoints()
        return activeWaypoints.size
    }

    /**
     * An index outside 0..size-1 is ignored without a write. Later waypoints shift down by one.
     */
    fun removeWaypoint(index: Int) {
        if (index !in activeWaypoints.indices) return
        activeWaypoints = activeWaypoints.toMutableList().apply { removeAt(index) }
        persistWaypoints()
    }

    /**
     * Skips the write when the list is already empty.
     */
    fun clearWaypoints() {
        if (activeWaypoints.isEmpty()) return
        activeWaypoints = emptyList()
        persistWaypoints()
    }

    /** Même lieu : à 100 m près. */
    private fun isNear(a: RecentDestination, lat: Double, lon: Double) =
        metresApart(a.lat, a.lon, lat, lon) <= 100.0

    /**
     * Haversine distance on a sphere. a is the haversine of the central angle, atan2 gives half
     * that angle, and the constant scales it to metres. Example: points 0.001° of latitude apart
     * give a ≈ 7.6e-11 and atan2 ≈ 8.73e-6 rad. Multiplied by 1.2742e7 that is about 111 m, beyond
     * the 100 m threshold.
     */
    private fun metresApart(latA: Double, lonA: Double, latB: Double, lonB: Double): Double {
        val dLat = Math.toRadians(latB - latA)
        val dLon = Math.toRadians(lonB - lonA)
        val a = sin(dLat / 2).pow(2) +
            cos(Math.toRadians(latA)) * cos(Math.toRadians(latB)) * sin(dLon / 2).pow(2)
        return atan2(sqrt(a), sqrt(1 - a)) * 1.2742E7
    }

    /**
     * A place within 100 m of existing entries replaces all of them with one new entry at the
     * head, stamped with the current time and carrying the given label.
     */
    fun addRecentDestination(lat: Double, lon: Double, label: String) {
        // Un favori déjà présent au même endroit garde son statut de favori.
        val list = getRecentDestinations().toMutableList()
        // Looked up before the removal below, which would otherwise lose the favourite flag.
        val retainedFavorite = list.firstOrNull { it.isFavorite && metresApart(it.lat, it.lon, lat, lon) <= 100.0 }
        list.removeAll { metresApart(it.lat, it.lon, lat, lon) <= 100.0 }
        list.add(
            0,
            RecentDestination(lat, lon, label, System.currentTimeMillis(), retainedFavorite?.isFavorite ?: false),
        )
        // Seuls les non-favoris sont limités à MAX_RECENT_DESTINATIONS, en retirant les plus anciens.
        val nonFavorites = list.count { !it.isFavorite }
        if (nonFavorites > MAX_RECENT_DESTINATIONS) {
            var toDrop = nonFavorites - MAX_RECENT_DESTINATIONS
            // Walks from the tail, where the oldest entries sit because new ones go to index 0,
            // and removes only non-favourites. Example: with 22 non-favourites and 3 favourites,
            // the last two non-favourites go and any favourite between them stays.
            val it = list.listIterator(list.size)
            while (it.hasPrevious() && toDrop > 0) {
                if (!it.previous().isFavorite) { it.remove(); toDrop-- }
            }
        }
        persistRecent(list)
    }

    /**
     * Removes every entry within 100 m, not just the first, and saves only if at least one was
     * removed.
     */
    fun removeRecentDestination(lat: Double, lon: Double) {
        val list = getRecentDestinations().toMutableList()
        val sizeBefore = list.size
        list.removeAll { isNear(it, lat, lon) }
        if (list.size != sizeBefore) persistRecent(list)
    }

    /**
     * Blank labels are rejected. Otherwise the first entry within 100 m gets the trimmed label,
     * cut to 60 characters, and keeps its date and favourite flag.
     */
    fun renameRecentDestination(lat: Double, lon: Double, label: String) {
        if (label.isBlank()) return
        val list = getRecentDestinations().toMutableList()
        val index = list.indexOfFirst { isNear(it, lat, lon) }
        if (index < 0) return
        list[index] = list[index].copy(label = label.trim().take(60))
        persistRecent(list)
    }

    /**
     * Flips only the first entry within 100 m. Nothing is written when no entry is near.
     */
    fun toggleFavoriteDestination(lat: Double, lon: Double) {
        val list = getRecentDestinations().toMutableList()
        val index = list.indexOfFirst { isNear(it, lat, lon) }
        if (index < 0) return
        val item = list[index]
        list[index] = item.copy(isFavorite = !item.isFavorite)
        persistRecent(list)
    }

    /**
     * Replaces the target and drops the previous route: its stored fields and steps, its in-memory
     * fields, and the steps in OsrmRouter. Waypoints are kept. Coordinates are saved as Float, so
     * values reloaded by init are Float-rounded.
     */
    fun setActiveDestination(lat: Double, lon: Double, label: String) {
        destinationLat = lat
        destinationLon = lon
        destinationLabel = label
        destinationSavedAt = System.currentTimeMillis()
        prefs?.edit()
            ?.putFloat(KEY_DEST_LAT, lat.toFloat())
            ?.putFloat(KEY_DEST_LON, lon.toFloat())
            ?.putString(KEY_DEST_LABEL, label)
            ?.putLong(KEY_DEST_SAVED_AT, destinationSavedAt)
            // Une nouvelle destination vient sans route : l'ancienne route (d'une autre cible) ne vaut plus.
            ?.remove(KEY_DEST_ROUTE_KM)
            ?.remove(KEY_DEST_ROUTE_DUR_S)
            ?.remove(KEY_DEST_ROUTE_VEHICLE)
            ?.remove(KEY_DEST_ROUTE_DEST_LAT)
            ?.remove(KEY_DEST_ROUTE_DEST_LON)
            ?.remove(KEY_DEST_ROUTE_STEPS)
            ?.apply()
        _activeDestinationRouteKm = null
        _activeDestinationRouteDurationS = null
        _activeDestinationRouteVehicle = null
        _activeDestinationRouteDestLat = null
        _activeDestinationRouteDestLon = null
        OsrmRouter.clearSteps()
        hasActiveDestinationFlow.value = true
    }

    /** Route persistée pour la destination active. */
    fun setActiveDestinationRoute(routeKm: Float, routeDurationS: Int, vehicleProfile: String, destLat: Double, destLon: Double) {
        // Memory is updated before storage, and the flow is bumped last, so a collector reacting
        // to _routeCacheFlow already sees the new fields. The destination coordinates saved here
        // record the target the route was computed for.
        _activeDestinationRouteKm = routeKm
        _activeDestinationRouteDurationS = routeDurationS
        _activeDestinationRouteVehicle = vehicleProfile
        _activeDestinationRouteDestLat = destLat
        _activeDestinationRouteDestLon = destLon
        prefs?.edit()
            ?.putFloat(KEY_DEST_ROUTE_KM, routeKm)
            ?.putInt(KEY_DEST_ROUTE_DUR_S, routeDurationS)
            ?.putString(KEY_DEST_ROUTE_VEHICLE, vehicleProfile)
            ?.putFloat(KEY_DEST_ROUTE_DEST_LAT, destLat.toFloat())
            ?.putFloat(KEY_DEST_ROUTE_DEST_LON, destLon.toFloat())
            ?.apply()
        _routeCacheFlow.value = System.currentTimeMillis()
    }

    /**
     * Stored as given, with no parsing. setActiveDestination and clearActiveDestination both
     * remove it.
     */
    fun setActiveDestinationStepsJson(json: String) {
        prefs?.edit()?.putString(KEY_DEST_ROUTE_STEPS, json)?.apply()
    }

    /**
     * Waypoints are cleared first. The destination then returns to its NaN "none" state, and the
     * route is dropped in memory, in OsrmRouter and in storage. The flow turns false last.
     */
    fun clearActiveDestination() {
        clearWaypoints()
        destinationLat = Double.NaN
        destinationLon = Double.NaN
        destinationLabel = ""
        destinationSavedAt = 0L
        _activeDestinationRouteKm = null
        _activeDestinationRouteDurationS = null
        _activeDestinationRouteVehicle = null
        _activeDestinationRouteDestLat = null
        _activeDestinationRouteDestLon = null
        OsrmRouter.clearSteps()
        prefs?.edit()
            ?.remove(KEY_DEST_LAT)
            ?.remove(KEY_DEST_LON)
            ?.remove(KEY_DEST_LABEL)
            ?.remove(KEY_DEST_SAVED_AT)
            ?.remove(KEY_DEST_ROUTE_KM)
            ?.remove(KEY_DEST_ROUTE_DUR_S)
            ?.remove(KEY_DEST_ROUTE_VEHICLE)
            ?.remove(KEY_DEST_ROUTE_DEST_LAT)
            ?.remove(KEY_DEST_ROUTE_DEST_LON)
            ?.remove(KEY_DEST_ROUTE_STEPS)
            ?.apply()
        hasActiveDestinationFlow.value = false
    }

    /**
     * Also erases recent destinations, favourites included.
     */
    fun clearAllDestinationData() {
        clearActiveDestination()
        prefs?.edit()
            ?.remove(KEY_RECENT_DESTINATIONS)
            ?.apply()
    }

    /**
     * Only pedestrians use pace. Pedestrians and bicycles count as sport.
     */
    fun usesPace(type: VehicleType) = type == VehicleType.PEDESTRIAN
    fun isSport(type: VehicleType) = type == VehicleType.PEDESTRIAN || type == VehicleType.BICYCLE

    /**
     * Per-type default heights, used when no custom height is set. The when covers every
     * VehicleType, so a new type fails to compile until it gets a value here.
     */
    fun vehicleDefaultHeightM(type: VehicleType): Float = when (type) {
        VehicleType.PEDESTRIAN   -> 1.8f
        VehicleType.BICYCLE      -> 1.2f
        VehicleType.MOTORCYCLE   -> 1.5f
        VehicleType.CAR          -> 1.6f
        VehicleType.CAMPER_VAN   -> 3.0f
        VehicleType.TRUCK        -> 3.5f
        VehicleType.SEMI_TRAILER -> 4.0f
    }

    /**
     * Per-type default weights. No user override is kept here, so vehicleDefaultWeightT() always
     * follows vehicleType. Like the height table, the when must cover every type.
     */
    fun vehicleDefaultWeightT(type: VehicleType): Float = when (type) {
        VehicleType.PEDESTRIAN   -> 0.075f
        VehicleType.BICYCLE      -> 0.02f
        VehicleType.MOTORCYCLE   -> 0.3f
        VehicleType.CAR          -> 2.0f
        VehicleType.CAMPER_VAN   -> 3.5f
        VehicleType.TRUCK        -> 7.5f
        VehicleType.SEMI_TRAILER -> 40.0f
    }
    /**
     * A custom height wins over the type default. With TRUCK and no custom height the result is
     * 3.5; with a custom 3.2 it is 3.2 whatever the type.
     */
    fun effectiveVehicleHeightM(): Float = customVehicleHeightM ?: vehicleDefaultHeightM()
    fun vehicleDefaultHeightM(): Float         = vehicleDefaultHeightM(vehicleType)
    fun vehicleDefaultWeightT(): Float         = vehicleDefaultWeightT(vehicleType)

    /**
     * These enums are persisted by constant name, so renaming or removing a constant makes saved
     * values fall back to their defaults on the next init.
     */
    enum class UnitSystem    { METRIC, IMPERIAL }
    enum class ThemeMode     { LIGHT, DARK, AUTO, SYSTEM }
    /**
     * Languages not mapped in detectPhoneLanguage can only be chosen explicitly. BR, EU, CO, OC
     * and CA fall back to French labels in label().
     */
    enum class Language      { FR, EN, DE, ES, NL, PT, IT, PL, NO, RO, SE, FI, BR, EU, CO, OC, CA, BG, CS, DA, EL, ET, GA, HR, HU, LT, LV, MT, SK, SL, UK, AR, HE }
    enum class VehicleType   { PEDESTRIAN, BICYCLE, MOTORCYCLE, CAR, CAMPER_VAN, TRUCK, SEMI_TRAILER }
    enum class NavAudioOutput { AUTO, MEDIA, PHONE_ONLY }
}
