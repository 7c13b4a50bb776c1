/*
 * Renders one row of a lazy list of frames, reading the frame at the given index from vm.frames,
 * so the index must be within its bounds. Tapping the row writes that frame into edit, and the
 * trailing text button writes it into grant; whoever owns those two states reacts to the non-null
 * value.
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
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal class FramesScreenItem(private val vm: AdminViewModel, private val edit: MutableState<AdminFrame?>, private val grant: MutableState<AdminFrame?>) {
    @Composable
    fun LazyItemScope.Item(index: Int) {
        val f = vm.frames[index]
        // Keyed on the frame, so the lambda is rebuilt only when a different frame lands at this
        // index and keeps the same click handler across other recompositions.
        val onEdit = remember(f) { { edit.value = f } }
        // Clip comes before background so the fill gets rounded corners, and clickable comes
        // before padding so the padded area also takes taps.
        Row(
            Modifier.fillMaxWidth().clip(RoundedCornerShape(10.dp)).background(Surface).clickable(onClick = onEdit).padding(10.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            AdminImage(vm.imageUrl(f.imageUrl), 52.dp, ContentScale.Fit)
            Spacer(Modifier.width(10.dp))
            // Weight 1f gives the text column all leftover width, which keeps the button pinned to
            // the right edge.
            Column(Modifier.weight(1f)) {
                Text(f.name, color = TextMain, fontSize = 12.5.sp)
                Text(f.description, color = TextDim, fontSize = 9.5.sp, maxLines = 2, overflow = TextOverflow.Ellipsis)
                Text(f.obtain, color = TextSub, fontSize = 9.sp)
            }
            val onGrant = remember(f) { { grant.value = f } }
            TextButton(onClick = onGrant) { Text("赠予", color = Blue, fontSize = 13.sp) }
        }
        // The spacer sits outside the row, so it adds an 8dp gap between list items that is not
        // part of the tappable area.
        Spacer(Modifier.height(8.dp))
    }
}
