/*
 * Optional username, display name and picture file to change; each defaults to null.
 */
package io.belledex.travelboast.user.api

import java.io.File

data class UpdateMyUser(
    val username: String? = null,
    val displayName: String? = null,
    val profilePicture: File? = null)
