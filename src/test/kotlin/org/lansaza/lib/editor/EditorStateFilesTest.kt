/*
 * Writes two restore-point files through EditorStateFiles for one render state, then reads back
 * the restore options. The test checks that the options come newest first, that their labels tell
 * auto saves from saves, and that opening index 1 streams the older file's text.
 */
package org.lansaza.lib.editor

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.lansaza.lib.KContext
import org.lansaza.waitUntil
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class EditorStateFilesTest {

    private val context get() = RuntimeEnvironment.getApplication()

    @Test
    fun restorePointsAreListedNewestFirstAndLoadable() {
        val state = KContext.RenderState.RenderStateBuilder().build()
        // The true file is the older one, so the test expects it at index 1 labelled Saved, and
        // the later false file at index 0 labelled Auto saved.
        val first = EditorStateFiles.createStateFile(context, state, true).apply { writeText("{\"saved\":1}") }
        // The second is named by a later millisecond (preset.<millis>.<m|a>.json)
        waitUntil("a later millisecond") { System.currentTimeMillis() > first.name.split(".")[1].toLong() }
        EditorStateFiles.createStateFile(context, state, false).writeText("{\"saved\":2}")

        val options = EditorStateFiles.getRestoreOptions(context, state)
        assertEquals(2, options.size)
        assertTrue(options[0], options[0].startsWith("Auto saved"))
        assertTrue(options[1], options[1].startsWith("Saved"))

        // Loading a restore point reads the option at the same index
        val text = EditorStateFiles.openStateStream(context, state, 1)!!.bufferedReader().use { it.readText() }
        assertEquals("{\"saved\":1}", text)
    }
}
