/*
 * White weather sticker with the icon left of the text; the nonzero box color adds a padded
 * rounded background.
 */
package ly.img.android.pesdk.backend.sticker_smart

import android.content.Context

class SmartWeatherThermostatSticker0(context: Context) : SmartWeatherSticker(
    context, 0xFFFFFFFF.toInt(),
    R.drawable.imgly_smart_weather_thermostat_white,
    0x7FFFFFFF,
    IconAlignment.Left
)
