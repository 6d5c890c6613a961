/*
 * Starts the app as the launcher would and records what its first screen shows. The test resolves
 * the package's launch intent, builds that activity, waits until a slide title exists, then prints
 * the collected texts and saves a PNG of the window. texts in the companion walks a view tree,
 * reading visible TextViews and, on Compose roots, their semantics tree; other tests use it to
 * read screens too. png draws a view into a bitmap of the view's size.
 */
package org.lansaza.app

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.lansaza.wallpaper.WpApp
import org.lansaza.waitUntil
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

/**
 * The program's start as a user meets it: the real Application, then the launcher's MAIN/LAUNCHER activity.
 * Prints the texts the first screen shows and writes it as target/launcher.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartTest {

    @Test
    fun launcherShowsItsFirstScreen() {
        val app = RuntimeEnvironment.getApplication()
        // With no application given in @Config, Robolectric uses the manifest's application class,
        // which must be WpApp.
        assertTrue(app is WpApp)
        // The launch intent comes from the package's MAIN/LAUNCHER entry; the !! fails the test if
        // the manifest declares none.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(launch.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(type, launch).setup().get()
        // The slides appear only after setup, so the test waits until the slide title view exists.
        waitUntil("the first screen's slides") { activity.findViewById<View>(R.id.slide_title) != null }
        val root = activity.window.decorView
        val texts = texts(root)
        println("Screen ${type.simpleName}:")
        texts.forEach { println("  $it") }
        // The target folder is relative to the working directory and is created if it is missing.
        File("target").mkdirs()
        png(root, File("target/launcher.png"))
        println("Screenshot: target/launcher.png")
        assertTrue(texts.isNotEmpty())
    }

    companion object {
        /** The texts a screen shows: its visible text views and the texts of its Compose semantics. */
        fun texts(view: View): List<String> {
            val out = mutableListOf<String>()
            fun walk(v: View) {
                // An invisible or gone view is skipped together with its whole subtree.
                if (v.visibility != View.VISIBLE) return
                if (v is TextView && v.text.isNotBlank()) out += v.text.toString()
                // Compose content does not form a TextView tree; its unmerged semantics root keeps
                // each Text node separate, so every text is listed on its own.
                if (v is RootForTest) semantics(v.semanticsOwner.unmergedRootSemanticsNode, out)
                if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
            }
            walk(view)
            return out
        }

        private fun semantics(node: SemanticsNode, out: MutableList<String>) {
            // The Text semantics hold a list of strings; blank ones are left out, the same rule as
            // for TextViews.
            node.config.getOrNull(SemanticsProperties.Text)?.forEach { if (it.isNotBlank()) out += it.text }
            node.children.forEach { semantics(it, out) }
        }

        fun png(view: View, file: File) {
            // Before layout, width or height can be 0, which createBitmap rejects; maxOf makes the
            // bitmap at least 1x1.
            val bitmap = Bitmap.createBitmap(maxOf(view.width, 1), maxOf(view.height, 1), Bitmap.Config.ARGB_8888)
            // The view and its children are drawn onto the bitmap; the native graphics mode gives
            // real pixels to save.
            view.draw(Canvas(bitmap))
            // PNG is lossless, so the quality value of 100 has no effect.
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
    }
}
