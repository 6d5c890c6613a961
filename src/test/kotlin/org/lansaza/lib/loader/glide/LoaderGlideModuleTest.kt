/*
 * Checks under Robolectric that the application's Glide registry has the library's own model
 * loaders. An archive thumbnail address string is served by UriStreamLoader, and a resource
 * reference string by ResDrawableLoader. A plain https address gets no UriStreamLoader.
 */
package org.lansaza.lib.loader.glide

import com.bumptech.glide.Glide
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.lansaza.lib.loader.data.ArchiveUri
import org.lansaza.lib.loader.data.ResourceRef
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class LoaderGlideModuleTest {

    private val context get() = RuntimeEnvironment.getApplication()

    @Test
    fun glideRunsTheLoaderModuleForArchiveAndResourceThumbnails() {
        val glide = Glide.get(context)

        val thumb = ArchiveUri.createSdcard("widgets/alpha.kwgt", "preset_thumb_portrait.jpg", 1L).toString()
        assertTrue(glide.registry.getModelLoaders(thumb).any { it is UriStreamLoader })
        // Resource id 0 is enough here, because only the loader lookup is checked and nothing is
        // decoded.
        val icon = ResourceRef.create(context.packageName, 0).toString()
        assertTrue(glide.registry.getModelLoaders(icon).any { it is ResDrawableLoader })
        // Plain web addresses are left to Glide's own loaders
        assertTrue(glide.registry.getModelLoaders("https://example.com/a.png").none { it is UriStreamLoader })
    }
}
