/*
 * Holds post, like and view totals plus follower and following counts.
 */
package io.belledex.travelboast.user.api

data class PostStats(
    val totalPosts: Int,
    val totalLikes: Int,
    val totalViews: Int,
    val followers: Int,
    val following: Int
)
