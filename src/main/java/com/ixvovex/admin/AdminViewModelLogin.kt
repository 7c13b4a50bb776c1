/*
 * Tries the new base and key on a separate AdminApi before adopting it, so a rejected or failed
 * login leaves the current api, key and stored prefs unchanged.
 */
package com.ixvovex.admin

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun AdminViewModel.loginWith(nextBase: String, nextKey: String) {
    try {
        val candidate = AdminApi(nextBase, nextKey)
        val ok = withContext(Dispatchers.IO) { candidate.login(nextKey) }
        if (ok) {
            api = candidate
            key = nextKey
            // Credentials are saved only after a successful login, and apply writes them
            // asynchronously.
            prefs.edit().putString("base", nextBase).putString("key", nextKey).apply()
            signedIn = true
            load(AdminSection.Dashboard)
        } else message = "管理密钥错误"
    } catch (error: Exception) { message = error.message ?: "登录失败" } finally { loading = false }
}
