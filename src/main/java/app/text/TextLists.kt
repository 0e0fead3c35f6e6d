package app.text

/**
 * A point's lists (unit types, avatar photos) are kept as one string, the entries joined by "|".
 */
object TextLists {
    fun split(text: String): Array<String> =
        if (text.isEmpty()) emptyArray() else text.split("|").toTypedArray()

    fun join(items: Array<String>): String = items.joinToString("|")
}
