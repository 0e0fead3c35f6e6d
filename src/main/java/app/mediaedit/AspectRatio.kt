package app.mediaedit

/** The shape of the editor's crop frame, as width / height. */
enum class AspectRatio(private val value: Float) {
    SQUARE(1f);

    fun ratio() = value
}
