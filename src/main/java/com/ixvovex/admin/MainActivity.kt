/*
 * Activity whose whole content is the AdminApp composable.
 */
package com.ixvovex.admin

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before setContent, so the content is laid out behind the system bars.
        enableEdgeToEdge()
        setContent { AdminApp() }
    }
}
