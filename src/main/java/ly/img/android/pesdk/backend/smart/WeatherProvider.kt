package ly.img.android.pesdk.backend.smart

import androidx.annotation.Keep
import androidx.annotation.WorkerThread

import ly.img.android.pesdk.backend.model.state.ProviderState
import ly.img.android.pesdk.backend.model.state.manager.StateHandler

/**
 * Interface implementation a provider can return real time future weather data
 */
abstract class WeatherProvider @Keep constructor() {
  /**
   * This is the name passed to updateProvider and checked by sticker sources through hasProvider,
   * so both sides must use this constant.
   */
  companion object {
    /**
     * Name of the Weather provider sticker source
     */
    const val PROVIDER_NAME = "WeatherProvider"
  }

  /**
   * The StateHandler of the editor
   */
  var stateHandler: StateHandler? = null

  /**
   * Gets the current temperature.
   * The unit of the returned temperature is not relevant.
   *
   * Return null every time this implementation is unable to provide a valid temperature
   */
  @WorkerThread
  abstract fun provideTemperature(): Temperature?

  /**
   * The unit in which temperatures are shown
   */
  @WorkerThread
  abstract fun getShownUnit(): Unit

  /**
   * Stores the temperature returned by a [WeatherProvider].
   * Temperature is managed with floats and can be set more accurately than the units
   * [Unit.Fahrenheit] and [Unit.Celsius].
   *
   * Use this class to conveniently convert between metrics.
   */
  class Temperature(value: Float, unit: Unit) {
    /**
     * Contains temperature floats with [Unit.Kelvin] metric
     */
    private val kelvin = unit.toKelvin(value)

    /**
     * Returns the temperature converted to the desired metric defined by [unit]
     */
    fun getIn(unit: Unit) = unit.fromKelvin(kelvin)
  }

  /**
   * Units a [Temperature] can be returned.
   */
  enum class Unit {
    Fahrenheit {
      // Example: 212 °F gives (212 − 32) × 5 / 9 + 273.15 = 373.15 K. fromKelvin applies the
      // inverse.
      override fun toKelvin(value: Float) = ((value - 32f) * 5f / 9f) + 273.15f
      override fun fromKelvin(value: Float) = ((value - 273.15f) * 9f / 5f) + 32f
    },
    Celsius {
      override fun toKelvin(value: Float) = value + 273.15f
      override fun fromKelvin(value: Float) = value - 273.15f
    },
    Kelvin {
      override fun toKelvin(value: Float) = value
      override fun fromKelvin(value: Float) = value
    };

    /**
     * Every unit converts through Kelvin, so a value read back in another unit passes through two
     * float steps and may differ in the last digits.
     */
    abstract fun toKelvin(value: Float): Float
    abstract fun fromKelvin(value: Float): Float
  }

  /***
   * Start this provider
   */
  abstract fun onStart()

  /***
   * Stop this provider
   */
  abstract fun onStop()

  fun update() {
    // Does nothing until stateHandler is assigned. After that it notifies ProviderState with
    // PROVIDER_NAME.
    stateHandler?.get(ProviderState::class)?.updateProvider(PROVIDER_NAME)
  }
}
