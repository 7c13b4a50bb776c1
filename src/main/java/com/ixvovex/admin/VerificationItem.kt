/*
 * Draws one tappable row for a user verification entry, reading the user at an index from the view
 * model and storing it in editing when tapped.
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
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

class VerificationItem(
    private val vm: AdminViewModel,
    private val editing: MutableState<AdminUser?>,
) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        // The index must be within vm.verifications, or the lookup throws.
        val u = vm.verifications[index]
        // Clip comes before background so the fill is rounded, and clickable comes before padding
        // so the whole padded area takes taps.
        Row(
            Modifier.fillMaxWidth().clip(RoundedCornerShape(10.dp)).background(Surface)
                .clickable { editing.value = u }
                .padding(12.dp), verticalAlignment = Alignment.CenterVertically
        ) {
            AdminImage(vm.imageUrl(u.avatarUrl), 40.dp)
            Spacer(Modifier.width(10.dp))
            // Weight 1f gives this column the leftover width, which pushes the status label to the
            // right edge.
            Column(Modifier.weight(1f)) {
                Text(u.nickname + "  " + u.handle, color = TextMain, fontSize = 12.5.sp)
                Text(u.verifyStatus, color = TextDim, fontSize = 9.5.sp)
            }
            Text(if (u.verified) "已认证" else "待处理", color = TextSub, fontSize = 10.sp)
        }
        // This gap sits inside the same item, so it adds space below each row.
        Spacer(Modifier.height(8.dp))
    }
}
