/*
 * Wraps composables in one fixed dark Material 3 color scheme of near-black surfaces and light
 * grey text, whatever the system's light or dark setting.
 */
package com.ixvovex.admin.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Built once at file level; any role not listed keeps darkColorScheme's default.
 */
private val colors = darkColorScheme(
    primary = Color(0xFFF2F2F2),
    onPrimary = Color(0xFF111111),
    background = Color(0xFF0E0E0E),
    onBackground = Color(0xFFF2F2F2),
    surface = Color(0xFF171717),
    onSurface = Color(0xFFF2F2F2),
    surfaceVariant = Color(0xFF202020),
    onSurfaceVariant = Color(0xFFA0A0A0),
    outline = Color(0xFF2B2B2B),
)

@Composable
fun AdminTheme(content: @Composable () -> Unit) {
    MaterialTheme(colorScheme = colors, content = content)
}
