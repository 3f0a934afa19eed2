/*
 * Holds one application context for the whole process; getAppResource reads its resources and
 * throws if keepContext never ran.
 */
package ly.img.android

import android.content.Context
import android.content.res.Resources

/**
 * Keeps the application context from the first Context the library is given.
 */
object IMGLY {
  private var appContext: Context? = null

  @JvmStatic
  fun keepContext(context: Context) {
    if (appContext == null) appContext = context.applicationContext ?: context
  }

  @JvmStatic
  fun getAppResource(): Resources = appContext!!.resources
}
