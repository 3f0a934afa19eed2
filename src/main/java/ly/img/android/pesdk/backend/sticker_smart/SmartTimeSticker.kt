/*
 * Renders the current time as hours:minutes text in a boxed text sticker. When the device does not
 * use 24-hour time, it adds a lowercase am/pm marker at the bottom-right. All values are formatted
 * once at construction from one Date and the default locale. The marker's height plus 50 is
 * reserved as the bottom inset.
 */
package ly.img.android.pesdk.backend.sticker_smart

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.text.TextPaint
import android.text.format.DateFormat
import androidx.annotation.ColorInt
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import ly.img.android.pesdk.backend.model.chunk.MultiRect
import ly.img.android.pesdk.backend.smart.SmartSticker
import ly.img.android.pesdk.backend.smart.SmartTextBoxedSticker

open class SmartTimeSticker(context: Context,
                            @ColorInt amPmMarkerColor: Int,
                            @ColorInt textColor: Int,
                            font: SmartSticker.Font = SmartSticker.Font.OpenSans,
                            @ColorInt outlineColor: Int = Color.TRANSPARENT,
                            @ColorInt boxColor: Int = Color.TRANSPARENT)
    : SmartTextBoxedSticker(context, textColor, font, outlineColor, boxColor) {

    override val fontSize: Float = 330f

    override fun generateText(): String {
        // This joins String, Char and String, giving for example 21:05 in 24-hour mode or 09:05 in
        // 12-hour mode.
        return hours + ':' + minutes
    }

    protected val date = Date()
    private val locale = Locale.getDefault()
    protected val hasAmPmMarker = !DateFormat.is24HourFormat(context)
    protected val hours = SimpleDateFormat(if (hasAmPmMarker) "hh" else "HH", locale).format(date)
    protected val minutes = SimpleDateFormat("mm", locale).format(date)
    protected val amPmMarkerFont = if (hasAmPmMarker) getDrawableFont(SmartSticker.Font.OpenSans) else null
    protected val amPmMarker = if (hasAmPmMarker) SimpleDateFormat("a", locale).format(date).lowercase(locale) else ""
    /**
     * This is lazy because amPmMarkerFontSize is declared below it, and an eager initializer would
     * read that value before it is set and get 0.
     */
    protected val amPmMarkerPaint by lazy {
        if (!hasAmPmMarker) {
            null
        } else {
            TextPaint(sharedTextPaint).apply {
                textSize = amPmMarkerFontSize
                typeface = amPmMarkerFont!!.font
                color = amPmMarkerColor
            }
        }
    }
    protected val amPmMarkerFontSize = 100f

    protected val amPmMarkerBounds: MultiRect by lazy {
        amPmMarkerFont?.boundsOf(amPmMarker, amPmMarkerFontSize)
                ?: MultiRect.obtainEmpty()
    }

    /**
     * This reads amPmMarkerBounds, whose lazy value needs amPmMarkerFontSize, which is already set
     * at this point.
     */
    override val insetsBottom: Float = if (hasAmPmMarker) {
        50f + amPmMarkerBounds.height
    } else 0f

    fun drawMarker(canvas: Canvas) {
        if (hasAmPmMarker) {
            // Subtracting the bounds' right and bottom places the marker's measured box against
            // the sticker's bottom-right corner.
            canvas.drawText(amPmMarker,
                    size.width - amPmMarkerBounds.right,
                    size.height - amPmMarkerBounds.bottom,
                    amPmMarkerPaint!!)
        }
    }

    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        drawMarker(canvas)
    }
}
