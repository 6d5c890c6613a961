package org.lansaza.lib.editor

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.lansaza.lib.KContext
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
        EditorStateFiles.createStateFile(context, state, true).writeText("{\"saved\":1}")
        Thread.sleep(5)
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
