/*
 * Pairs the storage used with the storage limit, both as Long values.
 */
package io.belledex.travelboast.user.api

data class UserCloudStorage(
    val spaceUsed: Long,
    val spaceLimit: Long
)
