/*
 * Describes where a media item came from; every field is optional, defaulting to null or false.
 */
package app.media2

data class MediaOrigin(
    val copyName: String? = null,
    val galleryUri: String? = null,
    val fingerprint: SourceFingerprint? = null,
    val resultName: String? = null,
    val packedAlpha: Boolean = false,
)
