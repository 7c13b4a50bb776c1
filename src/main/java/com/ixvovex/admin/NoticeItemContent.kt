/*
 * Renders one notice from the view model's list as a rounded card inside a lazy list item. Tapping
 * the card stores that notice in the shared edit state, and tapping the trash icon asks the view
 * model to delete it by id.
 */
package com.ixvovex.admin

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal class NoticeItemContent(
    private val vm: AdminViewModel,
    private val editState: MutableState<AdminNotice?>
) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        // The index must be within vm.notices, and the notice read here is the one that both click
        // handlers capture.
        val n = vm.notices[index]
        Column(
            Modifier.fillMaxWidth().clip(RoundedCornerShape(10.dp)).background(Surface)
                .clickable { editState.value = n }.padding(12.dp)
        ) {
            // Announcement text
            Text(n.text, color = TextMain, fontSize = 12.sp)
            Spacer(Modifier.height(5.dp))
            Row(verticalAlignment = Alignment.Top) {
                // The label shows the enabled or disabled state and the pinned or normal state.
                // weight(1f) lets it take the spare width so the icon sits at the row's end.
                Text(
                    (if (n.enabled) "启用" else "停用") + " · " + (if (n.pinned) "置顶" else "普通"),
                    color = TextDim, fontSize = 9.5.sp, modifier = Modifier.weight(1f)
                )
                // Taps on the icon are taken by its own clickable, so they delete the notice and
                // do not set the edit state.
                Icon(Icons.Rounded.Delete, "删除",
                    Modifier.size(18.dp).clickable { vm.deleteNotice(n.id) },
                    tint = TextDim)
            }
        }
        // This spacer sits outside the clipped Column, so the gap between cards has no background.
        Spacer(Modifier.height(8.dp))
    }
}
