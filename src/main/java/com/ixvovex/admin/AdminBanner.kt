/*
 * Holds one banner's display fields, its order value and an enabled flag.
 */
package com.ixvovex.admin

data class AdminBanner(
    val id: String,
    val title: String,
    val subtitle: String,
    val imageUrl: String,
    val link: String,
    val order: Int,
    val enabled: Boolean
)
