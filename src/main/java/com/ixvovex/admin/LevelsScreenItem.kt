/*
 * Renders a full-width button as a lazy-list item that sets addLevel to true when pressed,
 * followed by a 12dp gap before the next items.
 */
package com.ixvovex.admin

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

internal class LevelsScreenItem(private val addLevel: MutableState<Boolean>) {
    @Composable
    fun LazyItemScope.Item() {
        // With no key, this lambda is created once, and it stays correct because addLevel is fixed
        // for the instance.
        val onClick = remember { { addLevel.value = true } }
        // buttonColors takes container then content colour, so TextMain fills the button and Bg
        // colours its label.
        Button(onClick, Modifier.fillMaxWidth(), colors = ButtonDefaults.buttonColors(TextMain, Bg)) {
            Text("+ 新增等级", fontWeight = FontWeight.ExtraBold)
        }
        Spacer(Modifier.height(12.dp))
    }
}
