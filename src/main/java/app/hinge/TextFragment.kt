package app.hinge

import androidx.fragment.app.w_2

/**
 * Holds the text passed at construction as a read-only property.
 */
class TextFragment(val text: String) : w_2()
