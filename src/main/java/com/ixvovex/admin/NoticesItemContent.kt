/*
 * Renders a full-width button at the top of a lazy list item that sets addState to true when
 * pressed, followed by a 12dp gap before the next content.
 */
package com.ixvovex.admin

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun LazyItemScope.NoticesItemContent(addState: MutableState<Boolean>) {

        // Pressing only sets the flag, and pressing again while it is already true changes
        // nothing, so opening and resetting the add flow is left to whoever owns addState.
        Button(
            onClick = { addState.value = true },
            modifier = Modifier.fillMaxWidth(),
            colors = ButtonDefaults.buttonColors(
                containerColor = TextMain,
                contentColor = Bg
            )
        , content = addNoticeLabel)

        Spacer(Modifier.height(12.dp))
        }
