/*
 * Works the banner, notice and level screens against routes that echo or record the request
 * bodies. Each test then checks the JSON that the screen sent, and for levels also what the list
 * shows after the reload. Rows with a delete icon are removed through that icon, and the test
 * waits for the DELETE call.
 */
package com.ixvovex.admin

import android.util.Base64
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

class BannersNoticesLevelsTest : AdminScreenTest() {
    @Test fun addsBannerWithImageEditsAndDeletesAnother() {
        server.on("GET /api/admin/banners", """{"items":[{"id":"b1","title":"新年","subtitle":"快乐","imageUrl":"/media/b1.png","link":"/n","order":1,"enabled":true}]}""")
        // Echoes the request body back as the reply.
        server.on("POST /api/admin/banners") { it }
        server.on("POST /api/admin/banners/b1") { it }
        server.on("DELETE /api/admin/banners/b1") { "{}" }
        signIn()
        open(AdminSection.Banners)
        // Shows that the row image is fetched from the server, using the banner's path.
        waitForCall("GET /media/b1.png")
        click("+ 新增轮播")
        type("标题", "春日")
        click("选择图片")
        pickImage(byteArrayOf(9, 8), "image/png")
        click("保存")
        waitFor("轮播已保存")
        val added = JSONObject(server.last("POST /api/admin/banners"))
        assertEquals("春日", added.getString("title"))
        // The picked bytes go as Base64 without line breaks under imageData.
        assertEquals(Base64.encodeToString(byteArrayOf(9, 8), Base64.NO_WRAP), added.getString("imageData"))

        click("新年")
        type("排序", "5")
        // The banner starts out enabled, so this tap turns it off.
        click("启用")
        click("保存")
        waitForCall("POST /api/admin/banners/b1")
        val edited = JSONObject(server.last("POST /api/admin/banners/b1"))
        assertEquals(5, edited.getInt("order"))
        assertEquals(false, edited.getBoolean("enabled"))
        // No image was picked in this dialog, so the body carries no image.
        assertFalse(edited.has("imageData"))

        // The fake list holds b1 alone, so the first delete icon is b1's.
        compose.onAllNodesWithContentDescription("删除").onFirst().performClick()
        waitForCall("DELETE /api/admin/banners/b1")
    }

    @Test fun addsAndEditsNotice() {
        server.on("GET /api/admin/notices", """{"items":[{"id":"n1","text":"旧通知","enabled":true,"pinned":false}]}""")
        server.on("POST /api/admin/notices") { it }
        server.on("POST /api/admin/notices/n1") { it }
        signIn()
        open(AdminSection.Notices)
        click("+ 新增通知")
        type("内容", "停服公告")
        click("置顶")
        click("保存")
        waitFor("通知已保存")
        assertEquals("""{"text":"停服公告","enabled":true,"pinned":true}""", server.last("POST /api/admin/notices"))

        click("旧通知")
        click("启用")
        click("保存")
        waitForCall("POST /api/admin/notices/n1")
        assertEquals("""{"text":"旧通知","enabled":false,"pinned":false}""", server.last("POST /api/admin/notices/n1"))
    }

    @Test fun addsEditsAndDeletesLevel() {
        var levels = """{"level":1,"name":"新手","minLikes":0,"description":"起步"}"""
        server.on("GET /api/admin/levels") { """{"items":[$levels]}""" }
        // A blank name gets null and so a 404 with 未找到. Any other body is appended to the list, so
        // the next GET shows it.
        server.on("POST /api/admin/levels") { if (JSONObject(it).getString("name").isEmpty()) null else it.also { levels += ",$it" } }
        server.on("DELETE /api/admin/levels/1") { "{}" }
        signIn()
        open(AdminSection.Levels)
        click("+ 新增等级")
        type("等级", "2")
        type("名称", "达人")
        type("所需获赞", "100")
        click("保存")
        waitFor("等级已保存")
        assertEquals("""{"level":2,"name":"达人","minLikes":100,"description":""}""", server.last("POST /api/admin/levels"))
        waitFor("Lv.2  达人")

        click("+ 新增等级")
        // The new form keeps its blank name, so the server rejects it and the error text must
        // appear.
        click("保存")
        waitFor("未找到")

        click("Lv.1  新手")
        type("描述", "刚来")
        click("保存")
        // The body prefix separates this edit of level 1 from the earlier add of level 2 on the
        // same route.
        waitForCall("""POST /api/admin/levels {"level":1""")
        assertEquals("""{"level":1,"name":"新手","minLikes":0,"description":"刚来"}""", server.last("POST /api/admin/levels"))

        // Level 1 is listed first, so the first icon deletes it.
        compose.onAllNodesWithContentDescription("删除").onFirst().performClick()
        waitForCall("DELETE /api/admin/levels/1")
    }
}
