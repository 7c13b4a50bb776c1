/*
 * Runs MainActivity under Robolectric against a FakeAdminServer and drives its Compose screen by
 * visible text, so subclasses can check what the server received. A test must call start or signIn
 * before any helper that touches scenario. signIn registers the dashboard route, starts the
 * activity, taps 登录 and waits for the dashboard's 获赞 row. Every helper that acts then idles the
 * main looper and Compose, so each assertion sees the screen after the UI work that the tap
 * caused. After each test the scenario is closed, if one was started, and the server is stopped.
 */
package com.ixvovex.admin

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import java.io.ByteArrayInputStream
import org.junit.After
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowContentResolver

/** Starts MainActivity against a FakeAdminServer and works its screen as a user does. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w320dp-h760dp")
abstract class AdminScreenTest {
    /**
     * An empty rule is used because ActivityScenario launches the activity, not the rule.
     */
    @get:Rule val compose = createEmptyComposeRule()
    val server = FakeAdminServer()
    lateinit var scenario: ActivityScenario<MainActivity>
    val prefs get() = ApplicationProvider.getApplicationContext<Context>().getSharedPreferences("yuyu_admin", Context.MODE_PRIVATE)

    @After fun stop() {
        if (::scenario.isInitialized) scenario.close()
        server.close()
    }

    fun start(key: String = server.key) {
        // The library keeps its factory, and with it an earlier test's Application, in a static field.
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance").apply { isAccessible = true }.set(null, null)
        // commit writes synchronously, so both values are stored before the activity is launched.
        prefs.edit().putString("base", server.base).putString("key", key).commit()
        scenario = ActivityScenario.launch(MainActivity::class.java)
    }

    fun signIn() {
        // The route must exist before start, and 获赞 appears only on the dashboard, so the wait
        // ends once the sign-in succeeds.
        server.on("GET /api/admin/dashboard", DASHBOARD)
        start()
        click("登录")
        waitFor("获赞")
    }

    fun vm(): AdminViewModel {
        lateinit var vm: AdminViewModel
        // ViewModelProvider on the activity returns the same instance that viewModel() gave the
        // screen.
        scenario.onActivity { vm = ViewModelProvider(it)[AdminViewModel::class.java] }
        return vm
    }

    fun open(section: AdminSection) {
        // The selected section's title shows both in the header and in its tab, and onLast takes
        // the tab; the scroll is needed because the tab row may run past the 320dp width.
        compose.onAllNodesWithText(section.title).onLast().performScrollTo().performClick()
        idle()
    }

    /** Taps the topmost node with that text, in a dialog where one is open. */
    fun click(text: String) {
        compose.onAllNodesWithText(text).onLast().performClick()
        idle()
    }

    /**
     * onNodeWithText needs exactly one match, so this fails if two fields share the label.
     */
    fun type(label: String, text: String) = compose.onNodeWithText(label).performTextReplacement(text)

    fun idle() {
        shadowOf(Looper.getMainLooper()).idle()
        compose.waitForIdle()
    }

    /**
     * Polls for up to 5 seconds, idling the main looper on every check; the text may be part of a
     * longer string.
     */
    fun waitFor(text: String) = compose.waitUntil(5000) {
        shadowOf(Looper.getMainLooper()).idle()
        compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
    }

    /**
     * Matches a prefix of the recorded "METHOD path body", so a caller can also pin the start of
     * the body.
     */
    fun waitForCall(call: String) = compose.waitUntil(5000) {
        shadowOf(Looper.getMainLooper()).idle()
        server.received.any { it.startsWith(call) }
    }

    /** Answers the system's content picker, which the screen started, with an image of that mime type. */
    fun pickImage(bytes: ByteArray, mime: String) {
        val uri = Uri.parse("content://picked.images/1")
        // The provider exists only to answer getType with mime; the bytes come from the stream
        // registered on the shadow resolver below.
        ShadowContentResolver.registerProviderInternal("picked.images", object : ContentProvider() {
            override fun onCreate() = true
            override fun getType(uri: Uri) = mime
            override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) = null
            override fun insert(uri: Uri, values: ContentValues?) = null
            override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
            override fun update(uri: Uri, values: ContentValues?, s: String?, a: Array<String>?) = 0
        })
        scenario.onActivity {
            // This is the GetContent request the screen started, so a tap that opens the picker
            // must come first.
            val picker = shadowOf(it).nextStartedActivityForResult
            shadowOf(it.contentResolver).registerInputStream(uri, ByteArrayInputStream(bytes))
            shadowOf(it).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(uri))
        }
        idle()
    }

    companion object {
        /**
         * Every count differs, so each dashboard row shows its own number.
         */
        const val DASHBOARD = """{"users":11,"quotes":12,"frames":13,"verifications":14,"banners":15,"notices":16,"likes":17}"""
    }
}
