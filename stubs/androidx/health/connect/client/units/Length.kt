// Stand-in for Health Connect's Length unit (see HealthConnect.kt).
package androidx.health.connect.client.units

class Length private constructor(val inMeters: Double) {
    companion object {
        fun kilometers(value: Double) = Length(value * 1000.0)
    }
}
