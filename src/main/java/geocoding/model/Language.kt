/*
 * Describes a language by numeric id, code, name and self name.
 */
package geocoding.model

data class Language(
    val id: Int,
    val code: String,
    val name: String,
    val selfName: String,
)
