/*
 * Turns a provider name into an event name and dispatches it through the handler, so that handlers
 * registered for that provider's update run.
 */
package ly.img.android.pesdk.backend.model.state

import ly.img.android.pesdk.backend.model.state.manager.ImglySettings

class ProviderState : ImglySettings() {

  /**
   * Tells the models that provider [name] has new data: "WeatherProvider" dispatches
   * "SmartStickerConfig.WEATHER_PROVIDER_UPDATE".
   */
  fun updateProvider(name: String) {
    settingsHandler.dispatch("SmartStickerConfig." + name.replace(Regex("\\B(?=[A-Z])"), "_").uppercase() + "_UPDATE")
  }
}
