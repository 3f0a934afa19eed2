/*
 * Base for stickers that draw themselves: a subclass gives its size through calculateSize and
 * paints a canvas of that size in draw. Building one records the context through
 * IMGLY.keepContext. Callers set stateHandler before rendering, as ImageSource and the tests do.
 */
package ly.img.android.pesdk.backend.smart

import android.content.Context
import android.graphics.Canvas
import android.graphics.Typeface
import ly.img.android.IMGLY
import ly.img.android.pesdk.backend.model.ImageSize
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.backend.text_design.type.DrawableFont

/**
 * Base of every smart sticker: it knows its size and draws itself onto a canvas of that size.
 */
abstract class SmartSticker(val context: Context) {

  init {
    IMGLY.keepContext(context)
  }

  /**
   * The editor's state, set by whoever builds the sticker.
   */
  lateinit var stateHandler: StateHandler

  /**
   * Taken on first use, because subclasses initialise after this base.
   */
  val size: ImageSize by lazy { calculateSize() }

  abstract fun calculateSize(): ImageSize

  abstract fun draw(canvas: Canvas)

  /**
   * Loads assets/fonts/<name>.ttf, for example fonts/OpenSans.ttf, as a new Typeface on each call.
   */
  fun getDrawableFont(font: Font) = DrawableFont(Typeface.createFromAsset(context.assets, "fonts/${font.name}.ttf"))

  enum class Font { OpenSans }
}
