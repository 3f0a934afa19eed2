/*
 * Blocks the calling thread until a block has run on the main looper; an exception from the block
 * comes back from task.get wrapped in ExecutionException.
 */
package ly.img.android.pesdk.utils

import android.os.Handler
import android.os.Looper
import java.util.concurrent.FutureTask

object ThreadUtils {
  /**
   * Runs [block] on the main thread and returns when it has run: at once when already there.
   */
  @JvmStatic
  fun syncWithMainThread(block: () -> Unit) {
    if (Looper.myLooper() == Looper.getMainLooper()) return block()
    val task = FutureTask(block)
    Handler(Looper.getMainLooper()).post(task)
    task.get()
  }
}
