/*
 * Caches a sticker layer's bitmap. The first read of content renders it from the source and keeps
 * it, and setting stickerConfig drops the cache so the next read renders again.
 */
package ly.img.android.pesdk.backend.model.state.layer

import android.graphics.Bitmap
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings

/**
 * A sticker layer. Its content is rendered from the sticker's source and kept until [stickerConfig]
 * is set again.
 */
class ImageStickerLayerSettings(stickerConfig: StickerConfig) : ImglySettings() {

  class StickerConfig(val stickerSource: ImageSource)

  var stickerConfig = stickerConfig
    set(value) {
      field = value
      renderedContent = null
    }

  private var renderedContent: Bitmap? = null

  /**
   * A null render is not kept, so it is tried again on every read.
   */
  val content: Bitmap?
    get() = renderedContent ?: stickerConfig.stickerSource.bitmap.also { renderedContent = it }
}
