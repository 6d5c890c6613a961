/*
 * A loader screen filtered by a debounced text field. Typed text and a chosen preset feature each
 * rebuild a SearchFilter through setFilter. Text changes keep the features of the current filter,
 * and a feature choice keeps the current text, so the two inputs combine. Picking a pack returns
 * result code 2 with the pack's source uri. Picking an entry returns RESULT_OK with a file uri
 * extra.
 */
package org.lansaza.app

import android.content.Intent
import android.os.Bundle
import java.util.EnumSet
import org.lansaza.config.variants.PresetVariant
import org.lansaza.lib.loader.data.ArchiveUri
import org.lansaza.lib.loader.data.ContentPack
import org.lansaza.lib.loader.data.PackLoader
import org.lansaza.lib.loader.data.PresetFeatureEnum
import org.lansaza.lib.loader.model.filter.SearchFilter
import org.lansaza.lib.utils.applyWindowInsets
import org.lansaza.lib.R
import org.lansaza.lib.widget.DebouncedEditText

/**
 * An [LoaderActivity] search variant which just display an EditText field
 * as filter.
 *
 */
class LoaderSearchActivity : LoaderActivity() {
    /**
     * Listener of the debounced search field
     */
    private var searchListener = object : DebouncedEditText.Listener<String> {
        // Null input becomes "", so onResult always gets a string.
        override fun normalizeInput(input: String?): String {
            return input ?: ""
        }

        override fun onResult(result: String) {
            // Features carry over only from a SearchFilter. Any other filter, or null features,
            // gives an empty set. forceDisplay then shows the new results.
            val filter = firstFilterOrEmpty
            val currentFeatures =
                if (filter is SearchFilter) {
                    filter.features ?: EnumSet.noneOf(PresetFeatureEnum::class.java)
                } else {
                    EnumSet.noneOf(PresetFeatureEnum::class.java)
                }
            setFilter(
                SearchFilter(result, features = currentFeatures),
                forceDisplay = true,
            )
        }
    }

    override fun onPresetFeature(pfe: PresetFeatureEnum?) {
        super.onPresetFeature(pfe)
        // A feature choice replaces the feature set with just that feature, or with an empty set
        // when pfe is null.
        val debouncedEditText = findViewById<DebouncedEditText>(R.id.loader_search)
        setFilter(
            SearchFilter(
                debouncedEditText.inputText.toString(),
                if (pfe != null) EnumSet.of(pfe) else EnumSet.noneOf(PresetFeatureEnum::class.java),
            ),
        )
    }

    override fun onPackClicked(pack: ContentPack) {
        val resultIntent = Intent()
        resultIntent.data = pack.getSourceUri()
        // Code 2 differs from RESULT_OK (-1) and RESULT_CANCELED (0), so the caller can tell a
        // pack pick from an entry pick.
        setResult(2, resultIntent)
        finish()
    }

    /**
     * The picked preset goes back to the loader, which opens it (RESULT_OK with its uri).
     */
    override fun onEntryClicked(entry: PackLoader) {
        // The entry uri is wrapped as an archive uri and converted to a file uri before being
        // returned as a string.
        setResult(RESULT_OK, Intent().putExtra("kustom.extra.PRESET_URI", ArchiveUri.wrap(entry.getSourceUri()).toFileUri().toString()))
        finish()
    }

    override val screenName: String
        get() = "loader"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.k_loader_search_activity)
        applyWindowInsets()
        val debouncedEditText = findViewById<DebouncedEditText>(R.id.loader_search)
        // The listener is bound to this lifecycle. Text changes reach onResult only after 200 ms
        // without further typing.
        debouncedEditText.setListener(searchListener, lifecycle)
        debouncedEditText.setDebounceTimeMillis(200)
        debouncedEditText.requestFocus()
        // Starts with an empty query and no features.
        setFilter(SearchFilter(""))
    }

    companion object {
        @JvmStatic
        fun createIntent(
            variant: PresetVariant,
            packageName: String,
        ): Intent {
            // Setting the package limits resolution of the action to activities in packageName.
            return Intent("org.lansaza.APP_LOADER_SEARCH").apply {
                putExtra("kustom.loader.extra.PRESET_EXTENSION", variant.fileExtension)
                `package` = packageName
            }
        }
    }
}
