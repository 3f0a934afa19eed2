/*
 * Checks SmartStickerConfig under Robolectric. The provider is built once from its class and
 * rebuilt when the class changes. A provider update re-renders weather layers but keeps time and
 * drawable layers. A config created after an update still reloads at init. The provider class
 * survives both parcel and clone. Each layer is added to this handler's LayerListSettings.
 */
package ly.img.android.pesdk.backend.model.state

import android.content.Context
import android.graphics.Color
import android.os.Looper
import android.os.Parcel
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.state.layer.ImageStickerLayerSettings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.backend.smart.SmartSticker
import ly.img.android.pesdk.backend.smart.WeatherProvider
import ly.img.android.pesdk.backend.sticker_smart.R
import ly.img.android.pesdk.backend.sticker_smart.SmartTimeSticker
import ly.img.android.pesdk.backend.sticker_smart.SmartWeatherThermostatSticker1
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A caller's provider: it gives [temperature] and [unit], and counts its starts and stops. */
open class TestProvider : WeatherProvider() {
  override fun provideTemperature() = temperature
  override fun getShownUnit() = unit
  override fun onStart() { starts++ }
  override fun onStop() { stops++ }

  companion object {
    /**
     * These live in the companion, so every instance and every test shares them; tests set them
     * before a provider reads them.
     */
    var temperature: Temperature? = null
    var unit = Unit.Celsius
    var starts = 0
    var stops = 0
  }
}

/**
 * A separate class, used to see the provider replaced when the class changes.
 */
class OtherProvider : TestProvider()

/**
 * Gives the sticker the (Context) constructor that ImageSource needs.
 */
class TimeSticker(context: Context) : SmartTimeSticker(context, Color.RED, Color.BLACK)

@RunWith(RobolectricTestRunner::class)
class SmartStickerConfigTest {
  /**
   * JUnit builds a new test instance per test, so each test gets a fresh handler.
   */
  private val stateHandler = StateHandler(RuntimeEnvironment.getApplication())

  private fun config() = stateHandler.getStateModel(SmartStickerConfig::class.java)

  private fun layer(source: ImageSource) = ImageStickerLayerSettings(ImageStickerLayerSettings.StickerConfig(source))
      .also { stateHandler[LayerListSettings::class].addLayer(it) }

  /**
   * Another handler changes only what the sticker is drawn with; the layer still joins this test's
   * list.
   */
  private fun layer(sticker: Class<out SmartSticker>, handler: StateHandler = stateHandler) = layer(ImageSource.create(sticker, handler))

  @Test
  fun providerIsBuiltOnceWithTheHandlerAndStartsAndStops() {
    val config = config()
    config.weatherProviderClass = TestProvider::class.java
    val provider = config.weatherProvider!!
    assertEquals(TestProvider::class.java, provider.javaClass)
    assertSame(stateHandler, provider.stateHandler)
    // A second read returns the same instance.
    assertSame(provider, config.weatherProvider)
    // The counters carry over between tests, so compare against their values taken before the
    // calls.
    val starts = TestProvider.starts
    val stops = TestProvider.stops
    config.startProvider()
    config.stopProvider()
    assertEquals(listOf(starts + 1, stops + 1), listOf(TestProvider.starts, TestProvider.stops))
    config.weatherProviderClass = OtherProvider::class.java
    assertEquals(OtherProvider::class.java, config.weatherProvider!!.javaClass)
  }

  @Test
  fun updateFromAWorkerReloadsOnlyWeatherLayers() {
    TestProvider.temperature = WeatherProvider.Temperature(10f, WeatherProvider.Unit.Celsius)
    config().weatherProviderClass = TestProvider::class.java
    val weather = layer(SmartWeatherThermostatSticker1::class.java)
    val time = layer(TimeSticker::class.java)
    // setContext makes the drawable decode with the application's resources.
    val drawable = layer(ImageSource.create(R.drawable.imgly_smart_weather_cloud_black).apply { setContext(RuntimeEnvironment.getApplication()) })
    val before = listOf(weather.content!!, time.content!!, drawable.content!!)

    TestProvider.temperature = WeatherProvider.Temperature(30f, WeatherProvider.Unit.Celsius)
    // The main looper is idled while the worker runs, so any work it posts to the main thread can
    // run and let the worker finish.
    val worker = Thread { config().weatherProvider!!.update() }.apply { start() }
    while (worker.isAlive) shadowOf(Looper.getMainLooper()).idle()

    // sameAs compares pixels, so the weather layer must get new content, while the other two keep
    // the very same bitmap objects.
    assertFalse(before[0].sameAs(weather.content))
    assertSame(before[1], time.content)
    assertSame(before[2], drawable.content)
  }

  @Test
  fun configMadeAfterAnUpdateReloadsWeatherLayersAtInit() {
    val weather = layer(SmartWeatherThermostatSticker1::class.java, StateHandler(RuntimeEnvironment.getApplication()))
    val before = weather.content
    // Nothing reloads yet because no config exists; building one afterwards must reload the layer.
    stateHandler[ProviderState::class].updateProvider(WeatherProvider.PROVIDER_NAME)
    assertSame(before, weather.content)
    config()
    assertNotSame(before, weather.content)
  }

  @Test
  fun providerClassGoesThroughParcelAndClone() {
    val config = config()
    config.weatherProviderClass = OtherProvider::class.java
    val parcel = Parcel.obtain()
    config.writeToParcel(parcel, 0)
    // Rewind first, or reading starts at the end of the written data.
    parcel.setDataPosition(0)
    assertEquals(OtherProvider::class.java, SmartStickerConfig.CREATOR.createFromParcel(parcel).weatherProviderClass)
    parcel.recycle()

    val copy = config.clone() as SmartStickerConfig
    assertEquals(OtherProvider::class.java, copy.weatherProviderClass)
    // Changing the copy must leave the original's class alone.
    copy.weatherProviderClass = TestProvider::class.java
    assertEquals(OtherProvider::class.java, config.weatherProviderClass)
  }
}
