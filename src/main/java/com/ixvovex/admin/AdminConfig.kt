/*
 * Holds app-wide settings with defaults: registration allowed, maintenance off, announcement
 * empty.
 */
package com.ixvovex.admin

data class AdminConfig(
    val appName: String = "欲语",
    val announcement: String = "",
    val maintenance: Boolean = false,
    val allowRegister: Boolean = true,
    val adminKey: String = "ADMIN_KEY_PLACEHOLDER"
)
