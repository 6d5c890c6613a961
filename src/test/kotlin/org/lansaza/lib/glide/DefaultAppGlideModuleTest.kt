package org.lansaza.lib.glide

import com.bumptech.glide.Glide
import java.io.File
import kotlin.concurrent.thread
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class DefaultAppGlideModuleTest {

    @Test
    fun glideUsesTheModulesImageCache() {
        val app = RuntimeEnvironment.getApplication()
        val glide = Glide.get(app)
        // The disk cache is made on first use, which Glide allows off the main thread only
        thread { glide.clearDiskCache() }.join()
        assertTrue(File(app.cacheDir, "image_cache").isDirectory)
    }
}
