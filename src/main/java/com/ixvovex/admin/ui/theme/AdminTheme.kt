/*
 * Wraps composables in one fixed dark Material 3 color scheme of near-black surfaces and light
 * grey text, whatever the system's light or dark setting.
 */
package com.ixvovex.admin.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.ixvovex.admin.Bg
import com.ixvovex.admin.Surface
import com.ixvovex.admin.TextMain
import com.ixvovex.admin.TextSub

/**
 * Built once at file level; any role not listed keeps darkColorScheme's default.
 */
private val colors = darkColorScheme(
    primary = TextMain,
    onPrimary = Color(0xFF111111),
    background = Bg,
    onBackground = TextMain,
    surface = Surface,
    onSurface = TextMain,
    surfaceVariant = Color(0xFF202020),
    onSurfaceVariant = TextSub,
    outline = Color(0xFF2B2B2B),
)

@Composable
fun AdminTheme(content: @Composable () -> Unit) {
    MaterialTheme(colorScheme = colors, content = content)
}
