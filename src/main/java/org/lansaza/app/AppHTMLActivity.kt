/*
 * Shows the text of an app asset in a TextView and reveals it once it is loaded. onCreate takes
 * the toolbar title and the asset file name from the intent extras, asks an AssetTextViewModel to
 * load the asset, and observes its spanned text. Each non-null value goes to showHtml, which sets
 * the text, fades the content container in and fades the progress view out.
 */
package org.lansaza.app

import android.os.Bundle
import android.text.Spanned
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import org.lansaza.lib.appsettings.viewmodel.AssetTextViewModel
import org.lansaza.lib.extensions.fadeInOrOut
import org.lansaza.lib.utils.applyWindowInsetsWithId

class AppHTMLActivity : ComposeThemedActivity() {

    /**
     * Null when the intent lacks this extra; in that case onCreate never calls loadAssetText.
     */
    private val assetFileName: String?
        get() = intent?.getStringExtra("kustom.extra.ASSET_FILE_NAME")

    override val settingsName: String
        get() = "html"

    private fun showHtml(activity: AppHTMLActivity, spanned: Spanned) {
        activity.findViewById<TextView>(R.id.webview).apply {
            text = spanned
        }
        activity.findViewById<View>(R.id.webview_container).fadeInOrOut(true)
        activity.findViewById<View>(R.id.progress).fadeInOrOut(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.k_html_activity)
        applyWindowInsetsWithId(window.decorView.rootView, R.id.appbar)
        setToolBarTitle(intent.getStringExtra("kustom.extra.ACTIVITY_TITLE"))

        val viewModel = ViewModelProvider(this)[AssetTextViewModel::class.java]

        viewModel.spannedText.observe(this) {
            // Null emissions are skipped, so the progress view is not hidden until real text
            // arrives.
            it?.let { showHtml(this, it) }
        }

        assetFileName?.let {
            viewModel.loadAssetText(this, it)
        }
    }
}
