/*
 * One country's name in one language. Equality compares all four properties, and hashing is
 * consistent with that.
 */
package geocoding.model

public data class CountryName(
    public val id: Int,
    public val countryId: Int,
    public val value: String,
    public val langId: Int,
) {
    // Hashed and printed in id, countryId, langId, value order.
    override fun hashCode(): Int {
        // Folds the fields with multiplier 31, so instances equal on all four properties always
        // hash alike.
        var result: Int = id.hashCode();
        result = result * 31 + countryId.hashCode();
        result = result * 31 + langId.hashCode();
        return result * 31 + value.hashCode();
    }

    override fun toString(): String =
        "CountryName(id=" + id + ", countryId=" + countryId + ", langId=" + langId + ", value=" + value + ")";
}
