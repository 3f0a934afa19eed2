/*
 * Draws a round clock face for the hour and minute read once from Calendar at construction, on a
 * fixed 1024 by 1024 canvas. Each draw rotates two upward-pointing hand tips about the center,
 * joins them through the center in one path, then paints the fill, the outline and the hands, so
 * the hands lie on top.
 */
package ly.img.android.pesdk.backend.sticker_smart

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import androidx.annotation.ColorInt
import java.util.Calendar
import ly.img.android.pesdk.backend.model.ImageSize
import ly.img.android.pesdk.backend.model.chunk.Transformation
import ly.img.android.pesdk.backend.smart.SmartSticker

open class SmartTimeClockSticker(context: Context, @ColorInt lineColor: Int,
                                 @ColorInt circleColor: Int, @ColorInt circleOutlineColor: Int)
    : SmartSticker(context) {
    override fun calculateSize(): ImageSize {
        return ImageSize(1024, 1024)
    }

    private val circleOutlinePaint: Paint = Paint().apply {
        isAntiAlias = true
        color = circleOutlineColor
        style = Paint.Style.STROKE
        strokeWidth = OUTLINE_WIDTH
    }

    private val circlePaint: Paint = Paint().apply {
        isAntiAlias = true
        color = circleColor
        style = Paint.Style.FILL
    }

    private val linePaint: Paint = Paint().apply {
        isAntiAlias = true
        color = lineColor
        style = Paint.Style.STROKE
        strokeWidth = LINE_WIDTH
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.BEVEL
    }

    private val date: Calendar = Calendar.getInstance()

    /**
     * This must come after date because Kotlin runs property initializers in declaration order.
     * HOUR is the 12-hour field, 0 to 11, so noon and midnight both give 0.
     */
    private val hours = date.get(Calendar.HOUR)
    private val minutes = date.get(Calendar.MINUTE)

    override fun draw(canvas: Canvas) {
        // The hour tip turns 30 degrees per hour and the minute tip 6 degrees per minute. At 3:30
        // these are 90 and 180 degrees, and the hour hand does not move between whole hours.
        val hoursAngle = 360f / 12 * hours
        val minutesAngle = 360f / 60 * minutes
        val hoursPoint = floatArrayOf(CENTER_X, CENTER_Y - HOUR_LINE_LENGTH)
        val minutesPoint = floatArrayOf(CENTER_X, CENTER_Y - MINUTE_LINE_LENGTH)
        val matrix = Transformation.obtain()

        matrix.setRotate(hoursAngle, CENTER_X, CENTER_Y)
        matrix.mapPoints(hoursPoint)
        matrix.recycle()

        val minuteMatrix = Transformation.obtain()
        minuteMatrix.setRotate(minutesAngle, CENTER_X, CENTER_Y)
        minuteMatrix.mapPoints(minutesPoint)
        minuteMatrix.recycle()

        // The hands form one stroke from the hour tip through the center to the minute tip, so the
        // bevel join shapes the corner at the center.
        val path = Path().apply {
            moveTo(hoursPoint[0], hoursPoint[1])
            lineTo(CENTER_X, CENTER_Y)
            lineTo(minutesPoint[0], minutesPoint[1])
        }

        canvas.drawCircle(CENTER_X, CENTER_Y, RADIUS, circlePaint)
        canvas.drawCircle(CENTER_X, CENTER_Y, RADIUS, circleOutlinePaint)
        canvas.drawPath(path, linePaint)
    }

    private companion object {
        const val OUTLINE_WIDTH = 40f
        const val LINE_WIDTH = 60f
        /**
         * 492 plus half of the 40 outline width gives 512, so the outline's outer edge meets the
         * canvas edge.
         */
        const val RADIUS = 492f
        const val HOUR_LINE_LENGTH = 265f
        const val MINUTE_LINE_LENGTH = 355f

        const val CENTER_X = 512f
        const val CENTER_Y = 512f
    }
}
