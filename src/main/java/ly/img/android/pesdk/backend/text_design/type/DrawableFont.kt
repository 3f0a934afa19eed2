/*
 * Measures text in one typeface. boundsOf returns a pooled MultiRect that the caller owns and
 * recycles; its top is negative above the baseline.
 */
package ly.img.android.pesdk.backend.text_design.type

import android.graphics.Rect
import android.graphics.Typeface
import android.text.TextPaint
import ly.img.android.pesdk.backend.model.chunk.MultiRect

class DrawableFont(val font: Typeface) {

  /**
   * Bounds of [text] at [fontSize], relative to its baseline origin.
   */
  fun boundsOf(text: String, fontSize: Float): MultiRect {
    val bounds = Rect()
    TextPaint().apply { typeface = font; textSize = fontSize }.getTextBounds(text, 0, text.length, bounds)
    return MultiRect.obtain(bounds.left, bounds.top, bounds.right, bounds.bottom)
  }
}
