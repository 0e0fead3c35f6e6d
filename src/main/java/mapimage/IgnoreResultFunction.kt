/*
 * A shared function object that accepts a MapboxImageHolder and does nothing with it.
 */
package mapimage

object IgnoreResultFunction : kotlin.jvm.functions.Function1<MapboxImageHolder, Unit> {
    override fun invoke(holder: MapboxImageHolder) = Unit
}
