/*
 * Immutable record of one history item: prompt, status, optional HTTP code and error, plus title,
 * reply and preview file defaulting to null.
 */
package io.belledex.travelboast.elveria.history

import java.io.File

import com.google.gson.annotations.SerializedName

data class ElveRiaHistoryEntry(
    val id: String,
    val createdAt: Long,
    val prompt: String,
    val status: Status,
    val httpCode: Int?,
    val error: String?,
    val title: String? = null,
    val reply: String? = null,
    val previewFile: File? = null,
) {
    /**
     * Gson reads lowercase JSON values into these constants.
     */
    enum class Status {
        @SerializedName("success") SUCCESS,
        @SerializedName("error") ERROR,
        @SerializedName("welcome") WELCOME,
    }
}
