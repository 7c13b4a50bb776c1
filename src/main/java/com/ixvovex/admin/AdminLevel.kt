/*
 * Pairs a numeric level with its name, description and minLikes threshold.
 */
package com.ixvovex.admin

data class AdminLevel(
    val level: Int,
    val name: String,
    val minLikes: Int,
    val description: String
)
