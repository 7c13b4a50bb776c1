/*
 * Covers the quote and frame screens. The quote route keeps a mutable copy of the reply, so edits
 * and deletes show in the next list load. For frames, it checks the upload body built from a
 * picked image, the edit body, a grant that succeeds and one the server rejects, and the delete
 * sent from the edit dialog.
 */
package com.ixvovex.admin

import android.util.Base64
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class QuotesFramesTest : AdminScreenTest() {
    @Test fun editsAndDeletesQuote() {
        var quote = """{"id":"q1","text":"春风十里","authorName":"小林","likes":4,"isPublic":true}"""
        server.on("GET /api/admin/quotes") { """{"items":[$quote]}""" }
        // The edited reply turns isPublic off, so the reloaded row should read 私密.
        server.on("POST /api/admin/quotes/q1") { quote = """{"id":"q1","text":"秋水长天","authorName":"小林","isPublic":false}"""; quote }
        server.on("DELETE /api/admin/quotes/q1") { quote = ""; "{}" }
        signIn()
        open(AdminSection.Quotes)
        waitFor("春风十里")
        click("春风十里")
        type("内容", "秋水长天")
        click("公开")
        click("保存")
        waitFor("私密")
        // Only the changed text and the visibility flag are sent.
        assertEquals("""{"text":"秋水长天","isPublic":false}""", server.last("POST /api/admin/quotes/q1"))

        compose.onAllNodesWithContentDescription("删除").onFirst().performClick()
        waitFor("已删除")
        waitForCall("DELETE /api/admin/quotes/q1")
    }

    @Test fun uploadsFrameFromPickedImage() {
        server.on("GET /api/admin/frames", """{"items":[]}""")
        server.on("POST /api/admin/frames") { it }
        signIn()
        open(AdminSection.Frames)
        click("+ 上传挂件")
        pickImage(byteArrayOf(1, 2, 3), "image/webp")
        type("名称", "樱花")
        type("获取方式", "活动")
        click("上传")
        waitFor("挂件已上传")
        val body = JSONObject(server.last("POST /api/admin/frames"))
        // Upload sends the image as Base64 in data, with the picker's mime type.
        assertEquals(Base64.encodeToString(byteArrayOf(1, 2, 3), Base64.NO_WRAP), body.getString("data"))
        assertEquals("image/webp", body.getString("mime"))
        assertEquals("樱花", body.getString("name"))
        assertEquals("活动", body.getString("obtain"))
    }

    @Test fun editsGrantsAndDeletesFrame() {
        server.on("GET /api/admin/frames", """{"items":[{"id":"f1","name":"星星","description":"闪","obtain":"签到","imageUrl":"/media/f1.png"}]}""")
        server.on("POST /api/admin/frames/f1") { "{}" }
        // Only user u1 exists; any other id gets a 404, whose message is 未找到.
        server.on("POST /api/admin/frames/f1/grant") { if (JSONObject(it).getString("userId") == "u1") "{}" else null }
        server.on("DELETE /api/admin/frames/f1") { "{}" }
        signIn()
        open(AdminSection.Frames)
        waitFor("星星")
        click("星星")
        type("名称", "月亮")
        click("保存")
        waitFor("挂件已更新")
        // The fields left as they were are still sent with their loaded values.
        assertEquals("""{"name":"月亮","description":"闪","obtain":"签到"}""", server.last("POST /api/admin/frames/f1"))

        click("赠予")
        type("用户 ID", "u1")
        click("发送")
        waitFor("已发送给用户")
        click("赠予")
        type("用户 ID", "nobody")
        click("发送")
        waitFor("未找到")
        assertEquals("""{"userId":"nobody"}""", server.last("POST /api/admin/frames/f1/grant"))

        click("星星")
        // This is the delete action in the edit dialog, not a row icon.
        click("删除")
        waitFor("已删除")
        // The DELETE has no body, so its record is the trimmed "METHOD path" alone.
        assertTrue(server.received.contains("DELETE /api/admin/frames/f1"))
    }
}
