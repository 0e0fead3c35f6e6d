/*
 * Joins text parts into one string and makes the range of each ActionLinkPart clickable, running
 * its action on tap. splitLinkText splits a string at its first '<' and first '>' into the text
 * before, inside and after those markers.
 */
package app.ui

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

fun Context.buildLinkedText(vararg parts: LinkPart): SpannableString {
    val texts = parts.map {
        when (val content = it.content) {
            is PlainTextPart -> content.text
            is ProfileActions -> getString(content.textRes)
        }
    }
    val builder = SpannableString(texts.joinToString(""))

    var start = 0
    var end = 0

    // start and end bound the current part's text in the joined string; parts "Hi " and "link"
    // give the second part the range 3 to 7.
    texts.zip(parts.take(texts.size)).map { (text, part) -> part to text }.forEach { (part, text) ->
        end += text.length

        if (part is ActionLinkPart) {
            builder.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    part.action()
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    // Keeps the link color and other default link styling but removes the
                    // underline.
                    ds.isUnderlineText = false
                }
            }, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }

        start += text.length
    }
    return builder
}

fun String.splitLinkText(): Triple<String, String, String> {
    val linkStart = indexOf('<')
    val linkEnd = indexOf('>')

    // A '>' that comes before the first '<' is handled the same way as missing markers.
    return if (linkStart == -1 || linkEnd == -1 || linkEnd < linkStart) {
        // no link markers: the whole text is the middle part
        Triple("", this, "")
    } else {
        // For example, "Tap <here> now" gives "Tap ", "here" and " now".
        Triple(substring(0, linkStart), substring(linkStart + 1, linkEnd), substring(linkEnd + 1))
    }
}
