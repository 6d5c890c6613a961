/*
 * Shows a dark-only screen that reads a bundled JSON changelog into a vertical list, with one
 * button that opens the app rating flow and one that just closes. Both buttons end in
 * finishActivity. Any failure to open or parse the asset is shown as a toast rather than ending
 * the screen.
 */
package org.lansaza.app

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import changelog.ChangelogHistory
import com.google.android.material.button.MaterialButton
import org.lansaza.config.BuildEnv
import org.lansaza.lib.changelog.model.ChangelogHistoryAdapter
import org.lansaza.lib.utils.applyWindowInsetsWithIds
import org.lansaza.lib.widget.ListDividerView
import org.lansaza.lib.serialization.readJson
import org.lansaza.lib.extensions.postToast
import org.lansaza.lib.R

class ChangelogActivity : ComposeThemedActivity() {

    override val isDarkOnly = true

    override val settingsName = "changelog"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.k_changelog_activity)
        applyWindowInsetsWithIds(window.decorView.rootView, R.id.appbar, R.id.changelog_buttons)

        setToolBarTitle(getString(R.string.app_name), KActivityToolbarTitleStyle.SMALL)
        setToolBarNavigationIcon(R.mipmap.ic_launcher)

        findViewById<MaterialButton>(R.id.changelog_rate)?.setOnClickListener {
            BuildEnv.rateApp(this)
            // Finishing right after the rating hand-off means returning does not land back on this
            // changelog.
            finishActivity()
        }

        findViewById<MaterialButton>(R.id.changelog_close)?.setOnClickListener {
            finishActivity()
        }

        // Any exception from opening or parsing the asset jumps to the catch before an adapter is
        // set, so the list stays empty.
        try {
            val json = this.assets.open("help/changelog.json")
            val data = json.readJson(ChangelogHistory::class.java)
            findViewById<RecyclerView>(R.id.listview)?.apply {
                // A vertical LinearLayoutManager lists entries top to bottom in the adapter's
                // order.
                layoutManager = LinearLayoutManager(context).apply {
                    orientation = RecyclerView.VERTICAL
                }
                adapter = ChangelogHistoryAdapter(data)
                // Dividers are looked up in the activity layout
                addOnScrollListener(ListDividerView.createDividerListener(
                    this@ChangelogActivity.findViewById(R.id.list_divider_top),
                    this@ChangelogActivity.findViewById<View>(R.id.list_divider_bottom))
                )
            }
        } catch (e: Exception) {
            postToast(e.localizedMessage)
        }
    }

    private fun finishActivity() {
        finish()
    }
}
