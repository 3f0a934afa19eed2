/*
 * Gives one bitmap from either of two sources: a drawable resource id, or a SmartSticker class.
 * The drawable is decoded lazily, once. The sticker class is built through its (Context)
 * constructor on every read and drawn into a new ARGB bitmap. The two companion factories are the
 * only way in, and each leaves the other source zero or null. Call setContext before the first
 * bitmap read, because the drawable is decoded with whatever context is set at that moment.
 */
package ly.img.android.pesdk.backend.decoder

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.annotation.DrawableRes
import ly.img.android.IMGLY
import ly.img.android.pesdk.backend.model.ImageSize
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.backend.smart.SmartSticker
import ly.img.android.pesdk.utils.BitmapFactoryUtils
import java.lang.reflect.Modifier

/**
 * An image from a drawable resource, or from a smart sticker class drawn at its size.
 */
class ImageSource private constructor(
    @DrawableRes private val resourceId: Int,
    private val stickerClass: Class<out SmartSticker>?,
    private val stateHandler: StateHandler?
) {
  private var sourceContext: Context? = stateHandler?.context

  fun setContext(context: Context) {
    sourceContext = context
  }

  private val resourceBitmap by lazy {
    // With no context from setContext or the handler, this falls back to the process-wide
    // resources, which throws unless IMGLY.keepContext ran.
    BitmapFactoryUtils.drawResource(sourceContext?.resources ?: IMGLY.getAppResource(), resourceId)
  }

  /**
   * The drawable, decoded once; or a new sticker of the class, drawn at its size on each read.
   */
  val bitmap: Bitmap?
    get() {
      stickerClass ?: return resourceBitmap
      // Needs a public constructor that takes exactly one Context.
      val sticker = stickerClass.getConstructor(Context::class.java).newInstance(sourceContext)
      sticker.stateHandler = stateHandler!!
      return Bitmap.createBitmap(sticker.size.width, sticker.size.height, Bitmap.Config.ARGB_8888).also { sticker.draw(Canvas(it)) }
    }

  /**
   * For a sticker class, measuring builds and draws a whole new sticker; the size is (0, 0) when
   * the bitmap is null.
   */
  val size: ImageSize get() = bitmap?.let { ImageSize(it.width, it.height) } ?: ImageSize(0, 0)

  /**
   * True when the sticker class or a superclass declares a static PROVIDER_NAME equal to [name].
   */
  fun hasProvider(name: String) = generateSequence<Class<*>>(stickerClass) { it.superclass }.any { type ->
    type.declaredFields.any {
      // The walk starts at the sticker class, so a drawable source gives an empty sequence and
      // answers false.
      it.name == "PROVIDER_NAME" && Modifier.isStatic(it.modifiers) && it.apply { isAccessible = true }.get(null) == name
    }
  }

  companion object {
    @JvmStatic
    fun create(@DrawableRes resourceId: Int) = ImageSource(resourceId, null, null)

    @JvmStatic
    fun create(stickerClass: Class<out SmartSticker>, stateHandler: StateHandler) = ImageSource(0, stickerClass, stateHandler)
  }
}
