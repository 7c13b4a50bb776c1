package com.ixvovex.admin

import android.graphics.Bitmap
import android.graphics.Canvas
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
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * Starts the app as a user does: MainActivity under Robolectric, its host here. With -Dbase and
 * -Dkey it types them in and signs in, with -Dsection (a section's title) it opens that section,
 * then it saves the screen to target/screen.png (or -Dout). Kept out of the plain test run.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
class Launch {
    @get:Rule val compose = createEmptyComposeRule()

    @Test fun launch() {
        val scenario = ActivityScenario.launch(MainActivity::class.java)
        lateinit var vm: AdminViewModel
        scenario.onActivity { vm = ViewModelProvider(it)[AdminViewModel::class.java] }
        val settle = { compose.waitUntil(15000) { shadowOf(Looper.getMainLooper()).idle(); !vm.loading } }
        System.getProperty("base")?.let { compose.onNodeWithText("服务器地址").performTextReplacement(it) }
        System.getProperty("key")?.let {
            compose.onNodeWithText("管理密钥").performTextReplacement(it)
            compose.onNodeWithText("登录").performClick()
            settle()
        }
        System.getProperty("section")?.let {
            compose.onAllNodesWithText(it).onLast().performScrollTo().performClick()
            settle()
        }
        // Lets the images load.
        repeat(20) { shadowOf(Looper.getMainLooper()).idle(); compose.waitForIdle(); Thread.sleep(50) }
        val out = File(System.getProperty("out") ?: "target/screen.png")
        scenario.onActivity {
            val view = it.window.decorView
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            out.outputStream().use { stream -> bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream) }
        }
        println("screen saved to ${out.absolutePath}")
        scenario.close()
    }
}
