/*
 * Wraps an admin HTTP JSON API as blocking Kotlin calls that return typed admin records. Every
 * public method builds a path and an optional JSON body, then sends them through request. The
 * shared key field is attached as a header, and the JSON reply is mapped by the private
 * user/quote/frame/banner/notice helpers. Non-2xx replies become exceptions. login must succeed
 * before other calls carry a valid key. Calls block on network I/O, so Android requires them to
 * run off the main thread.
 */
package com.ixvovex.admin

import android.util.Base64
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import org.json.JSONArray
import org.json.JSONObject

class AdminApi(
    var baseUrl: String,
    var key: String,
) {
    private val root = baseUrl.trimEnd('/')

    fun login(candidate: String): Boolean {
        // The candidate is passed explicitly as the header key because key still holds the old
        // value at this point.
        val result = request("POST", "/api/admin/login", JSONObject().put("key", candidate), candidate)
        // Reached only when the server answered 2xx, since request throws otherwise. Only an ok
        // answer makes candidate the key that later default-keyed calls send.
        val ok = result.optBoolean("ok", false)
        if (ok) key = candidate
        return ok
    }

    fun dashboard(): AdminDashboard {
        val json = request("GET", "/api/admin/dashboard")
        return AdminDashboard(
            users = json.optInt("users"),
            quotes = json.optInt("quotes"),
            frames = json.optInt("frames"),
            verifications = json.optInt("verifications"),
            banners = json.optInt("banners"),
            notices = json.optInt("notices"),
            likes = json.optInt("likes"),
        )
    }

    fun users(query: String = ""): List<AdminUser> {
        // The query is always sent, so an empty search yields "q=". URLEncoder turns spaces into
        // "+", so "a b" becomes "q=a+b".
        val json = request("GET", "/api/admin/users?q=${url(query)}")
        val items = json.optJSONArray("items") ?: JSONArray()
        return List(items.length()) { user(items.getJSONObject(it)) }
    }

    /**
     * Only non-null arguments go into the body; passing all nulls posts {}. The returned user is
     * parsed from the server's reply, not built from the arguments.
     */
    fun updateUser(id: String, level: Int?, verified: Boolean?, banned: Boolean?): AdminUser {
        val body = JSONObject()
        if (level != null) body.put("level", level)
        if (verified != null) body.put("verified", verified)
        if (banned != null) body.put("banned", banned)
        return user(request("POST", "/api/admin/users/$id", body))
    }

    fun quotes(query: String = ""): List<AdminQuote> {
        val json = request("GET", "/api/admin/quotes?q=${url(query)}")
        val items = json.optJSONArray("items") ?: JSONArray()
        return List(items.length()) { quote(items.getJSONObject(it)) }
    }

    fun updateQuote(id: String, text: String?, isPublic: Boolean?): AdminQuote {
        val body = JSONObject()
        if (text != null) body.put("text", text)
        if (isPublic != null) body.put("isPublic", isPublic)
        return quote(request("POST", "/api/admin/quotes/$id", body))
    }

    fun deleteQuote(id: String) {
        request("DELETE", "/api/admin/quotes/$id")
    }

    fun frames(): List<AdminFrame> {
        val json = request("GET", "/api/admin/frames")
        val items = json.optJSONArray("items") ?: JSONArray()
        return List(items.length()) { frame(items.getJSONObject(it)) }
    }

    fun uploadFrame(
        bytes: ByteArray,
        mime: String,
        name: String,
        description: String,
        obtain: String,
    ): AdminFrame {
        // NO_WRAP keeps the Base64 text on one line, so the JSON string carries no embedded
        // newlines. The whole image is held in memory twice, once as bytes and once as encoded
        // text.
        val body = JSONObject()
            .put("data", Base64.encodeToString(bytes, Base64.NO_WRAP))
            .put("mime", mime)
            .put("target", "frame")
            .put("name", name)
            .put("description", description)
            .put("obtain", obtain)
        return frame(request("POST", "/api/admin/frames", body))
    }

    fun updateFrame(id: String, name: String, description: String, obtain: String) {
        request(
            "POST",
            "/api/admin/frames/$id",
            JSONObject()
                .put("name", name)
                .put("description", description)
                .put("obtain", obtain),
        )
    }

    fun deleteFrame(id: String) {
        request("DELETE", "/api/admin/frames/$id")
    }

    fun grantFrame(frameId: String, userId: String) {
        // The frame is named in the path and the receiving user in the body. Any reply body is
        // ignored, and only a non-2xx status surfaces, as an exception.
        request("POST", "/api/admin/frames/$frameId/grant", JSONObject().put("userId", userId))
    }

    fun banners(): List<AdminBanner> {
        val json = request("GET", "/api/admin/banners")
        val items = json.optJSONArray("items") ?: JSONArray()
        return List(items.length()) { banner(items.getJSONObject(it)) }
    }

    fun saveBanner(
        id: String?,
        title: String,
        subtitle: String,
        link: String,
        order: Int,
        enabled: Boolean,
        imageBytes: ByteArray?,
    ): AdminBanner {
        val body = JSONObject()
            .put("title", title)
            .put("subtitle", subtitle)
            .put("link", link)
            .put("order", order)
            .put("enabled", enabled)
        // With null imageBytes neither imageData nor mime is sent. The mime is always declared as
        // image/png whatever the bytes hold.
        if (imageBytes != null) {
            body.put("imageData", Base64.encodeToString(imageBytes, Base64.NO_WRAP)).put("mime", "image/png")
        }
        // A null id posts to the collection path to create a banner; a non-null id posts to that
        // banner's own path to update it. saveNotice follows the same rule.
        val path = if (id == null) "/api/admin/banners" else "/api/admin/banners/$id"
        return banner(request("POST", path, body))
    }

    fun deleteBanner(id: String) {
        request("DELETE", "/api/admin/banners/$id")
    }

    fun notices(): List<AdminNotice> {
        val json = request("GET", "/api/admin/notices")
        val items = json.optJSONArray("items") ?: JSONArray()
        return List(items.length()) { notice(items.getJSONObject(it)) }
    }

    fun saveNotice(id: String?, text: String, enabled: Boolean, pinned: Boolean): AdminNotice {
        val body = JSONObject()
            .put("text", text)
            .put("enabled", enabled)
            .put("pinned", pinned)
        val path = if (id == null) "/api/admin/notices" else "/api/admin/notices/$id"
        return notice(request("POST", path, body))
    }

    fun deleteNotice(id: String) {
        request("DELETE", "/api/admin/notices/$id")
    }

    fun levels(): List<AdminLevel> {
        val json = request("GET", "/api/admin/levels")
        val items = json.optJSONArray("items") ?: JSONArray()
        return List(items.length()) { index ->
            val item = items.getJSONObject(index)
            AdminLevel(
                level = item.optInt("level"),
                name = item.optString("name"),
                minLikes = item.optInt("minLikes"),
                description = item.optString("description"),
            )
        }
    }

    fun saveLevel(level: Int, name: String, minLikes: Int, description: String): AdminLevel {
        // Levels are keyed by their number, not a string id, and saves always post to the
        // collection path. deleteLevel addresses a level by that same number.
        val json = request(
            "POST",
            "/api/admin/levels",
            JSONObject()
                .put("level", level)
                .put("name", name)
                .put("minLikes", minLikes)
                .put("description", description),
        )
        return AdminLevel(
            level = json.optInt("level"),
            name = json.optString("name"),
            minLikes = json.optInt("minLikes"),
            description = json.optString("description"),
        )
    }

    fun deleteLevel(level: Int) {
        request("DELETE", "/api/admin/levels/$level")
    }

    fun verifications(): List<AdminUser> {
        val json = request("GET", "/api/admin/verifications")
        val items = json.optJSONArray("items") ?: JSONArray()
        // Pending verification requests are returned as full user records, so verifyStatus and
        // verifyNote come from the same user parser.
        return List(items.length()) { user(items.getJSONObject(it)) }
    }

    fun decideVerification(id: String, approved: Boolean, note: String): AdminUser {
        // The note is sent even when empty, and the updated user record is returned.
        val body = JSONObject().put("approved", approved).put("note", note)
        return user(request("POST", "/api/admin/verifications/$id", body))
    }

    fun config(): AdminConfig {
        val json = request("GET", "/api/admin/config")
        // Missing fields fall back to the shown app-name default, maintenance false and
        // allowRegister true. saveConfig repeats these defaults when parsing its reply.
        return AdminConfig(
            appName = json.optString("appName", "欲语"),
            announcement = json.optString("announcement"),
            maintenance = json.optBoolean("maintenance"),
            allowRegister = json.optBoolean("allowRegister", true),
            adminKey = json.optString("adminKey"),
        )
    }

    fun saveConfig(config: AdminConfig): AdminConfig {
        // Every field is sent on each save, including adminKey, so a caller must pass a config
        // first loaded via config() to avoid overwriting fields with blanks.
        val body = JSONObject()
            .put("appName", config.appName)
            .put("announcement", config.announcement)
            .put("maintenance", config.maintenance)
            .put("allowRegister", config.allowRegister)
            .put("adminKey", config.adminKey)
        val json = request("POST", "/api/admin/config", body)
        return AdminConfig(
            appName = json.optString("appName", "欲语"),
            announcement = json.optString("announcement"),
            maintenance = json.optBoolean("maintenance"),
            allowRegister = json.optBoolean("allowRegister", true),
            adminKey = json.optString("adminKey"),
        )
    }

    fun mediaUrl(path: String): String =
        if (path.startsWith("http")) path else root + path

    /**
     * adminKey defaults to the current key at call time, so a key changed by login applies to all
     * later calls.
     */
    private fun request(method: String, path: String, body: JSONObject? = null, adminKey: String? = key): JSONObject {
        val connection = (URL(root + path).openConnection() as HttpURLConnection).apply {
            requestMethod = method
            // Timeouts are in milliseconds: 8 s to connect and 15 s between reads.
            connectTimeout = 8000
            readTimeout = 15000
            setRequestProperty("Accept", "application/json")
            setRequestProperty("Content-Type", "application/json; charset=utf-8")
            // A null or blank key sends no header at all, rather than an empty one.
            if (!adminKey.isNullOrBlank()) setRequestProperty("X-Admin-Key", adminKey)
            // Output is enabled only when there is a body, so GET and DELETE calls open no request
            // stream.
            if (body != null) doOutput = true
        }
        return try {
            body?.let {
                connection.outputStream.use { out -> out.write(it.toString().toByteArray(StandardCharsets.UTF_8)) }
            }
            val code = connection.responseCode
            // errorStream can be null for error replies with no body; the safe calls plus orEmpty
            // turn that into "".
            val text = (if (code in 200..299) connection.inputStream else connection.errorStream)
                ?.bufferedReader(StandardCharsets.UTF_8)
                ?.use { it.readText() }
                .orEmpty()
            if (code !in 200..299) {
                // Prefer the server's "message" field; fall back to a generic status text
                val message = runCatching { JSONObject(text).optString("message") }.getOrNull()
                throw Exception(message?.ifBlank { null } ?: "请求失败（$code）")
            }
            // An empty 2xx body becomes an empty object, so callers' opt lookups all return their
            // defaults. A non-empty body that is not JSON throws JSONException.
            if (text.isBlank()) JSONObject() else JSONObject(text)
        } finally {
            // Runs on success and on every thrown exception, so each call releases its connection.
            connection.disconnect()
        }
    }

    /**
     * The opt getters give "", 0 or false for missing fields. Only avatarUrl is rewritten, through
     * mediaUrl, into an absolute URL.
     */
    private fun user(json: JSONObject) = AdminUser(
        id = json.optString("id"),
        nickname = json.optString("nickname"),
        handle = json.optString("handle"),
        avatarUrl = mediaUrl(json.optString("avatarUrl")),
        level = json.optInt("level"),
        provider = json.optString("provider"),
        verified = json.optBoolean("verified"),
        banned = json.optBoolean("banned"),
        verifyStatus = json.optString("verifyStatus"),
        verifyNote = json.optString("verifyNote"),
        quoteCount = json.optInt("quoteCount"),
        followers = json.optInt("followers"),
    )

    /**
     * isPublic defaults to true when absent, unlike the other booleans here.
     */
    private fun quote(json: JSONObject) = AdminQuote(
        id = json.optString("id"),
        text = json.optString("text"),
        authorId = json.optString("authorId"),
        authorName = json.optString("authorName"),
        likes = json.optInt("likes"),
        isPublic = json.optBoolean("isPublic", true),
        createdAt = json.optString("createdAt"),
    )

    private fun frame(json: JSONObject) = AdminFrame(
        id = json.optString("id"),
        name = json.optString("name"),
        description = json.optString("description"),
        obtain = json.optString("obtain"),
        imageUrl = mediaUrl(json.optString("imageUrl")),
    )

    /**
     * enabled defaults to true when absent. order is returned as sent by the server and is not
     * sorted here.
     */
    private fun banner(json: JSONObject) = AdminBanner(
        id = json.optString("id"),
        title = json.optString("title"),
        subtitle = json.optString("subtitle"),
        imageUrl = mediaUrl(json.optString("imageUrl")),
        link = json.optString("link"),
        order = json.optInt("order"),
        enabled = json.optBoolean("enabled", true),
    )

    private fun notice(json: JSONObject) = AdminNotice(
        id = json.optString("id"),
        text = json.optString("text"),
        enabled = json.optBoolean("enabled", true),
        pinned = json.optBoolean("pinned"),
        createdAt = json.optString("createdAt"),
    )

    /**
     * Encodes as form data (spaces become "+"). It is used only for query values, never for ids
     * placed in paths.
     */
    private fun url(value: String) = URLEncoder.encode(value, "UTF-8")
}
