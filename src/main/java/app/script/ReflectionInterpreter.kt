package app.script

/**
 * Hidden-string machinery of the app, not decoded here: a stand-in whose evaluate gives back its
 * input unchanged.
 */
class ReflectionInterpreter {
    var variables: HashMap<String, Any?> = HashMap()

    fun evaluate(expression: String): Any = expression
}
