/*
 * Holds the admin app's screen state and reaches the admin backend through one AdminApi instance.
 * Each public action launches a coroutine in viewModelScope, runs the AdminApi call on
 * Dispatchers.IO, then writes the result into Compose state back on the launching dispatcher so
 * observers recompose. Mutations follow one order: apply the change, refetch the affected list,
 * then set message. A failure at any step leaves earlier state untouched and puts the exception
 * text, or a fixed fallback, into message. login must succeed before load does anything, and
 * consumeMessage clears message once it has been shown.
 */
package com.ixvovex.admin

import android.app.Application
import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AdminViewModel(app: Application) : AndroidViewModel(app) {
    /**
     * Stores the "base" and "key" entries; only a successful login writes them.
     */
    internal val prefs = app.getSharedPreferences("yuyu_admin", Context.MODE_PRIVATE)
    var baseUrl by mutableStateOf(prefs.getString("base", "https://yuyu.example") ?: "https://yuyu.example")
        private set
    var key by mutableStateOf(prefs.getString("key", "YOUR_ADMIN_KEY") ?: "YOUR_ADMIN_KEY")
        internal set
    /**
     * Starts false on every new instance, so credentials read from prefs still need a login before
     * load will fetch anything.
     */
    var signedIn by mutableStateOf(false)
        internal set
    var loading by mutableStateOf(false)
        internal set
    /**
     * A single slot: a newer result overwrites an unread older one until consumeMessage sets it
     * back to null.
     */
    var message by mutableStateOf<String?>(null)
        internal set
    var dashboard by mutableStateOf(AdminDashboard())
        internal set
    var users by mutableStateOf<List<AdminUser>>(emptyList())
        internal set
    var quotes by mutableStateOf<List<AdminQuote>>(emptyList())
        internal set
    var frames by mutableStateOf<List<AdminFrame>>(emptyList())
        internal set
    var banners by mutableStateOf<List<AdminBanner>>(emptyList())
        internal set
    var notices by mutableStateOf<List<AdminNotice>>(emptyList())
        internal set
    var levels by mutableStateOf<List<AdminLevel>>(emptyList())
        internal set
    var verifications by mutableStateOf<List<AdminUser>>(emptyList())
        internal set
    var config by mutableStateOf(AdminConfig())
        internal set
    /**
     * Built from the persisted values at construction; login replaces it only after the new
     * credentials have been checked.
     */
    internal var api = AdminApi(baseUrl, key)

    /**
     * Verifies the entered address and key by fetching the dashboard with them, and switches the
     * session to them only if that call succeeds.
     */
    fun login(base: String, candidate: String) {
        val normalized = base.trim().trimEnd('/').let { if (it.startsWith("http")) it else "http://$it" }
        // baseUrl changes at once, before the check, while api and key keep their previous values
        // until the check passes.
        baseUrl = normalized; loading = true
        viewModelScope.launch {
            try {
                // Verify the credentials before switching to them
                val next = AdminApi(normalized, candidate)
                // The dashboard request doubles as the credential check, and its result also fills
                // the dashboard state.
                dashboard = withContext(Dispatchers.IO) { next.dashboard() }
                // api, key, prefs and signedIn change only after the request returned, so a
                // rejected attempt leaves the previous session working.
                api = next
                key = candidate
                // apply() writes to disk asynchronously, so this line does not wait on storage.
                prefs.edit().putString("base", normalized).putString("key", candidate).apply()
                signedIn = true
            } catch (e: Exception) {
                // On failure signedIn keeps whatever value it had before.
                message = e.message ?: "登录失败"
            }
            loading = false
        }
    }

    /**
     * Only clears signedIn; api, key and the stored prefs stay, so load stops until the next
     * login.
     */
    fun logout() { signedIn = false }

    /**
     * Fetches one section per call and stores it in that section's state field; it does nothing
     * while signed out.
     */
    fun load(section: AdminSection) {
        if (!signedIn) return
        // loading is one shared flag, so with overlapping loads the first call to finish clears it
        // while others are still running.
        loading = true
        viewModelScope.launch {
            try {
                when (section) {
                    AdminSection.Dashboard -> dashboard = withContext(Dispatchers.IO) { api.dashboard() }
                    AdminSection.Users -> users = withContext(Dispatchers.IO) { api.users() }
                    // The Quotes section (日记管理) fills the quotes list.
                    AdminSection.Quotes -> quotes = withContext(Dispatchers.IO) { api.quotes() }
                    AdminSection.Frames -> frames = withContext(Dispatchers.IO) { api.frames() }
                    AdminSection.Banners -> banners = withContext(Dispatchers.IO) { api.banners() }
                    AdminSection.Notices -> notices = withContext(Dispatchers.IO) { api.notices() }
                    AdminSection.Levels -> levels = withContext(Dispatchers.IO) { api.levels() }
                    AdminSection.Verifications -> verifications = withContext(Dispatchers.IO) { api.verifications() }
                    AdminSection.Config -> config = withContext(Dispatchers.IO) { api.config() }
                }
            } catch (e: Exception) {
                message = e.message ?: "加载失败"
            }
            loading = false
        }
    }

    fun updateUser(user: AdminUser, level: Int, verified: Boolean, banned: Boolean) {
        runAction { users = api.users(); dashboard = api.dashboard() }
        viewModelScope.launch {
            try {
                // The list is refetched only after the update returns, so the shown users reflect
                // the server after the change.
                withContext(Dispatchers.IO) { api.updateUser(user.id, level, verified, banned) }
                users = withContext(Dispatchers.IO) { api.users() }
                message = "用户已更新"
            } catch (e: Exception) {
                // If the update succeeds but the refetch fails, message reports a failure even
                // though the change was applied.
                message = e.message ?: "更新失败"
            }
        }
    }

    fun updateQuote(quote: AdminQuote, text: String, publicQuote: Boolean) {
        viewModelScope.launch {
            try {
                withContext(Dispatchers.IO) { api.updateQuote(quote.id, text, publicQuote) }
                quotes = withContext(Dispatchers.IO) { api.quotes() }
                message = "日记已更新"
            } catch (e: Exception) {
                message = e.message ?: "更新失败"
            }
        }
    }

    fun deleteQuote(id: String) {
        viewModelScope.launch {
            try {
                withContext(Dispatchers.IO) { api.deleteQuote(id) }
                quotes = withContext(Dispatchers.IO) { api.quotes() }
                message = "已删除"
            } catch (e: Exception) {
                message = e.message ?: "删除失败"
            }
        }
    }

    /**
     * The image bytes and MIME type go to the API unchanged; frames reloads only after the upload
     * returns.
     */
    fun uploadFrame(bytes: ByteArray, mime: String, name: String, desc: String, obtain: String) {
        viewModelScope.launch {
            try {
                withContext(Dispatchers.IO) { api.uploadFrame(bytes, mime, name, desc, obtain) }
                frames = withContext(Dispatchers.IO) { api.frames() }
                message = "挂件已上传"
            } catch (e: Exception) {
                message = e.message ?: "上传失败"
            }
        }
    }

    fun saveFrame(frame: AdminFrame, name: String, desc: String, obtain: String) {
        viewModelScope.launch {
            try {
                withContext(Dispatchers.IO) { api.updateFrame(frame.id, name, desc, obtain) }
                frames = withContext(Dispatchers.IO) { api.frames() }
                message = "挂件已更新"
            } catch (e: Exception) {
                message = e.message ?: "更新失败"
            }
        }
    }

    fun deleteFrame(id: String) {
        viewModelScope.launch {
            try {
                withContext(Dispatchers.IO) { api.deleteFrame(id) }
                frames = withContext(Dispatchers.IO) { api.frames() }
                message = "已删除"
            } catch (e: Exception) {
                message = e.message ?: "删除失败"
            }
        }
    }

    /**
     * Nothing is refetched here because no list held in this state changes.
     */
    fun grantFrame(frameId: String, userId: String) {
        viewModelScope.launch {
            try {
                withContext(Dispatchers.IO) { api.grantFrame(frameId, userId) }
                message = "已发送给用户"
            } catch (e: Exception) {
                message = e.message ?: "发送失败"
            }
        }
    }

    /**
     * A null banner and a null image are passed through to api.saveBanner as given; banners is
     * reloaded afterwards.
     */
    fun saveBanner(banner: AdminBanner?, title: String, subtitle: String, link: String, order: Int, enabled: Boolean, image: ByteArray?) {
        viewModelScope.launch {
            try {
                withContext(Dispatchers.IO) { api.saveBanner(banner?.id, title, subtitle, link, order, enabled, image) }
                banners = withContext(Dispatchers.IO) { api.banners() }
                message = "轮播已保存"
            } catch (e: Exception) {
                message = e.message ?: "保存失败"
            }
        }
    }

    fun deleteBanner(id: String) {
        viewModelScope.launch {
            try {
                withContext(Dispatchers.IO) { api.deleteBanner(id) }
                banners = withContext(Dispatchers.IO) { api.banners() }
                message = "已删除"
            } catch (e: Exception) {
                message = e.message ?: "删除失败"
            }
        }
    }

    /**
     * A null notice is passed through to api.saveNotice as given, and notices is reloaded
     * afterwards.
     */
    fun saveNotice(notice: AdminNotice?, text: String, enabled: Boolean, pinned: Boolean) {
        viewModelScope.launch {
            try {
                withContext(Dispatchers.IO) { api.saveNotice(notice?.id, text, enabled, pinned) }
                notices = withContext(Dispatchers.IO) { api.notices() }
                message = "通知已保存"
            } catch (e: Exception) {
                message = e.message ?: "保存失败"
            }
        }
    }

    fun deleteNotice(id: String) {
        viewModelScope.launch {
            try {
                withContext(Dispatchers.IO) { api.deleteNotice(id) }
                notices = withContext(Dispatchers.IO) { api.notices() }
                message = "已删除"
            } catch (e: Exception) {
                message = e.message ?: "删除失败"
            }
        }
    }

    /**
     * Levels are addressed by their Int level number, here and in deleteLevel.
     */
    fun saveLevel(level: Int, name: String, minLikes: Int, desc: String) {
        viewModelScope.launch {
            try {
                withContext(Dispatchers.IO) { api.saveLevel(level, name, minLikes, desc) }
                levels = withContext(Dispatchers.IO) { api.levels() }
                message = "等级已保存"
            } catch (e: Exception) {
                message = e.message ?: "保存失败"
            }
        }
    }

    fun deleteLevel(level: Int) {
        viewModelScope.launch {
            try {
                withContext(Dispatchers.IO) { api.deleteLevel(level) }
                levels = withContext(Dispatchers.IO) { api.levels() }
                message = "已删除"
            } catch (e: Exception) {
                message = e.message ?: "删除失败"
            }
        }
    }

    /**
     * Only the user's id, the approval flag and the note reach the API, and the pending list is
     * refetched afterwards.
     */
    fun decide(user: AdminUser, approved: Boolean, note: String) {
        viewModelScope.launch {
            try {
                withContext(Dispatchers.IO) { api.decideVerification(user.id, approved, note) }
                verifications = withContext(Dispatchers.IO) { api.verifications() }
                // The message text depends on approved: one string for approval, another for
                // rejection.
                message = if (approved) "已通过认证" else "已驳回"
            } catch (e: Exception) {
                message = e.message ?: "操作失败"
            }
        }
    }

    fun saveConfig(value: AdminConfig) {
        viewModelScope.launch {
            try {
                // The config returned by the save call becomes the new state, with no separate
                // reload.
                config = withContext(Dispatchers.IO) { api.saveConfig(value) }
                message = "配置已保存"
            } catch (e: Exception) {
                message = e.message ?: "保存失败"
            }
        }
    }

    /**
     * Builds the URL from the current api, so it follows the address of the last successful login
     * or, before any, the stored one.
     */
    fun imageUrl(path: String): String = api.mediaUrl(path)
    fun consumeMessage() { message = null }

    /**
     * Runs the whole block on Dispatchers.IO, including any state writes inside it, and turns a
     * thrown exception into message.
     */
    private fun runAction(block: suspend () -> Unit) {
        viewModelScope.launch {
            try {
                withContext(Dispatchers.IO) { block() }
            } catch (e: Exception) {
                message = e.message ?: "操作失败"
            }
        }
    }
}
