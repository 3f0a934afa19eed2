package ly.img.android.pesdk.backend.smart

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.text.TextPaint
import androidx.annotation.ColorInt

import ly.img.android.pesdk.backend.model.ImageSize
import ly.img.android.pesdk.backend.model.chunk.MultiRect
import ly.img.android.pesdk.backend.text_design.type.DrawableFont
import kotlin.math.roundToInt

abstract class SmartTextBoxedSticker(
  context: Context,
  @ColorInt private val textColor: Int,
  font: SmartSticker.Font = SmartSticker.Font.OpenSans,
  @ColorInt outlineColor: Int = 0x0,
  @ColorInt boxColor: Int = 0x0
) : SmartSticker(context) {

  /**
   * Size of the text paint. Usual you don't need to change that if you call [calculateSize] and then scale to
   * a new absolute size. But if you don't you may change this value.
   */
  protected open val fontSize = 200f
  /**
   * Padding around the text which will be part of the text inset if the drawable have a background. But the spacing
   * will be still there in the drawable size, if the drawable have no background.
   */
  protected open val padding = 70f

  // Insets for fitted boxes
  protected open val insetsTop: Float = 0f
  protected open val insetsLeft: Float = 0f
  protected open val insetsRight: Float = 0f
  protected open val insetsBottom: Float = 0f

  // Corner radius of the background box
  protected open val cornerRadius = 50f

  // A reference to the Font
  protected val drawableFont: DrawableFont = getDrawableFont(font)

  // Paint to use for the boxes. Is only set if a box color is given
  protected val boxPaint: Paint? by lazy { if (boxColor == 0x0) null else Paint().apply { isAntiAlias = true; color = boxColor; style = Paint.Style.FILL } }
  /**
   * Both this paint and textBounds read fontSize once, on first use, so an override has to return
   * a constant value.
   */
  protected val sharedTextPaint: TextPaint by lazy {
    TextPaint().apply {
      isAntiAlias = true
      textAlign = Paint.Align.LEFT
      textSize = fontSize
      style = Paint.Style.FILL
      typeface = drawableFont.font
    }
  }

  protected val textPaint: TextPaint by lazy {
    TextPaint(sharedTextPaint).apply {
      // A zero text color selects cut-out mode. The text is drawn opaque white, and with a box
      // SRC_OUT clears the box where the glyphs fall, so the letters become see-through.
      if (textColor == 0x0) {
        color = -0x1
        if (boxPaint != null) {
          xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_OUT)
        }
      } else {
        color = textColor
      }
    }
  }
  protected val textOutlinePaint: TextPaint? by lazy {
    // A zero outline color disables the outline and leaves a single text draw.
    if (outlineColor == 0x0) null
    else TextPaint(sharedTextPaint).apply {
      style = Paint.Style.STROKE
      strokeWidth = OUTLINE_WIDTH
      color = outlineColor
    }
  }

  /**
   * Actual text to drawable
   */
  protected val text: String by lazy { generateText() }
  /**
   * Bounds of [text]
   */
  protected val textBounds: MultiRect by lazy { drawableFont.boundsOf(text, fontSize) }

  abstract fun generateText(): String

  /**
   * Example: text bounds of 400×150 with padding 70 and no insets give 540×290.
   */
  override fun calculateSize() = ImageSize(
      (textBounds.width() + 2 * padding + insetsLeft + insetsRight).roundToInt(),
      (textBounds.height() + 2 * padding + insetsTop + insetsBottom).roundToInt())

  /**
   * Draw the background box onto the canvas.
   */
  protected open fun drawBackground(canvas: Canvas) {
    // Without a box color nothing is drawn here, but padding and insets still enlarge the size.
    boxPaint?.also { backgroundPaint ->
      val boxBounds = MultiRect.obtain(insetsLeft, insetsTop, size.width - insetsRight, size.height - insetsBottom)
      canvas.drawRoundRect(boxBounds, cornerRadius, cornerRadius, backgroundPaint)
      boxBounds.recycle()
    }
  }

  override fun draw(canvas: Canvas) {
    val enableCutOut = textColor == 0x0

    canvas.save()

    // Configure the paint
    val outlinePaint = textOutlinePaint


    // The separate layer keeps SRC_OUT from clearing pixels already on the target canvas. It can
    // only erase within what is drawn here.
    if (enableCutOut) {
      // Setup stencil layer where everything will be drawn later.
      // Needed for transparent text. Else temporary background will shine through
      canvas.saveLayer(0f, 0f, size.width.toFloat(), size.height.toFloat(), Paint(), Canvas.ALL_SAVE_FLAG)
    }

    drawBackground(canvas)

    // Remove space above baseline and translation from box insets
    canvas.translate(-textBounds.left, -textBounds.top)

    if (outlinePaint != null) {
      // There is outline text in use...
      // Outline needs to be drawn twice.
      // Since its stroke width relies on middle of stroke path.

      // Draw outside outline
      canvas.drawText(text, insetsLeft + padding + SECOND_OUTLINE_OFFSET_X, insetsTop + padding + SECOND_OUTLINE_OFFSET_Y, outlinePaint)
      // Draw actual text
      canvas.drawText(text, insetsLeft + padding, insetsTop + padding, textPaint)
      // Draw inside outline
      canvas.drawText(text, insetsLeft + padding, insetsTop + padding, outlinePaint)
    } else {
      // Draw only text, since it had no outline text
      canvas.drawText(text, insetsLeft + padding, insetsTop + padding, textPaint)
    }

    // This pops the layer from saveLayer and composites it. The last restore then matches the
    // first save, so the two calls must stay paired.
    if (enableCutOut) {
      // Paint everything onto the paint recorded before
      canvas.restore()
    }

    canvas.restore()
  }

  companion object {
    // Data used to draw the outline text.
    protected const val OUTLINE_WIDTH = 6.0f
    /**
     * With a width of 6, the outer outline is shifted 3.5 horizontally and 3 vertically.
     */
    protected const val SECOND_OUTLINE_OFFSET_X = OUTLINE_WIDTH / 2f + 0.5f
    protected const val SECOND_OUTLINE_OFFSET_Y = OUTLINE_WIDTH / 2f
  }
}
