/*
 * Runs the library end to end the way an application would. It sets a provider class on the
 * config, starts the provider, and renders each bundled smart sticker to a PNG. It then adds a
 * weather layer and a time layer, raises the provider's temperature by ten and updates it, so the
 * weather layer renders again. Calls go in order: class before startProvider, stateHandler on each
 * sticker before it is measured, and stopProvider last.
 */
package ly.img.android.pesdk.backend.sticker_smart

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import java.io.File
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.state.LayerListSettings
import ly.img.android.pesdk.backend.model.state.SmartStickerConfig
import ly.img.android.pesdk.backend.model.state.layer.ImageStickerLayerSettings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.backend.smart.SmartSticker
import ly.img.android.pesdk.backend.smart.WeatherProvider
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The library's start, as a caller uses it, under Robolectric as its Android host:
 * `mvn -B test -Dtest=SmartStickerExample -Dtemperature=21.6 -Dunit=Celsius`.
 * Writes every sticker to target/example/<ClassName>.png, and a weather sticker layer before and
 * after a provider update to target/example/layer-before.png and layer-after.png.
 */
@RunWith(RobolectricTestRunner::class)
class SmartStickerExample {

  /** The caller's provider: it returns the temperature and unit it is given. */
  class ExampleWeatherProvider : WeatherProvider() {
    /**
     * Read from -Dtemperature, default 21.6; it is a var so the run can raise it before the
     * update.
     */
    var temperature = System.getProperty("temperature", "21.6").toFloat()
    /**
     * valueOf throws for a name that is not a Unit constant, for example -Dunit=celsius.
     */
    private val unit = Unit.valueOf(System.getProperty("unit", "Celsius"))

    override fun provideTemperature() = Temperature(temperature, unit)
    override fun getShownUnit() = unit
    override fun onStart() = println("provider started")
    override fun onStop() = println("provider stopped")
  }

  /** The caller's time sticker, built by a layer's source through its (Context) constructor. */
  class TimeSticker(context: Context) : SmartTimeSticker(context, Color.DKGRAY, Color.BLACK, boxColor = Color.LTGRAY)

  /**
   * Relative to the working directory; created when the test instance is built.
   */
  private val out = File("target/example").apply { mkdirs() }

  private fun save(bitmap: Bitmap, name: String) = File(out, "$name.png").outputStream().use {
    // PNG ignores the quality argument.
    bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
  }

  @Test
  fun run() {
    val context = RuntimeEnvironment.getApplication()
    val stateHandler = StateHandler(context)
    val config = stateHandler.getStateModel(SmartStickerConfig::class.java)
    config.weatherProviderClass = ExampleWeatherProvider::class.java
    config.startProvider()

    val stickers = listOf(
        SmartTimeSticker(context, Color.YELLOW, Color.WHITE, outlineColor = Color.BLACK, boxColor = Color.BLUE),
        SmartTimeLeafSticker(context, Color.DKGRAY, Color.WHITE),
        SmartTimeClockSticker(context, Color.BLACK, Color.WHITE, Color.DKGRAY),
        SmartWeatherCloudSticker0(context), SmartWeatherCloudSticker1(context), SmartWeatherCloudSticker2(context),
        SmartWeatherThermostatSticker0(context), SmartWeatherThermostatSticker1(context),
        SmartWeatherThermostatSticker2(context))
    for (sticker: SmartSticker in stickers) {
      sticker.stateHandler = stateHandler
      val bitmap = Bitmap.createBitmap(sticker.size.width, sticker.size.height, Bitmap.Config.ARGB_8888)
      sticker.draw(Canvas(bitmap))
      save(bitmap, sticker.javaClass.simpleName)
      // Only weather stickers print their text, which shows the temperature they read.
      if (sticker is SmartWeatherSticker) println("${sticker.javaClass.simpleName}: ${sticker.text}")
    }

    val layers = stateHandler[LayerListSettings::class]
    val weatherLayer = ImageStickerLayerSettings(ImageStickerLayerSettings.StickerConfig(
        ImageSource.create(SmartWeatherCloudSticker1::class.java, stateHandler)))
    layers.addLayer(weatherLayer)
    layers.addLayer(ImageStickerLayerSettings(ImageStickerLayerSettings.StickerConfig(
        ImageSource.create(TimeSticker::class.java, stateHandler))))
    // The config built the provider from the class, so the cast reaches the instance it holds.
    val provider = config.weatherProvider as ExampleWeatherProvider
    // This read renders and caches the layer, so layer-after differs only because the update
    // reloads it.
    save(weatherLayer.content!!, "layer-before")
    println("layer before update: ${provider.temperature}")
    // With the defaults, 21.6 becomes 31.6, shown rounded as 32.
    provider.temperature += 10
    provider.update()
    save(weatherLayer.content!!, "layer-after")
    println("layer after update: ${provider.temperature}")
    config.stopProvider()
    println("written to ${out.absolutePath}")
  }
}
