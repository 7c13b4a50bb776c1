/*
 * Immutable value for one quote: its text, author, like count, visibility flag and creation time
 * as text.
 */
package com.ixvovex.admin

data class AdminQuote(
    val id: String,
    val text: String,
    val authorId: String,
    val authorName: String,
    val likes: Int,
    val isPublic: Boolean,
    val createdAt: String
)
