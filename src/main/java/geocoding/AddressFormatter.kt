/*
 * Builds display text for search results. formatAddress picks a list of address components for a
 * format style and maps each one to its field. It drops null and empty values and joins the rest
 * with commas; a non-empty leading street is followed by a space instead. describeSuggestion and
 * isCountrySuggestion derive a description and a country flag from a suggestion.
 */
package geocoding

import java.util.Locale

internal fun kj.c_2?.formatAddress(): String {
    // A null receiver yields an empty string rather than failing.
    if (this == null) return ""

    val parts: List<kj.c_2.b_2>
    val style: kj.c_2.c_3 = kj.c_2.c_3.b_2

    val street = this.a
    val countryCode = this.y

    // The chosen style decides which components the join below reads, and in what order.
    parts = when (style) {
        kj.c_2.c_3.d_2 -> {
            listOf()
        }
        kj.c_2.c_3.c_4 -> {
            // The code is lowercased with the default locale before the membership test, and a
            // null code takes the else list.
            if (countryCode != null &&
                listOf<String>().contains(countryCode.lowercase(Locale.getDefault()))
            ) {
                listOf()
            } else {
                listOf()
            }
        }
        kj.c_2.c_3.b_2 -> {
            listOf()
        }
        kj.c_2.c_3.a_2 -> {
            listOf()
        }
        else -> {
            val styleClass = kj.c_2.c_3.b_2::class.java
            error(
                "Unknown FormatStyle subclass: " +
                    (if (styleClass.isAnonymousClass) styleClass.name else styleClass.simpleName) + "."
            )
        }
    }

    // Example: parts [b, c] with street "Main St 5" and c-field "Springfield" give "Main St 5
    // Springfield", and any further parts are comma-joined after that. If every value is null or
    // empty, takeIf yields null and the function returns "".
    val str = parts
        .mapNotNull {
            when (it) {
                kj.c_2.b_2.b -> street
                kj.c_2.b_2.c -> this.b
                kj.c_2.b_2.d -> this.c
                kj.c_2.b_2.e -> this.d
                kj.c_2.b_2.f -> this.e
                kj.c_2.b_2.g -> this.f
                kj.c_2.b_2.h -> this.w
                kj.c_2.b_2.i -> this.x
                kj.c_2.b_2.j -> countryCode
                else -> error("Can't find SearchAddress property for $it.")
            }
        }
        .filter { it.isNotEmpty() }
        .takeIf { it.isNotEmpty() }
        ?.let { values ->
            val first = parts.first()

            // A leading non-empty first component is separated by a space instead of a comma
            if (first == kj.c_2.b_2.b && !street.isNullOrEmpty()) {
                // A lone street component is returned as is, with no separator.
                if (parts.size == 1) values.first()
                else "${values.first()} ${values.drop(1).joinToString(", ")}"
            } else values.joinToString(", ")
        }

    return str ?: ""
}

/**
 * Uses the suggestion's own description when it is non-empty, otherwise the
 * CountryCodes.countryNames entry for b, or "" when neither exists.
 */
internal fun kj.f_2.describeSuggestion(): String {
    val description = this.K?.G ?: ""
    return if (description.isNotEmpty()) description
    else CountryCodes.countryNames[this.b] ?: ""
}

/**
 * Either kind form counts: a single type equal to COUNTRY, or a collection containing COUNTRY; any
 * other kind gives false.
 */
internal fun kj.f_2.isCountrySuggestion(): Boolean {
    return when (val kind = a()) {
        is kj.g_2.c_2 -> {
            kind.a.type == kj.e_2.COUNTRY
        }
        is kj.g_2.e_2 -> {
            kind.a().contains(kj.e_2.COUNTRY)
        }

        else -> false
    }
}
