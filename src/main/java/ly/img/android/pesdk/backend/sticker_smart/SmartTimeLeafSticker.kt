/*
 * Shows hours and minutes on two leaf bitmaps, one at the left and one at the right of a 1024-wide
 * canvas. The canvas height is one leaf plus the bottom inset the parent reserves for the am/pm
 * marker. It skips the parent's box background and centers each number on its own leaf before
 * adding the marker.
 */
package ly.img.android.pesdk.backend.sticker_smart

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import androidx.annotation.ColorInt
import ly.img.android.IMGLY
import ly.img.android.pesdk.backend.model.ImageSize
import ly.img.android.pesdk.backend.model.chunk.MultiRect
import ly.img.android.pesdk.backend.smart.SmartSticker
import ly.img.android.pesdk.utils.BitmapFactoryUtils
import kotlin.math.roundToInt

open class SmartTimeLeafSticker(context: Context,
                                @ColorInt amPmMarkerColor: Int,
                                @ColorInt textColor: Int,
                                font: SmartSticker.Font = SmartSticker.Font.OpenSans)
    : SmartTimeSticker(context, amPmMarkerColor, textColor, font) {

    override val cornerRadius = 30f

    override fun calculateSize(): ImageSize {
        return ImageSize(width = 1024, height = (boxLeafHeight + insetsBottom).roundToInt())
    }

    override fun drawBackground(canvas: Canvas) {
        // Nothing to do
    }

    /**
     * This is lazy, so the text bounds are measured on first use from the inherited font and font
     * size.
     */
    protected val hoursTextBounds: MultiRect by lazy {
        drawableFont.boundsOf(hours, fontSize)
    }

    protected val minutesTextBounds: MultiRect by lazy {
        drawableFont.boundsOf(minutes, fontSize)
    }

    override fun draw(canvas: Canvas) {

        val resource = context?.resources ?: IMGLY.getAppResource()
        val icon = BitmapFactoryUtils.drawResource(resource, R.drawable.imgly_smart_time_leafes)

        val paint = Paint().apply {
            isFilterBitmap = true
        }

        val bounds = MultiRect.obtain(0, 0, boxLeafWidth, boxLeafHeight)

        canvas.drawBitmap(icon, null, bounds, paint)
        // Subtracting the text bounds' center from the leaf rect's center lines up the two
        // centers.
        canvas.drawText(hours,
                bounds.centerX() - hoursTextBounds.centerX(),
                bounds.centerY() - hoursTextBounds.centerY(),
                textPaint)

        // This moves the same rect to the right edge, where 1024 minus 478 gives x = 546.
        bounds.offsetTo(size.width - bounds.width, 0f)
        canvas.drawBitmap(icon, null, bounds, paint)

        canvas.drawText(minutes,
                bounds.centerX() - minutesTextBounds.centerX(),
                bounds.centerY() - minutesTextBounds.centerY(),
                textPaint)
        // The rect came from obtain and is returned here, after its last use.
        bounds.recycle()


        drawMarker(canvas)
    }

    companion object {
        const val boxLeafWidth = 478
        const val boxLeafHeight = 478
    }
}
