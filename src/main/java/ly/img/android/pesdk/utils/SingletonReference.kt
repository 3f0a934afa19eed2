/*
 * Reads go through a synchronized Lazy; forceDestroy swaps in a new one, so the next read runs the
 * initializer again.
 */
package ly.img.android.pesdk.utils

import kotlin.reflect.KProperty

/**
 * Property delegate that builds its value on first read, and again after [forceDestroy].
 */
class SingletonReference<T>(private val initializer: () -> T) {
  @Volatile
  private var instance = lazy(initializer)

  operator fun getValue(thisRef: Any?, property: KProperty<*>): T = instance.value

  fun forceDestroy() {
    instance = lazy(initializer)
  }
}
