/*
 * Renders one row of the admin user list from the user at the given index in the view model's
 * users list, showing avatar, names, stats and a status label. Tapping the row writes that user
 * into the shared editing state, so whoever holds that state sees which user to edit.
 */
package com.ixvovex.admin

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal class UsersScreenItemContent(
    private val vm: AdminViewModel,
    private val editing: MutableState<AdminUser?>
) {
    @Composable
    fun LazyItemScope.UsersScreenItem(index: Int) {
        // Indexes vm.users directly, so the caller must pass an index within its bounds; the
        // captured user is also what the click handler stores.
        val u = vm.users[index]
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(10.dp))
                .background(Surface)
                // Tapping a row opens the user for editing
                .clickable { editing.value = u }
                .padding(12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            AdminImage(vm.imageUrl(u.avatarUrl), 42.dp)
            Spacer(Modifier.width(10.dp))
            // Weight 1f gives the text column all remaining width, keeping the status label at the
            // row's end.
            Column(Modifier.weight(1f)) {
                Text("${u.nickname}  ${u.handle}", color = TextMain, fontSize = 13.sp)
                Text(
                    "Lv.${u.level} · ${u.provider} · ${u.quoteCount} 篇 · ${u.followers} 粉丝",
                    color = TextDim,
                    fontSize = 10.sp
                )
            }
            Text(
                when {
                    u.banned -> "封禁"
                    u.verified -> "已认证"
                    u.verifyStatus == "pending" -> "待认证"
                    else -> "正常"
                },
                color = if (u.banned) Color(0xFFD08080) else TextSub,
                fontSize = 10.sp
            )
        }
        // Spacer sits outside the row, adding the gap between list items.
        Spacer(Modifier.height(8.dp))
    }
}
