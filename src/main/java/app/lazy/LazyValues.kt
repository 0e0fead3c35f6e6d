package app.lazy

import v.j_2

object LazyValues {
  /**
   * Created from a block that yields null.
   */
  val emptyLazy = j_2.b { null }
}
