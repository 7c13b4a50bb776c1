/*
 * Sends admin edits for banners, notices, frames, levels and config to AdminApi from a ViewModel.
 * Every save goes through runAction, which launches a coroutine and runs the work on the IO
 * dispatcher. Most saves call the api save method first and then request the matching list.
 */
package com.ixvovex.admin

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AdminViewModel(private val api: AdminApi) : ViewModel() {
    // Runs the block on the IO dispatcher and swallows any failure.
    fun runAction(block: suspend () -> Unit) {
        // Launched in viewModelScope, so unfinished work is cancelled when the ViewModel is
        // cleared.
        viewModelScope.launch {
            // If the save throws, the list request after it never runs and the error ends here.
            runCatching { withContext(Dispatchers.IO) { block() } }
        }
    }

    /**
     * A null banner passes a null id to api.saveBanner.
     */
    fun saveBanner(banner: AdminBanner?, title: String, subtitle: String, link: String, order: Int, enabled: Boolean, image: ByteArray?) = runAction {
        withContext(Dispatchers.IO) { api.saveBanner(banner?.id, title, subtitle, link, order, enabled, image) }
        withContext(Dispatchers.IO) { api.banners() }
    }

    fun saveNotice(notice: AdminNotice?, text: String, enabled: Boolean, pinned: Boolean) = runAction {
        withContext(Dispatchers.IO) { api.saveNotice(notice?.id, text, enabled, pinned) }
        withContext(Dispatchers.IO) { api.notices() }
    }

    fun saveFrame(frame: AdminFrame, name: String, desc: String, obtain: String) = runAction {
        withContext(Dispatchers.IO) { api.updateFrame(frame.id, name, desc, obtain) }
        withContext(Dispatchers.IO) { api.frames() }
    }

    fun saveLevel(level: Int, name: String, minLikes: Int, desc: String) = runAction {
        withContext(Dispatchers.IO) { api.saveLevel(level, name, minLikes, desc) }
        withContext(Dispatchers.IO) { api.levels() }
    }

    fun saveConfig(value: AdminConfig) = runAction {
        withContext(Dispatchers.IO) { api.saveConfig(value) }
    }
}
