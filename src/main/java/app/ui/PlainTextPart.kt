/*
 * Holds a fixed string that buildLinkedText uses as-is, with no resource lookup.
 */
package app.ui

import androidx.compose.ui.platform.w_2

class PlainTextPart(val text: String) : w_2()
