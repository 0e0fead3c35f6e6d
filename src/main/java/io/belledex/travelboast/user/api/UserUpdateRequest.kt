/*
 * Holds a user's id, closed flag, moderation value, and nullable name and profile picture fields.
 */
package io.belledex.travelboast.user.api

data class UserUpdateRequest(
    val id: Int,
    val closed: Boolean,
    val moderation: Moderation,
    val username: String?,
    val displayName: String?,
    val profilePictureUuid: String?,
    val profilePictureUrl: String?
)
