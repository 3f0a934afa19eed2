/*
 * Pools Matrix objects the same way: obtain takes the last recycled one, or a new one, and resets
 * it to identity before handing it out.
 */
package ly.img.android.pesdk.backend.model.chunk

import android.graphics.Matrix

/**
 * A Matrix taken from a small pool with [obtain] and given back with [recycle].
 */
class Transformation private constructor() : Matrix() {

  fun recycle() = synchronized(pool) { pool.add(this) }

  companion object {
    private val pool = ArrayDeque<Transformation>()

    @JvmStatic
    fun obtain() = (synchronized(pool) { pool.removeLastOrNull() } ?: Transformation()).apply { reset() }
  }
}
