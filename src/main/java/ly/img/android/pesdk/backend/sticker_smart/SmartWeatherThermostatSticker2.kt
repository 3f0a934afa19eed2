/*
 * White weather sticker with the icon left of the text; box color defaults to 0, so there is no
 * box or padding.
 */
package ly.img.android.pesdk.backend.sticker_smart

import android.content.Context

class SmartWeatherThermostatSticker2(context: Context) : SmartWeatherSticker(
    context,
    0xFFFFFFFF.toInt(),
    R.drawable.imgly_smart_weather_thermostat_white,
    iconAlignment = IconAlignment.Left
)
