/*
 * Stores every delegated property of a state model in one list indexed by declaration order, so
 * clone and writeToParcel work on that list and not field by field. A model built from a Parcel
 * reads each persistent value as its delegate is created. writeToParcel must therefore write them
 * in declaration order.
 */
package ly.img.android.pesdk.backend.model.state.manager

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Base of the state models. Values declared with [value] are kept per instance; the persistent ones
 * go through a Parcel, in declaration order.
 */
abstract class ImglySettings @JvmOverloads constructor(private val parcel: Parcel? = null) : Parcelable, Cloneable {

  lateinit var settingsHandler: StateHandler

  private var values = ArrayList<Any?>()
  private val persistentIndices = ArrayList<Int>()

  @Suppress("UNUSED_PARAMETER", "UNCHECKED_CAST")
  protected fun <T> value(
      default: T,
      persistent: Boolean = false,
      revertStrategy: RevertStrategy = RevertStrategy.PRIMITIVE,
      isHasChangesMarker: Boolean = false
  ): ReadWriteProperty<ImglySettings, T> {
    // The slot is the property's position among value() calls. The delegate reads thisRef's list,
    // so it also reads a clone's copied list.
    val index = values.size
    if (persistent) persistentIndices += index
    values += if (persistent && parcel != null) parcel.readValue(javaClass.classLoader) else default
    return object : ReadWriteProperty<ImglySettings, T> {
      override fun getValue(thisRef: ImglySettings, property: KProperty<*>) = thisRef.values[index] as T
      override fun setValue(thisRef: ImglySettings, property: KProperty<*>, value: T) {
        thisRef.values[index] = value
      }
    }
  }

  fun <T : ImglySettings> getStateModel(type: Class<T>) = settingsHandler.getStateModel(type)

  /**
   * A new instance of this class with a copy of the values and the same handler.
   */
  public override fun clone(): Any = javaClass.getDeclaredConstructor().newInstance().also {
    // The new instance's own defaults are replaced by a shallow copy: the list is new, but the
    // values in it are shared.
    it.values = ArrayList(values)
    if (::settingsHandler.isInitialized) it.settingsHandler = settingsHandler
  }

  override fun writeToParcel(dest: Parcel, flags: Int) {
    for (index in persistentIndices) dest.writeValue(values[index])
  }

  override fun describeContents() = 0
}
