/*
 * UI tests for editing a user, deciding verification requests and saving config against a fake
 * server. Server handlers close over mutable state, so a POST changes what the next GET returns,
 * and the UI is expected to show the reloaded data. Each test then parses the last POST body to
 * check exactly which fields were sent.
 */
package com.ixvovex.admin

import androidx.compose.ui.test.onNodeWithText
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test

class UsersVerificationsConfigTest : AdminScreenTest() {
    /**
     * Builds one user's JSON. The defaults give level 1, not banned and an empty verifyStatus.
     */
    private fun user(id: String, name: String, level: Int = 1, banned: Boolean = false, status: String = "") =
        """{"id":"$id","nickname":"$name","handle":"@$id","level":$level,"provider":"qq","banned":$banned,"verifyStatus":"$status"}"""

    @Test fun editsUserLevelAndBan() {
        var saved = user("u1", "小林")
        server.on("GET /api/admin/users") { """{"items":[$saved]}""" }
        // The POST replaces saved, so the list reloaded after saving shows level 3 and banned.
        server.on("POST /api/admin/users/u1") { saved = user("u1", "小林", level = 3, banned = true); saved }
        signIn()
        open(AdminSection.Users)
        waitFor("小林")
        // Row labels are the nickname, two spaces, then the handle.
        click("小林  @u1")
        type("等级", "3")
        click("封禁")
        click("保存")
        waitFor("Lv.3")
        compose.onNodeWithText("封禁").assertExists()
        val body = JSONObject(server.last("POST /api/admin/users/u1"))
        assertEquals(3, body.getInt("level"))
        assertEquals(true, body.getBoolean("banned"))
        // verified was never touched, yet it must be sent as false.
        assertEquals(false, body.getBoolean("verified"))
    }

    @Test fun approvesOneRequestAndRejectsAnotherWithNote() {
        val pending = mutableListOf(user("u2", "阿青", status = "pending"), user("u3", "小白", status = "pending"))
        server.on("GET /api/admin/verifications") { """{"items":[${pending.joinToString(",")}]}""" }
        // Each POST drops the head of the list, so u2 has to be decided before u3, or the wrong
        // entry is removed.
        server.on("POST /api/admin/verifications/u2") { pending.removeAt(0) }
        server.on("POST /api/admin/verifications/u3") { pending.removeAt(0) }
        signIn()
        open(AdminSection.Verifications)
        waitFor("阿青")
        click("阿青  @u2")
        click("通过")
        waitFor("已通过认证")
        click("小白  @u3")
        type("备注", "资料不全")
        click("驳回")
        waitFor("已驳回")
        // After both POSTs the list is empty, so the rejected row must be gone after reload.
        compose.onNodeWithText("小白  @u3").assertDoesNotExist()
        // Compared as raw text, so key order and the empty note are part of the expected body.
        assertEquals("""{"approved":true,"note":""}""", server.last("POST /api/admin/verifications/u2"))
        assertEquals("""{"approved":false,"note":"资料不全"}""", server.last("POST /api/admin/verifications/u3"))
    }

    @Test fun savesChangedConfig() {
        server.on("GET /api/admin/config", """{"appName":"日记社区","announcement":"","maintenance":false,"allowRegister":true,"adminKey":"test-key"}""")
        // Echoes the posted body back as the saved config.
        server.on("POST /api/admin/config") { it }
        signIn()
        open(AdminSection.Config)
        waitFor("test-key")
        type("公告", "今晚维护")
        click("维护模式")
        click("保存配置")
        waitFor("配置已保存")
        val body = JSONObject(server.last("POST /api/admin/config"))
        assertEquals("今晚维护", body.getString("announcement"))
        assertEquals(true, body.getBoolean("maintenance"))
        // Fields left untouched in the form must still be sent with their loaded values.
        assertEquals("日记社区", body.getString("appName"))
        assertEquals("test-key", body.getString("adminKey"))
    }
}
