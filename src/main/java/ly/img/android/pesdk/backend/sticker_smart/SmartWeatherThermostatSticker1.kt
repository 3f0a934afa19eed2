package ly.img.android.pesdk.backend.sticker_smart

import android.content.Context

/**
 * Showing the current weather information.
 */
class SmartWeatherThermostatSticker1(context: Context) : SmartWeatherSticker(
    context, 0xFF000000.toInt(),
    R.drawable.imgly_smart_weather_thermostat_black,
    iconAlignment = IconAlignment.Left
)
