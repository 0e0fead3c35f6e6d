package app.settings

/**
 * Hidden-string machinery of the app, not decoded here: a stand-in whose setting holds an empty
 * string.
 */
object AppSettings {
    class Setting(private val value: Any) {
        fun getValue(): Any = value
    }

    @JvmField
    val staticFieldTarget: Setting = Setting("")
}
