/*
 * Pairs a moderation status with an optional reason text.
 */
package io.belledex.travelboast.user.api

data class Moderation(
    val status : ModerationStatusEnum,
    val reason : String?
)
