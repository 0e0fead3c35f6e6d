/*
 * Copies a MyUser, keeping every field except updateRequest, which becomes null.
 */
package io.belledex.travelboast.user.api

fun MyUser.copyWithNoUpdateRequest(): MyUser {
    return MyUser(userId, username, displayName, profilePictureUuid, profilePictureUrl, null, stats, cloudStorage, serviceGroups)
}
