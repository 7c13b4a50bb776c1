/*
 * Renders one admin level as a rounded, tappable row showing the level number, name, minLikes and
 * description of the entry at index in vm.levels. Tapping the row writes that level into
 * editing for the caller to act on, while the delete icon calls vm.deleteLevel.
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
import androidx.compose.foundation.layout.size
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

@Composable
fun LazyItemScope.LevelsItemContent(index: Int, vm: AdminViewModel, editing: MutableState<AdminLevel?>) {
    // index must be valid for vm.levels or this throws; both click handlers capture this same l,
    // so they always act on the level that was drawn.
    val l = vm.levels[index]
        Row(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(10.dp)).background(Surface)
            .clickable { editing.value = l }.padding(12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column(Modifier.weight(1f)) {
                Text("Lv.${l.level}  ${l.name}", color = TextMain, fontSize = 12.5.sp)
                Text(
                    "${l.minLikes} 获赞 · ${l.description}",
                    color = TextDim,
                    fontSize = 9.5.sp
                )
            }
            Icon(
                Icons.Rounded.Delete,
                "删除",
                tint = TextDim,
                modifier = Modifier.size(18.dp).clickable { vm.deleteLevel(l.level) })
        }
        Spacer(Modifier.height(8.dp))
        }
