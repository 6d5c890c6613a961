/*
 * Opens the changelog asset bundled with the app, reads it with readJson into ChangelogHistory,
 * and checks that it lists releases and that the first listed one has version "1.0".
 */
package changelog

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.lansaza.lib.serialization.readJson
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ChangelogHistoryTest {

    @Test
    fun shippedChangelogReadsAsTheChangelogScreenReadsIt() {
        val history = RuntimeEnvironment.getApplication().assets.open("help/changelog.json")
            .readJson(ChangelogHistory::class.java)
        assertTrue(history.releases.isNotEmpty())
        assertEquals("1.0", history.releases[0].version)
    }
}
