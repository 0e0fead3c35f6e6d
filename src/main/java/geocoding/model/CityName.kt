/*
 * One city's name in one language, plus the lowercase words that searches match.
 */
package geocoding.model

public data class CityName(
    public val id: Int,
    public val cityId: Int,
    public val langId: Int,
    public val value: String,
    public val wordsLower: String,
)
