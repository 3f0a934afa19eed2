/*
 * Decodes a drawable resource into a bitmap through BitmapFactory; ImageSource uses it for its
 * lazy drawable.
 */
package ly.img.android.pesdk.utils

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.annotation.DrawableRes

object BitmapFactoryUtils {
  @JvmStatic
  fun drawResource(resources: Resources, @DrawableRes resourceId: Int): Bitmap = BitmapFactory.decodeResource(resources, resourceId)
}
