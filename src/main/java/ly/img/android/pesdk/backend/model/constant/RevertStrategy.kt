/*
 * The single revert strategy and the default that ImglySettings.value takes.
 */
package ly.img.android.pesdk.backend.model.constant

enum class RevertStrategy { PRIMITIVE }
