package ly.img.android.pesdk.backend.model.state

import android.os.Parcel
import android.os.Parcelable

import ly.img.android.pesdk.annotations.OnEvent
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.layer.ImageStickerLayerSettings
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings
import ly.img.android.pesdk.backend.smart.WeatherProvider
import ly.img.android.pesdk.utils.SingletonReference
import ly.img.android.pesdk.utils.ThreadUtils

/**
 * Config to specify the general behavior of magic ur smart stickers
 */
open class SmartStickerConfig @JvmOverloads constructor(parcel: Parcel? = null) : ImglySettings(parcel) {

  private var weatherProviderClassValue: Class<out WeatherProvider>? by value(
      null,
      persistent = true,
      revertStrategy = RevertStrategy.PRIMITIVE,
      isHasChangesMarker = true
  )

  private val weatherProviderSingletonReference = SingletonReference {
    // Built on first access to weatherProvider through the class's no-argument constructor and
    // given this config's settingsHandler. Stays null while no class is set.
    weatherProviderClassValue?.newInstance()?.also { it.stateHandler = settingsHandler }
  }

  /**
   * Set the [WeatherProvider] class to specify, how weather information will be retrieved.
   * The class is instantiated through its default constructor.
   */
  var weatherProviderClass: Class<out WeatherProvider>?
    get() = weatherProviderClassValue
    set(value) {
      // A null value leaves the stored class unchanged, yet the cached provider is still dropped,
      // so the next access builds a fresh instance.
      if (value != null) weatherProviderClassValue = value
      weatherProviderSingletonReference.forceDestroy()
    }

  override fun clone(): Any {
    return super.clone()
  }

  val weatherProvider by weatherProviderSingletonReference

  /**
   * Start the current set WeatherProvider
   *
   * @see [weatherProviderClass]
   */
  fun startProvider() {
    weatherProvider?.onStart()
  }

  /**
   * Stop the current set WeatherProvider
   *
   * @see [weatherProviderClass]
   */
  fun stopProvider() {
    weatherProvider?.onStop()
  }

  @OnEvent("SmartStickerConfig.WEATHER_PROVIDER_UPDATE")
  protected fun onWeatherProviderUpdate() {
    val layerListSettings = getStateModel(LayerListSettings::class.java)
    // The read lock covers the whole walk over the layer list and is released in finally, even if
    // a reload throws.
    layerListSettings.acquireLayerReadLock()
    try {
      for (layer in layerListSettings.layerSettingsList) {
        // Only image stickers whose source uses the weather provider are reloaded. Other layers
        // are left as they are.
        if (layer is ImageStickerLayerSettings &&
            layer.stickerConfig.stickerSource.hasProvider(WeatherProvider.PROVIDER_NAME)
        ) ThreadUtils.syncWithMainThread {
          // Reassign the config so the sticker content gets reloaded
          layer.stickerConfig = layer.stickerConfig
        }
      }
    } finally {
      layerListSettings.releaseLayerReadLock()
    }
  }

  companion object {
    @JvmField
    val CREATOR = object : Parcelable.Creator<SmartStickerConfig> {
      override fun createFromParcel(source: Parcel): SmartStickerConfig {
        return SmartStickerConfig(source)
      }

      override fun newArray(size: Int): Array<SmartStickerConfig?> {
        return arrayOfNulls(size)
      }
    }
  }
}
