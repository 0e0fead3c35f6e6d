/*
 * One list row; its answer opens only when both optional references are set.
 */
package app.faq

data class QuestionItem(
    val text: String,
    val header: Boolean = false,
    val questionResId: Int? = null,
    val contentPath: String? = null
)
