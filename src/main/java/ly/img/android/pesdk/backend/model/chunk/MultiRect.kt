/*
 * Reuses RectF objects through one shared, synchronized, unbounded pool. obtain takes the most
 * recently recycled rect, or makes a new one, and always empties it before setting its edges.
 */
package ly.img.android.pesdk.backend.model.chunk

import android.graphics.RectF

/**
 * A RectF taken from a small pool with [obtain] and given back with [recycle].
 */
class MultiRect private constructor() : RectF() {

  val width get() = width()
  val height get() = height()

  /**
   * Don't touch the rect after this, because a later obtain may hand it out again.
   */
  fun recycle() = synchronized(pool) { pool.add(this) }

  companion object {
    private val pool = ArrayDeque<MultiRect>()

    @JvmStatic
    fun obtainEmpty() = (synchronized(pool) { pool.removeLastOrNull() } ?: MultiRect()).apply { setEmpty() }

    @JvmStatic
    fun obtain(left: Float, top: Float, right: Float, bottom: Float) = obtainEmpty().apply { set(left, top, right, bottom) }

    @JvmStatic
    fun obtain(left: Int, top: Int, right: Int, bottom: Int) =
        obtain(left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat())
  }
}
