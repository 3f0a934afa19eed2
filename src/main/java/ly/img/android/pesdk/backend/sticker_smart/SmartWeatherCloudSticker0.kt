/*
 * A weather sticker with white text and a white cloud icon on top, on a half-transparent white
 * box.
 */
package ly.img.android.pesdk.backend.sticker_smart

import android.content.Context

class SmartWeatherCloudSticker0(context: Context) : SmartWeatherSticker(
        context,
        textColor = 0xFFFFFFFF.toInt(),
        icon = R.drawable.imgly_smart_weather_cloud_white,
        boxColor = 0x7FFFFFFF,
        iconAlignment = SmartWeatherSticker.IconAlignment.Top)
