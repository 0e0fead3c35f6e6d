package app.hinge

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

/**
 * 生成一个由字符串片段构成的链接文本.<br>
 * Generate a text with links based on a list of string fragments.
 * Fragments that are [ClickableTextPart]s become clickable spans without underline.
 */
fun buildClickableText(
    context: Context,
    vararg fragments: TextPart,
): SpannableString {
    // Any TextPart whose fragment is neither TextFragment nor StringResFragment throws here,
    // before any span is built.
    val textStrFragmentsList: List<String> = fragments.map { part: TextPart ->
        when (val baseFragment = part.fragment) {
            is TextFragment -> baseFragment.text
            is StringResFragment -> context.getString(baseFragment.resId)
            else -> throw NoWhenBranchMatchedException()
        }
    }
    // 最终字符串合并为单一的 SpannableString
    // Merge final text fragments to SpannableString
    val zipTextFragmentList: List<Pair<TextPart, String>> = fragments.zip(textStrFragmentsList)
    val finalStr = SpannableString(textStrFragmentsList.joinToString(""))
    // 设置 ClickableSpan
    // Set ClickableSpan
    var endIndex: Int = 0
    var startIndex: Int = 0
    // Span ranges are cumulative offsets into the joined text. For "Read " followed by a clickable
    // "terms", the span covers [5, 10). An empty clickable fragment gives a zero-length span.
    for ((span: TextPart, str: String) in zipTextFragmentList) {
        endIndex += str.length
        if (span is ClickableTextPart) {
            // INCLUSIVE_EXCLUSIVE grows the span for text inserted at its start but not for text
            // inserted at its end.
            finalStr.setSpan(
                object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        span.action.invoke()
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        // super applies the link colour. Only the underline is removed afterwards.
                        super.updateDrawState(ds)
                        ds.isUnderlineText = false
                    }
                },
                startIndex,
                endIndex,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE,
            )
        }
        startIndex += str.length
    }
    return finalStr
}

/**
 * 返回一个三元组, 返回的数值顺序从左到右, 依次为需要紧贴左侧的文本, 需要包起来的文本, 需要紧贴右侧的文本.<br>
 * Divide a tagged string to 3 fragments
 * ## 例子<br>Example
 * ~~~kotlin
 * parseTaggedText("a<b>c") == Triple("a", "b", "c")
 * parseTaggedText("Full Text") == Triple("", "Full Text", "")
 * ~~~
 */
fun parseTaggedText(text: String): Triple<String, String, String> {
    // Only the first '<' and the first '>' count. "a<b>c<d>" gives ("a", "b", "c<d>").
    var startIndex: Int = text.indexOf('<')
    var endIndex: Int = text.indexOf('>')
    // A missing bracket, or '>' before '<' as in ">x<", leaves the whole text as the centre part.
    if ((startIndex == -1) || (endIndex == -1) || (startIndex > endIndex)) {
        return Triple("", text, "")
    }
    val startStr: String = text.substring(startIndex = 0, endIndex = startIndex)
    startIndex += 1
    // "<>" gives an empty centre, and both side parts are empty too.
    val centerStr: String = text.substring(startIndex, endIndex)
    endIndex += 1
    val endStr: String = text.substring(startIndex = endIndex)
    return Triple(startStr, centerStr, endStr)
}
