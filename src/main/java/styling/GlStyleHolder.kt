package styling

/**
 * Hidden-string machinery of the app, not decoded here: a stand-in that holds a value and a
 * result, and whose execute() does nothing.
 */
class GlStyleHolder {
    var value: String = ""
    var result: Any? = null

    fun execute() {}
}
