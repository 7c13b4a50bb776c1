/*
 * Holds a count for each kind of content, each zero unless supplied.
 */
package com.ixvovex.admin

data class AdminDashboard(
    val users: Int = 0,
    val quotes: Int = 0,
    val frames: Int = 0,
    val verifications: Int = 0,
    val banners: Int = 0,
    val notices: Int = 0,
    val likes: Int = 0
)
