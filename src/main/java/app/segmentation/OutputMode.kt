package app.segmentation

/**
 * What a cut-out video's frames hold: the picture with its subject's alpha as grey beside it
 * (the left half colour, the right half alpha), or the subject alone on black.
 */
enum class OutputMode {
    PACKED_ALPHA,
    BLACK_BACKGROUND,
}
