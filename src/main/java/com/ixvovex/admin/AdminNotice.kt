/*
 * Holds one notice's text, enabled and pinned flags, and createdAt string.
 */
package com.ixvovex.admin

data class AdminNotice(
    val id: String,
    val text: String,
    val enabled: Boolean,
    val pinned: Boolean,
    val createdAt: String
)
