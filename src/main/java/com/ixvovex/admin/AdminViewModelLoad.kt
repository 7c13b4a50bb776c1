/*
 * Fetches one admin section's data and hands it to the matching AdminViewModel setter. Any
 * exception is shown as a message instead. The loading flag is cleared in every case, whether the
 * fetch succeeds or fails.
 */
package com.ixvovex.admin

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun AdminViewModel.loadSection(section: AdminSection) {
    try {
        when (section) {
            // Each api call runs on the IO dispatcher, and withContext returns to the caller's
            // context before the setter receives the result.
            AdminSection.Dashboard -> dashboard = withContext(Dispatchers.IO) { api.dashboard() }
            AdminSection.Users -> users = withContext(Dispatchers.IO) { api.users() }
            AdminSection.Quotes -> quotes = withContext(Dispatchers.IO) { api.quotes() }
            AdminSection.Frames -> frames = withContext(Dispatchers.IO) { api.frames() }
            AdminSection.Banners -> banners = withContext(Dispatchers.IO) { api.banners() }
            AdminSection.Notices -> notices = withContext(Dispatchers.IO) { api.notices() }
            AdminSection.Levels -> levels = withContext(Dispatchers.IO) { api.levels() }
            AdminSection.Verifications -> verifications = withContext(Dispatchers.IO) { api.verifications() }
            AdminSection.Config -> config = withContext(Dispatchers.IO) { api.config() }
        }
    } catch (error: Exception) {
        // An exception without a message falls back to a fixed failure text.
        message = error.message ?: "加载失败"
    } finally { loading = false }
}
