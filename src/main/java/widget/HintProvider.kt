package widget

/** A view whose hint the text fields inside it take. */
interface HintProvider {
    val hint: CharSequence?
}
