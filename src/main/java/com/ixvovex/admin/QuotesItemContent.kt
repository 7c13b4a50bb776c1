/*
 * Draws one entry of the admin quote list as a rounded card showing the quote text, author,
 * creation time, like count and visibility. Each call reads the quote at the given index from the
 * view model's quotes. Tapping the card stores that quote in the shared editing state, and the
 * delete icon passes its id to vm.deleteQuote.
 */
package com.ixvovex.admin

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

class QuotesItemContent(
    private val vm: AdminViewModel,
    private val editing: MutableState<AdminQuote?>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must be valid for vm.quotes at the moment of composition, so the list's item
        // count has to match this list.
        val q = vm.quotes[index]

        // Clipping comes before the background and the click handler, so both the fill and the
        // ripple follow the rounded corners. Padding comes last, so the padded area is tappable
        // too.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(10.dp))
                .background(Surface)
                .clickable(onClick = remember(q) {{ editing.value = q }})
                .padding(12.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                q.text,
                fontSize = 12.sp,
                color = TextMain,
                maxLines = 3,
                overflow = TextOverflow.Ellipsis
            )
            Spacer(Modifier.height(6.dp))
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
                // A weight of 1 gives this text all the leftover width, which pushes the
                // visibility label and the icon to the row's end.
                Text(
                    "${q.authorName} · ${q.createdAt} · ${q.likes} 赞",
                    fontSize = 9.5.sp, color = TextDim, modifier = Modifier.weight(1f)
                )
                Text(if (q.isPublic) "公开" else "私密", fontSize = 9.5.sp, color = TextSub)
                Spacer(Modifier.width(10.dp))
                // The icon's own click handler takes the tap, so tapping it deletes the quote
                // without also opening it for editing.
                Icon(
                    Icons.Rounded.Delete,
                    "删除",
                    tint = TextDim,
                    modifier = Modifier
                        .size(18.dp)
                        .clickable(onClick = remember(vm, q) {{ vm.deleteQuote(q.id) }})
                )
            }
        }
        // This spacer sits outside the card, so it separates one entry from the next.
        Spacer(Modifier.height(8.dp))
    }
}
