package ly.img.android.pesdk.backend.sticker_smart

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.text.TextPaint

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.Keep

import kotlin.math.roundToInt

import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.ImageSize
import ly.img.android.pesdk.backend.model.chunk.MultiRect
import ly.img.android.pesdk.backend.model.state.SmartStickerConfig
import ly.img.android.pesdk.backend.smart.SmartSticker
import ly.img.android.pesdk.backend.smart.WeatherProvider
import ly.img.android.pesdk.backend.text_design.type.DrawableFont

/**
 * Showing the current weather information.
 */
open class SmartWeatherSticker(
    context: Context,
    @ColorInt textColor: Int,
    @DrawableRes val icon: Int,
    @ColorInt boxColor: Int = 0,
    val iconAlignment: IconAlignment
) : SmartSticker(context) {

    /**
     * The smart sticker config, resolved lazily from the state handler.
     */
    private val smartStickerConfig by lazy {
        // Resolved on first use; generateText is its first reader, through the lazy text.
        stateHandler.getStateModel(SmartStickerConfig::class.java)
    }

    /**
     * Returns the text that should displayed on the sticker.
     * Override this method if you want to use your own text.
     */
    open fun generateText(): String {
        // With no weather provider configured, the sticker shows "Error" instead of a temperature.
        val weatherProvider = smartStickerConfig.weatherProvider ?: return "Error"
        val temperature = weatherProvider.provideTemperature()
        val unit = weatherProvider.getShownUnit()

        // Every unit needs a suffix here; a new unit value will not compile until one is added.
        val unitText = when (unit) {
            WeatherProvider.Unit.Kelvin -> "°K"
            WeatherProvider.Unit.Celsius -> "°C"
            WeatherProvider.Unit.Fahrenheit -> "°F"
        }

        // A reading of 21.6 in the shown unit rounds to "22", giving "22°C". A missing temperature
        // or conversion gives "––°C".
        val value = temperature?.getIn(unit)?.roundToInt()?.toString() ?: "––"

        return "${value}${unitText}"
    }


    /**
     * The image that is shown in the sticker, created from [icon].
     */
    val imageSource: ImageSource = ImageSource.create(icon).apply {
        setContext(context)
    }

    /**
     * Uses the OpenSans font by default.
     */
    val drawableFont: DrawableFont = this.getDrawableFont(Font.OpenSans)

    /**
     * The padding around the sticker.
     * This padding will be only used if a box is drawn around the text.
     */
    val padding = if (boxColor == 0) 0F else 150f
    /**
     * The paint for the box color of the sticker.
     */
    val boxPaint: Paint? = if (boxColor != 0) Paint().apply {
        isAntiAlias = true
        color = boxColor
    } else null

    /**
     * The paint of the text that is showing in the sticker.
     */
    val textPaint: TextPaint = TextPaint().apply {
        typeface = drawableFont.font
        isAntiAlias = true
        isFilterBitmap = true
        textAlign = Paint.Align.LEFT
        // The same fontSize is used to measure textBounds, so the measured and drawn text match.
        textSize = fontSize
        color = textColor
    }

    /**
     * The text that displayed on the sticker.
     * This text is only generated once.
     */
    val text by lazy { generateText() }

    /**
     * The bounds of the text that displayed on the sticker.
     */
    val textBounds: MultiRect by lazy {
        // Derived from the text generated once, so the layout never follows later temperature
        // changes.
        drawableFont.boundsOf(text, fontSize)
    }

    /**
     * Calculates the size of the sticker.
     * The size is content dependent.
     */
    override fun calculateSize(): ImageSize {
        // Top is a fixed 1024 x 1047 plus padding and ignores the icon and text sizes. Left grows
        // with the text: with a box (padding 150), 600 px of text and a 300 x 300 icon, it gives
        // 1245 x 600.
        return when (iconAlignment) {
            IconAlignment.Top -> ImageSize(
                ((1024 + padding * 2).roundToInt()),
                ((1047 + padding * 2).roundToInt())
            )
            // The height follows only the icon, so the text must fit within it.
            IconAlignment.Left -> ImageSize(
                ((45 + textBounds.width + imageSource.size.width + padding * 2).roundToInt()),
                ((imageSource.size.height + padding * 2).roundToInt())
            )
        }
    }

    /**
     * Draw self content on the requested [Canvas]
     * @param canvas
     */
    override fun draw(canvas: Canvas) {
        // The box spans the whole sticker, and padding keeps the content off its rounded corners.
        boxPaint?.let { paint ->
            val boxBounds = MultiRect.obtain(0, 0, size.width, size.height)
            canvas.drawRoundRect(boxBounds, CORNER_RADIUS, CORNER_RADIUS, paint)
            // Recycled right after drawing and not used after that.
            boxBounds.recycle()
        }
        val imageSize = imageSource.size
        // Without a bitmap, only the box is drawn and the text is skipped too.
        val bitmap = imageSource.bitmap ?: return
        when (iconAlignment) {
            IconAlignment.Top -> {
                val imageBounds =
                    MultiRect.obtain(padding, padding, imageSize.width + padding, imageSize.height + padding)
                canvas.drawBitmap(bitmap, null, imageBounds, Paint().apply { isAntiAlias = true })
                imageBounds.recycle()
                canvas.drawText(
                        text,
                    size.width / 2f - textBounds.centerX(),
                        size.height - textBounds.bottom - padding,
                        textPaint
                )
            }
            IconAlignment.Left -> {
                val imageBounds =
                    MultiRect.obtain(padding, padding, imageSize.width + padding, imageSize.height + padding)
                canvas.drawBitmap(bitmap, null, imageBounds, Paint().apply { isAntiAlias = true })
                imageBounds.recycle()
                // The x position keeps the text clear of the right padding edge.
                canvas.drawText(
                        text,
                        size.width  - textBounds.right - padding,
                        // Fixed vertical offset of the text next to the icon.
                    115 - textBounds.top + padding,
                        textPaint
                )
            }
        }

    }

    private companion object {
        /**
         * The name of the weather provider.
         */
        @Keep
        const val PROVIDER_NAME = "WeatherProvider"

        /**
         * The default text of the sticker, read from the resources when a context is given.
         * This is editable.
         */
        @JvmField
        var defaultText: (Context?) -> String = { it?.getString(R.string.imgly_smart_sticker_temperature_default_text) ?: "Wait..." }

        /**
         * The size of the text.
         */
        const val fontSize = 320f

        /**
         * The corner radius of the background.
         */
        const val CORNER_RADIUS = 210f
    }

    enum class IconAlignment {
        Top, Left
    }
}
