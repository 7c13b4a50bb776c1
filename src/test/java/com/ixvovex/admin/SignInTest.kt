/*
 * Sign-in flow tests for the admin screen, run through the helpers inherited from AdminScreenTest.
 * Each test registers replies on the fake server, drives the UI by visible text, then checks
 * stored prefs, rendered text or the calls the server received. One test holds the server's reply
 * open so the loading indicator can be observed before it is released.
 */
package com.ixvovex.admin

import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.test.hasProgressBarRangeInfo
import androidx.compose.ui.test.onNodeWithText
import java.util.concurrent.CountDownLatch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class SignInTest : AdminScreenTest() {
    @Test fun startsOnSignInFilledFromPrefs() {
        start(key = "stored-key")
        compose.onNodeWithText(server.base).assertExists()
        compose.onNodeWithText("stored-key").assertExists()
        compose.onNodeWithText("登录").assertExists()
    }

    /**
     * The wrong key must still be saved to prefs, and the server's rejection text must show while
     * the sign-in button stays.
     */
    @Test fun rejectedKeyShowsServerMessageAndRightKeyOpensDashboard() {
        server.on("GET /api/admin/dashboard", DASHBOARD)
        start(key = "wrong")
        click("登录")
        waitFor("管理密钥错误")
        compose.onNodeWithText("登录").assertExists()
        assertEquals("wrong", prefs.getString("key", null))

        // An address without scheme and with a trailing slash is made whole.
        type("服务器地址", server.base.removePrefix("http://") + "/")
        type("管理密钥", server.key)
        click("登录")
        waitFor("获赞")
        (11..17).forEach { compose.onNodeWithText("$it").assertExists() }
        assertEquals(server.base, prefs.getString("base", null))
        assertEquals(server.key, prefs.getString("key", null))
    }

    @Test fun eachSectionLoadsItsDataAndSignOutReturnsToSignIn() {
        signIn()
        val routes = listOf("dashboard", "users", "quotes", "frames", "banners", "notices", "levels", "verifications", "config")
        // zip pairs sections with routes by position and stops at the shorter list, so the route
        // order must follow AdminSection.entries.
        AdminSection.entries.zip(routes).forEach { (section, route) ->
            server.received.clear()
            open(section)
            waitForCall("GET /api/admin/$route")
        }
        click("退出登录")
        compose.onNodeWithText("登录").assertExists()
    }

    @Test fun loadingShowsWhileWaitingAndEachMessageIsConsumed() {
        val reply = CountDownLatch(1)
        // The handler blocks on the latch, so the dashboard reply is held back until countDown
        // runs.
        server.on("GET /api/admin/dashboard") { reply.await(); DASHBOARD }
        start()
        click("登录")
        // Polls for up to 5000 ms for an indeterminate progress bar while the reply is held.
        compose.waitUntil(5000) { compose.onAllNodes(hasProgressBarRangeInfo(ProgressBarRangeInfo.Indeterminate)).fetchSemanticsNodes().isNotEmpty() }
        reply.countDown()
        waitFor("获赞")
        compose.onNode(hasProgressBarRangeInfo(ProgressBarRangeInfo.Indeterminate)).assertDoesNotExist()

        open(AdminSection.Levels)
        // No handler is set for the levels route here, and the text "未找到" must appear.
        waitFor("未找到")
        // A shown message must be cleared from the view model.
        assertNull(vm().message)
    }

    @Test fun imagesLoadFromTheServer() {
        server.on("GET /api/admin/users", """{"items":[{"id":"u1","nickname":"小林","avatarUrl":"/media/u1.png"}]}""")
        signIn()
        open(AdminSection.Users)
        // The relative avatar path must be fetched from the test server.
        waitForCall("GET /media/u1.png")
        // An absolute URL must come back from imageUrl unchanged.
        assertEquals("https://cdn.example/u1.png", vm().imageUrl("https://cdn.example/u1.png"))
    }
}
