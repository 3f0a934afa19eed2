/*
 * White text with a white cloud icon on top, while the box color stays at the parent's default.
 */
package ly.img.android.pesdk.backend.sticker_smart

import android.content.Context

class SmartWeatherCloudSticker2(context: Context) : SmartWeatherSticker(
        context,
        textColor = 0xFFFFFFFF.toInt(),
        icon = R.drawable.imgly_smart_weather_cloud_white,
        iconAlignment = SmartWeatherSticker.IconAlignment.Top)
