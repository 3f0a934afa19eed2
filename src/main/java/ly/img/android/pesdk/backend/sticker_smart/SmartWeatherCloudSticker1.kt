/*
 * Black text with a black cloud icon on top, while the box color stays at the parent's default.
 */
package ly.img.android.pesdk.backend.sticker_smart

import android.content.Context

class SmartWeatherCloudSticker1(context: Context) : SmartWeatherSticker(
        context,
        textColor = 0xFF000000.toInt(),
        icon = R.drawable.imgly_smart_weather_cloud_black,
        iconAlignment = SmartWeatherSticker.IconAlignment.Top)
