/*
 * Renders each smart sticker under Robolectric and checks its layout by sampling pixels at
 * positions worked out from fixed margins. It covers the digital time sticker (70-pixel padding,
 * box, outline, 12-hour marker), the leaf and clock designs, and the weather layouts and text.
 * Time checks accept either of two formatted times, because the minute can roll over mid-test.
 */
package ly.img.android.pesdk.backend.sticker_smart

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.provider.Settings
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sin
import ly.img.android.pesdk.backend.model.ImageSize
import ly.img.android.pesdk.backend.model.state.SmartStickerConfig
import ly.img.android.pesdk.backend.model.state.TestProvider
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.backend.smart.SmartSticker
import ly.img.android.pesdk.backend.smart.WeatherProvider.Temperature
import ly.img.android.pesdk.backend.smart.WeatherProvider.Unit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SmartStickersTest {
  private val context = RuntimeEnvironment.getApplication()
  private val stateHandler = StateHandler(context)

  private fun render(sticker: SmartSticker): Bitmap {
    sticker.stateHandler = stateHandler
    return Bitmap.createBitmap(sticker.size.width, sticker.size.height, Bitmap.Config.ARGB_8888).also { sticker.draw(Canvas(it)) }
  }

  /**
   * True when any pixel in [left, right) by [top, bottom) equals the colour exactly; anti-aliased
   * edges don't match.
   */
  private fun Bitmap.has(color: Int, left: Int = 0, top: Int = 0, right: Int = width, bottom: Int = height) =
      (left until right).any { x -> (top until bottom).any { y -> getPixel(x, y) == color } }

  private fun use24Hours(on: Boolean) = Settings.System.putString(context.contentResolver, Settings.System.TIME_12_24, if (on) "24" else "12")

  private fun now(pattern: String) = SimpleDateFormat(pattern).format(Date())

  /**
   * Exposes protected text and bounds to the checks. Red is the marker colour, and a text colour
   * of 0 also drops the outline, for the cut-out case.
   */
  private inner class TimeSticker(textColor: Int, boxColor: Int = 0, override val insetsLeft: Float = 0f) :
      SmartTimeSticker(context, Color.RED, textColor, outlineColor = if (textColor == 0) 0 else Color.GREEN, boxColor = boxColor) {
    val shownText get() = text
    val shownTextBounds get() = textBounds
    val marker get() = amPmMarker
    val markerBounds get() = amPmMarkerBounds
  }

  @Test
  fun digitalTimeIn24HoursShowsTextOutlineAndBox() {
    use24Hours(true)
    val before = now("HH:mm")
    val sticker = TimeSticker(Color.BLACK, Color.BLUE)
    // The text is formatted between the two clock reads, so it matches one of them even across a
    // minute boundary.
    assertTrue(sticker.shownText in setOf(before, now("HH:mm")))
    val bounds = sticker.shownTextBounds
    // The size is the text bounds plus 70 on each side: a 300 by 110 text gives 440 by 250.
    assertEquals(ImageSize((bounds.width() + 140).roundToInt(), (bounds.height() + 140).roundToInt()), sticker.size)
    val bitmap = render(sticker)
    // Row 10 lies in the padding, where only the box is drawn.
    assertEquals(Color.BLUE, bitmap.getPixel(sticker.size.width / 2, 10))
    assertTrue(bitmap.has(Color.BLACK) && bitmap.has(Color.GREEN))
    // In 24-hour mode no marker is drawn, so no red appears.
    assertTrue(!bitmap.has(Color.RED))

    val inset = TimeSticker(Color.BLACK, Color.BLUE, insetsLeft = 100f)
    val insetBitmap = render(inset)
    // With a 100-pixel left inset, x 50 falls outside the box.
    assertEquals(Color.TRANSPARENT, insetBitmap.getPixel(50, inset.size.height / 2))
    assertEquals(Color.BLUE, insetBitmap.getPixel(inset.size.width - 30, inset.size.height / 2))
  }

  @Test
  fun digitalTimeIn12HoursDrawsLowercaseMarkerAtBottomRight() {
    use24Hours(false)
    val before = now("hh:mm")
    val sticker = TimeSticker(Color.BLACK)
    assertTrue(sticker.shownText in setOf(before, now("hh:mm")))
    assertEquals(now("a").lowercase(), sticker.marker)
    // Below the padded text come 50 more pixels and the marker's height.
    assertEquals((sticker.shownTextBounds.height() + 140 + 50 + sticker.markerBounds.height).roundToInt(), sticker.size.height)
    val bitmap = render(sticker)
    val size = sticker.size
    // Red appears only in the bottom-right region of the last 100 rows, where the marker sits.
    assertTrue(bitmap.has(Color.RED, size.width / 2, size.height - 100, size.width, size.height))
    assertTrue(!bitmap.has(Color.RED, 0, 0, size.width, size.height - 100))
  }

  @Test
  fun cutOutTextLeavesTheGlyphsTransparentInTheBox() {
    use24Hours(true)
    val sticker = TimeSticker(0, Color.BLUE)
    val bitmap = render(sticker)
    val (right, bottom) = sticker.size.width - 70 to sticker.size.height - 70
    // A text colour of 0 cuts the glyphs out of the box, so both transparent and blue appear
    // inside the padding and nothing is white.
    assertTrue(bitmap.has(Color.TRANSPARENT, 70, 70, right, bottom))
    assertTrue(bitmap.has(Color.BLUE, 70, 70, right, bottom))
    assertTrue(!bitmap.has(Color.WHITE))
  }

  @Test
  fun leafTimeDrawsHoursAndMinutesOnTwoLeavesAndTheMarkerBelow() {
    use24Hours(false)
    val sticker = SmartTimeLeafSticker(context, Color.RED, Color.WHITE)
    val bitmap = render(sticker)
    // Two 478-pixel leaves with a 68-pixel gap: 478 + 68 + 478 = 1024, and the second leaf starts
    // at 546.
    assertEquals(1024, sticker.size.width)
    assertTrue(sticker.size.height > 478 + 50)
    val leaf = Color.rgb(46, 160, 67)
    for (left in listOf(0, 546)) {
      assertEquals(leaf, bitmap.getPixel(left + 20, 239))
      assertTrue(bitmap.has(Color.WHITE, left, 0, left + 478, 478))
    }
    // Nothing white in the gap between the leaves.
    assertTrue(!bitmap.has(Color.WHITE, 478, 0, 546, 478))
    assertTrue(bitmap.has(Color.RED, 546, 478, 1024, sticker.size.height))
  }

  @Test
  fun clockDrawsDialAndBothHandsAtTheCurrentTime() {
    val calendar = Calendar.getInstance()
    val sticker = SmartTimeClockSticker(context, Color.BLACK, Color.WHITE, Color.BLUE)
    val bitmap = render(sticker)
    assertEquals(ImageSize(1024, 1024), sticker.size)
    assertEquals(Color.BLUE, bitmap.getPixel(512, 20))
    assertEquals(Color.WHITE, bitmap.getPixel(512, 962))
    // Hour hand at 30° per hour, length 250; minute hand at 6° per minute, length 340. At 3:15
    // both point to 90°.
    for ((degrees, length) in listOf(30.0 * calendar.get(Calendar.HOUR) to 250, 6.0 * calendar.get(Calendar.MINUTE) to 340)) {
      val radians = Math.toRadians(degrees)
      // Angles run clockwise from twelve, and y grows downward, hence 512 − length·cos.
      assertEquals(Color.BLACK, bitmap.getPixel((512 + length * sin(radians)).roundToInt(), (512 - length * cos(radians)).roundToInt()))
    }
  }

  /**
   * Sets the shared provider values, selects the class again, and reads the text of a fresh cloud
   * sticker; the temperature is always given in Celsius and converted to shownUnit.
   */
  private fun weatherText(temperature: Float?, shownUnit: Unit): String {
    TestProvider.temperature = temperature?.let { Temperature(it, Unit.Celsius) }
    TestProvider.unit = shownUnit
    stateHandler.getStateModel(SmartStickerConfig::class.java).weatherProviderClass = TestProvider::class.java
    return SmartWeatherCloudSticker1(context).also { it.stateHandler = stateHandler }.text
  }

  @Test
  fun weatherTextIsTheRoundedTemperatureInTheShownUnit() {
    // 21.6 rounds to 22; 100 °C reads as 212 °F; 0 °C is 273.15 K, shown as 273; no temperature
    // shows dashes.
    assertEquals("22°C", weatherText(21.6f, Unit.Celsius))
    assertEquals("212°F", weatherText(100f, Unit.Fahrenheit))
    assertEquals("273°K", weatherText(0f, Unit.Kelvin))
    assertEquals("––°F", weatherText(null, Unit.Fahrenheit))
  }

  @Test
  fun weatherTextWithoutProviderIsError() {
    // This test's fresh handler never had a provider class set.
    assertEquals("Error", SmartWeatherThermostatSticker2(context).also { it.stateHandler = stateHandler }.text)
  }

  @Test
  fun weatherLayoutsPlaceIconAndText() {
    weatherText(21.6f, Unit.Celsius)
    val top = SmartWeatherCloudSticker0(context)
    var bitmap = render(top)
    // Icon above text with 150 padding on each side: 1024 + 2·150 = 1324 wide.
    assertEquals(ImageSize(1324, 1347), top.size)
    assertEquals(Color.WHITE, bitmap.getPixel(150 + 512, 150 + 350))
    assertTrue(bitmap.has(Color.WHITE, 150, 150 + 750, 1174, 1197))

    val left = SmartWeatherThermostatSticker1(context)
    bitmap = render(left)
    assertEquals(ImageSize((45 + left.textBounds.width + 240).roundToInt(), 460), left.size)
    assertEquals(Color.BLACK, bitmap.getPixel(120, 230))
    assertTrue(bitmap.has(Color.BLACK, 285, 0, left.size.width, 460))
    // The icon column is 240 wide, then comes a 45-pixel gap with nothing black before the text.
    assertTrue(!bitmap.has(Color.BLACK, 240, 0, 285, 460))
  }

  @Test
  fun temperatureReadsBackInEveryUnit() {
    val boiling = listOf(Temperature(100f, Unit.Celsius), Temperature(212f, Unit.Fahrenheit), Temperature(373.15f, Unit.Kelvin))
    for (temperature in boiling) {
      // Each boiling point, given in any unit, reads back as 100 °C, 212 °F and 373.15 K within
      // 0.01.
      assertEquals(100f, temperature.getIn(Unit.Celsius), 0.01f)
      assertEquals(212f, temperature.getIn(Unit.Fahrenheit), 0.01f)
      assertEquals(373.15f, temperature.getIn(Unit.Kelvin), 0.01f)
    }
  }
}
