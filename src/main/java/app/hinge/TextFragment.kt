package app.hinge

/**
 * Holds one fixed string as a TextSource.
 */
class TextFragment(val text: String) : TextSource()
