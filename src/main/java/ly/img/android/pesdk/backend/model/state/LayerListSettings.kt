/*
 * Keeps layers in insertion order behind a read-write lock. addLayer takes the write lock itself,
 * while readers of layerSettingsList must hold the read lock through the acquire and release pair.
 */
package ly.img.android.pesdk.backend.model.state

import ly.img.android.pesdk.backend.model.state.manager.ImglySettings
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.write

class LayerListSettings : ImglySettings() {
  private val lock = ReentrantReadWriteLock()
  private val layers = ArrayList<ImglySettings>()

  /**
   * Read it between [acquireLayerReadLock] and [releaseLayerReadLock].
   */
  val layerSettingsList: List<ImglySettings> get() = layers

  fun addLayer(layer: ImglySettings) = lock.write { layers += layer }

  fun acquireLayerReadLock() = lock.readLock().lock()

  fun releaseLayerReadLock() = lock.readLock().unlock()
}
