/*
 * Runs each value picker the way the editor's preference rows launch it. open builds the
 * launcher's intent, resolves the activity the manifest registers for the action, and drives it
 * through Robolectric; result waits for that activity to finish and returns its OK result intent.
 * The icon and icon-pack tests drive the picker's view model directly. The bitmap tests answer the
 * content request the picker starts, and the crop test puts a real crop screen between the picker
 * and its result. Test files are written to the application's cache directory, and stored bitmaps
 * are read back from the space's bitmaps folder.
 */
package org.lansaza.app

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.lansaza.config.KustomConstants.DialogActions.DialogExtras.TouchExtras.BitmapPickerAction
import org.lansaza.config.PresetSpace
import org.lansaza.config.variants.PresetVariant
import org.lansaza.feature.icons.IconCollectionInfo
import org.lansaza.feature.icons.IconCollectionSource
import org.lansaza.lib.bitmapcrop.ui.BitmapCropViewModel
import org.lansaza.lib.editor.lifecycle.EditorPreferenceLifecycleObserver
import org.lansaza.lib.iconpicker.icon.ui.IconPickerViewModel
import org.lansaza.storage.FileStorage
import org.lansaza.wallpaper.WpApp
import org.lansaza.await
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.lansaza.lib.iconpicker.pack.ui.IconPickerViewModel as PackViewModel

/** The pickers as the editor's preference rows open them: by action, in the real WpApp, returning their value. */
@RunWith(RobolectricTestRunner::class)
@Config(application = WpApp::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PickerActivitiesTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * One wallpaper space shared by the tests that need it; its string form travels in the
     * SPACE_ID extra, and its folderName appears in the stored kfile value checked below.
     */
    private val space = PresetSpace(PresetVariant.wallpaper, 4)

    /** Builds the intent as EditorActivity's launcher does and starts the activity the manifest gives for it. */
    private fun open(action: String, extras: Bundle, type: String? = null, data: Uri? = null): Activity {
        // Going through PreferenceIntentContract rather than building an Intent by hand keeps the
        // action and extras in the form the editor sends.
        val intent = EditorPreferenceLifecycleObserver.PreferenceIntentContract()
            .createIntent(app, EditorPreferenceLifecycleObserver.PreferenceIntent(action, extras))
        // Only the crop test passes data; setDataAndType sets both at once, because Intent.setData
        // clears the type and setType clears the data.
        if (data != null) intent.setDataAndType(data, type)
        // If the manifest registers no activity for the action, resolveActivity returns null and
        // the !! fails the test, so this line also checks that the action is wired up.
        val info = app.packageManager.resolveActivity(intent, 0)!!.activityInfo
        @Suppress("UNCHECKED_CAST")
        val activityClass = Class.forName(info.name) as Class<Activity>
        // setup() runs create, start, post-create, resume and visible, so the picker has already
        // begun its own work when it is returned.
        return Robolectric.buildActivity(activityClass, intent).setup().get()
    }

    private fun result(activity: Activity): Intent {
        // takeIf turns a false flag into null, so await is handed null until the activity is
        // finishing, instead of the flag being read once.
        await { activity.isFinishing.takeIf { it } }
        // Any result other than OK, including a cancel, fails here before the intent is read.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        return shadowOf(activity).resultIntent
    }

    @Test
    fun iconPickerOpensAFontPackAndReturnsTheIcon() {
        // The JSON beside the font lists two icons, sunny and rain, in that order; the expected
        // list below follows that order.
        val dir = File(app.cacheDir, "pack").apply { mkdirs() }
        File(dir, "weather.json").writeText(
            """{"icons":[{"icon":{"tags":["sun"]},"properties":{"name":"sunny","code":59648}},
                {"icon":{"tags":[]},"properties":{"name":"rain","code":59649}}]}"""
        )
        // The app's own font file is copied in as the pack font, with overwrite on, so a copy left
        // by an earlier run does not make copyTo throw; the relative path resolves against the
        // working directory.
        val font = File("src/main/res/font/ibm_plex_sans_400_regular.ttf").copyTo(File(dir, "weather.ttf"), true)
        val activity = open("org.lansaza.DIALOG_ICON_PICKER", Bundle().apply {
            putString("org.lansaza.extra.ICON_PICKER_PACK_FILE", font.toURI().toString())
            putString("org.lansaza.extra.ICON_PICKER_PACK_ID", "weather")
        })
        // ViewModelProvider on the activity returns the same instance the activity uses, so its
        // state can be read and driven directly.
        val viewModel = ViewModelProvider(activity as IconPickerActivity)[IconPickerViewModel::class.java]
        // Icons load asynchronously; takeIf keeps the wait going while the list is still absent or
        // empty.
        assertEquals(listOf("sunny", "rain"), await { viewModel.uiStateFlow.value.collectionIcons?.getAllIcons()?.takeIf { it.isNotEmpty() } })
        // Selecting rain, the second icon, should finish the picker with that name as the result.
        viewModel.selectItem("rain", null)
        assertEquals("rain", result(activity).getStringExtra("org.lansaza.extra.VALUE_PICKER_RESULT"))
    }

    @Test
    fun iconPackPickerReturnsTheIconifyCollection() {
        val activity = open("org.lansaza.DIALOG_ICON_PACK_PICKER", Bundle().apply {
            putString("kustom.extra.SPACE_ID", space.toString())
        })
        // The pack picker's view model shares the simple name IconPickerViewModel with the icon
        // picker's, hence the PackViewModel alias.
        val viewModel = ViewModelProvider(activity as IconPackPickerActivity)[PackViewModel::class.java]
        // Saving the collection directly skips the list UI. The expected result puts the
        // collection id mdi as the host and the display name in a name query, with each space
        // encoded as %20.
        viewModel.saveIconCollection(
            IconCollectionSource.ICONIFY,
            IconCollectionInfo("mdi", "Material Design Icons", 2, listOf("home"), source = IconCollectionSource.ICONIFY),
        )
        assertEquals(
            "iconify://mdi?name=Material%20Design%20Icons",
            result(activity).getStringExtra("org.lansaza.extra.VALUE_PICKER_RESULT"),
        )
    }

    @Test
    fun bitmapPickerStoresThePickedImageInTheSpace() {
        // In PickImage mode the picker starts a content request by itself, with no input from the
        // test.
        val activity = open("org.lansaza.DIALOG_BITMAP_PICKER", Bundle().apply {
            putString("kustom.extra.SPACE_ID", space.toString())
            putString("org.lansaza.extra.BITMAP_PICKER_MODE", BitmapPickerAction.PickImage.value)
        })
        // The request is started asynchronously; nextStartedActivityForResult returns null until
        // it exists, so it is polled.
        val asked = await { shadowOf(activity).nextStartedActivityForResult }
        assertEquals(Intent.ACTION_GET_CONTENT, asked.intent.action)
        // The file holds three bytes, not a decodable image; the byte comparison at the end shows
        // the picker stores the content unchanged.
        val picked = File(app.cacheDir, "picked.png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        // receiveResult delivers an OK result carrying the file URI to the picker, as the system
        // would after the user picks the file.
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))

        val value = result(activity).getStringExtra("org.lansaza.extra.VALUE_PICKER_RESULT")!!
        // The value must point into the space's bitmaps folder with a file name that starts with
        // IMG; the value itself is the failure message.
        assertTrue(value, value.startsWith("kfile://org.lansaza.space.${space.folderName}/bitmaps/IMG"))
        // Only the file name after the last slash is taken from the value; FileStorage supplies
        // the real folder it maps to.
        val stored = File(FileStorage.create(space).getBitmapsDir(app), value.substringAfterLast('/'))
        assertEquals(listOf<Byte>(1, 2, 3), stored.readBytes().toList())
    }

    @Test
    fun bitmapPickerWithoutAPickedUriCancels() {
        val activity = open("org.lansaza.DIALOG_BITMAP_PICKER", Bundle().apply {
            putString("kustom.extra.SPACE_ID", space.toString())
            // PickVector mode limits the request to SVG through EXTRA_MIME_TYPES, with exactly one
            // type.
            putString("org.lansaza.extra.BITMAP_PICKER_MODE", BitmapPickerAction.PickVector.value)
        })
        val asked = await { shadowOf(activity).nextStartedActivityForResult }
        assertEquals("image/svg+xml", asked.intent.getStringArrayExtra(Intent.EXTRA_MIME_TYPES)!!.single())
        // An OK result that carries no URI: the picker must end with a cancel and store nothing.
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, Intent())
        // result() is not used here because it requires RESULT_OK, so the finish is awaited
        // directly.
        await { activity.isFinishing.takeIf { it } }
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
    }

    @Test
    fun bitmapPickerCropModeStoresTheCroppedCopy() {
        val current = File(app.cacheDir, "current.png")
        // A blank 40x30 PNG serves as the image currently set for the preference.
        current.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val picker = open("org.lansaza.DIALOG_BITMAP_PICKER", Bundle().apply {
            putString("kustom.extra.SPACE_ID", space.toString())
            putString("org.lansaza.extra.BITMAP_PICKER_MODE", BitmapPickerAction.CropImage.value)
            // FILE_PATH names the image to crop; the last check shows this original keeps its 40
            // width after the crop is stored.
            putString("org.lansaza.extra.BITMAP_PICKER_FILE_PATH", current.path)
        })
        val asked = await { shadowOf(picker).nextStartedActivityForResult }
        // The crop screen the manifest gives for the picker's intent crops the copy to 20x10
        val info = app.packageManager.resolveActivity(asked.intent, 0)!!.activityInfo
        // The request must resolve to the app's own BitmapCropActivity.
        assertEquals(BitmapCropActivity::class.java.name, info.name)
        val crop = Robolectric.buildActivity(BitmapCropActivity::class.java, Intent(asked.intent)).setup().get()
        val viewModel = ViewModelProvider(crop)[BitmapCropViewModel::class.java]
        // The crop screen decodes its bitmap asynchronously; the top-left 20x10 region is saved,
        // as a user's crop would be.
        viewModel.saveBitmap(Bitmap.createBitmap(await { viewModel.uiState.value.bitmap }, 0, 0, 20, 10))
        // The crop screen's OK result intent is handed to the picker as the answer to its request,
        // which completes the chain.
        shadowOf(picker).receiveResult(asked.intent, Activity.RESULT_OK, result(crop))

        val value = result(picker).getStringExtra("org.lansaza.extra.VALUE_PICKER_RESULT")!!
        val stored = File(FileStorage.create(space).getBitmapsDir(app), value.substringAfterLast('/'))
        // The stored copy is 20 wide, the crop, while the original at current.path is still 40
        // wide.
        assertEquals(20, android.graphics.BitmapFactory.decodeFile(stored.path).width)
        assertEquals(40, android.graphics.BitmapFactory.decodeFile(current.path).width)
    }

    @Test
    fun cropScreenWritesThePngBackToItsUri() {
        val file = File(app.cacheDir, "crop.png")
        file.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val uri = Uri.fromFile(file)
        val activity = open("org.lansaza.DIALOG_BITMAP_CROP", Bundle(), "image/*", uri)
        val viewModel = ViewModelProvider(activity as BitmapCropActivity)[BitmapCropViewModel::class.java]
        // The bitmap appears in the UI state only after an asynchronous decode.
        val bitmap = await { viewModel.uiState.value.bitmap }
        viewModel.saveBitmap(Bitmap.createBitmap(bitmap, 0, 0, 20, 10))
        // The result data is the same URI, and the file now decodes 20 wide, so the screen writes
        // the crop over its input.
        assertEquals(uri, result(activity).data)
        assertEquals(20, android.graphics.BitmapFactory.decodeFile(file.path).width)
    }
}
