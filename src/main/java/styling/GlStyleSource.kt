package styling

/**
 * Hidden-string machinery of the app, not decoded here: a stand-in whose setting holds an empty
 * string.
 */
object GlStyleSource {
    class Setting(val value: Any)

    @JvmField
    val expression: Setting = Setting("")
}
