/*
 * Immutable per-user record: profile fields, level, provider, verification and ban flags,
 * verification status and note, plus quote and follower counts.
 */
package com.ixvovex.admin

data class AdminUser(
    val id: String,
    val nickname: String,
    val handle: String,
    val avatarUrl: String,
    val level: Int,
    val provider: String,
    val verified: Boolean,
    val banned: Boolean,
    val verifyStatus: String,
    val verifyNote: String,
    val quoteCount: Int,
    val followers: Int
)
