/*
 * Describes one frame by id, name, description, obtain text and image URL.
 */
package com.ixvovex.admin

data class AdminFrame(
    val id: String,
    val name: String,
    val description: String,
    val obtain: String,
    val imageUrl: String
)
