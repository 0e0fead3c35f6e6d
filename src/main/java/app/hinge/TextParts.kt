package app.hinge

import androidx.annotation.StringRes

/** What a part of a linked text shows: a [TextFragment] or a [StringResFragment]. */
abstract class TextSource

/** The text of a string resource. */
class StringResFragment(@StringRes val resId: Int) : TextSource()

/** One part of a text that [buildClickableText] joins. */
open class TextPart(val fragment: TextSource)

/** A part that runs [action] when tapped. */
class ClickableTextPart(fragment: TextSource, val action: () -> Unit) : TextPart(fragment)
