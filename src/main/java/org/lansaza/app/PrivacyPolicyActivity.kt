/*
 * Shows a web page full screen in Compose, with a Close button below it that ends the activity.
 * onCreate wraps the screen in AppTheme, using the activity's current theme, or Theme.DARK_NEW
 * when none is set. An AndroidView inside a Column hosts the WebView, and the Column gives it all
 * the height the button leaves over.
 */
package org.lansaza.app

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView

import org.lansaza.lib.options.Theme
import org.lansaza.lib.theme.AppTheme

class PrivacyPolicyActivity : ComposeThemedActivity() {

    override val settingsName: String
        get() = "changelog"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            AppTheme(theme = currentTheme ?: Theme.DARK_NEW) {
                PrivacyPolicyScreen()
            }
        }
    }

    private fun closeScreen() {
        finish()
    }

    @Composable
    fun PrivacyPolicyScreen() {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The factory runs when the view is first created, not on each recomposition, so the
            // page loads once. The status bar inset keeps the page below the status bar, and
            // weight(1f) lets it fill the height left after the button.
            AndroidView(
                factory = { context ->
                    WebView(context).apply {
                        // With a WebViewClient set, links tapped in the page open inside this
                        // WebView instead of being handed to another app.
                        webViewClient = WebViewClient()
                        loadUrl("https://widgets.example/privacy")
                    }
                },
                modifier = Modifier
                    .windowInsetsPadding(WindowInsets.statusBars)
                    .weight(1f)
            )

            // Padding by the navigation bar inset keeps the button clear of the system navigation
            // area at the bottom.
            Button(
                onClick = { finish() },
                modifier = Modifier
                    .windowInsetsPadding(WindowInsets.navigationBars)
                    .fillMaxWidth()
                    .padding(16.dp)
                    .align(Alignment.CenterHorizontally)
            ) {
                Text("Close")
            }
        }
    }
}
