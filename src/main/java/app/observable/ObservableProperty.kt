/*
 * Serves as a property delegate that stores one value and lets subclasses veto or react to each
 * assignment through two hooks called around the write.
 */
package app.observable

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

abstract class ObservableProperty<V>(initialValue: V) : ReadWriteProperty<Any?, V> {
  private var value: V = initialValue

  override fun getValue(thisRef: Any?, property: KProperty<*>): V = value

  override fun setValue(thisRef: Any?, property: KProperty<*>, value: V) {
    val oldValue = this.value
    // When beforeChange returns false, the old value is kept and afterChange is not called.
    if (!beforeChange(property, oldValue, value)) return

    this.value = value
    afterChange(property, oldValue, value)
  }

  open fun beforeChange(
    property: KProperty<*>,
    oldValue: V,
    newValue: V
  ): Boolean = true

  open fun afterChange(property: KProperty<*>, oldValue: V, newValue: V) = Unit

  override fun toString(): String = "ObservableProperty(value=$value)"
}
