/*
 * Checks FontIconSet, which pairs an IcoMoon selection JSON with a font file and gives icons by
 * name. It also checks loading through ResourceLoader, both from a preset space's fonts folder and
 * from the bundled icon font. load writes each test's JSON next to a copied font, so every test
 * parses only its own icon list. The font is copied from the project's resources by a relative
 * path, so the tests need the module directory as working directory.
 */
package org.lansaza.feature.icons.icomoon

import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.lansaza.config.PresetSpace
import org.lansaza.config.variants.PresetVariant
import org.lansaza.feature.icons.icomoon.model.FontIconSet
import org.lansaza.lib.KFile
import org.lansaza.lib.ResourceLoader
import org.lansaza.storage.FileStorage
import org.robolectric.RuntimeEnvironment
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class FontIconSetTest {
    @get:Rule
    val tmp = TemporaryFolder()

    private fun load(json: String): FontIconSet {
        val jsonFile = tmp.newFile("weather.json").apply { writeText(json) }
        val fontFile = tmp.newFile("weather.ttf")
        // overwrite is needed because newFile has already created an empty file at that path.
        File("src/main/res/font/ibm_plex_sans_400_regular.ttf").copyTo(fontFile, overwrite = true)
        // The name passed here becomes the label: weather shows as Weather.
        return FontIconSet.load("weather", jsonFile, fontFile)
    }

    @Test
    fun loadsNamesAndCodesFromIcomoonJson() {
        val set = load(
            """{"IcoMoonType":"selection","icons":[
                {"icon":{"paths":["M0"],"tags":["sun"]},"properties":{"order":1,"name":"Sunny","code":59648}},
                {"icon":{"paths":["M1"],"tags":[]},"properties":{"name":"rain","code":59649,"prevSize":32}}
            ],"height":1024}"""
        )
        // Both icons load, even though the second has no order and has extra fields such as
        // prevSize.
        assertEquals(2, set.getCount())
        // The JSON name Sunny is found by the lookup sunny.
        assertEquals(59648, set.getIcon("sunny")!!.code)
        assertEquals(59649, set.getIcon("rain")!!.code)
        assertEquals("Weather", set.getLabel())
    }

    @Test
    fun unknownNameFallsBackToFirstIcon() {
        // A JSON without IcoMoonType, tags or paths still loads.
        val set = load("""{"icons":[{"properties":{"name":"a","code":1}},{"properties":{"name":"b","code":2}}]}""")
        // Both an unknown name and a null name give the first icon, not null.
        assertEquals("a", set.getIcon("missing")!!.name)
        assertEquals("a", set.getIcon(null)!!.name)
    }

    @Test
    fun emptySetHasNoDefaultIcon() {
        val set = load("""{"icons":[]}""")
        assertEquals(0, set.getCount())
        assertNull(set.getDefaultIcon())
        // The default set gives null for a name it does not hold.
        assertNull(FontIconSet.getDefault().getIcon("x"))
    }

    @Test
    fun resourceLoaderLoadsTheFontPackOfTheSpace() {
        val app = RuntimeEnvironment.getApplication()
        val space = PresetSpace(PresetVariant.wallpaper, 2)
        // The JSON and the font go into the fonts folder that FileStorage gives for this space.
        // The KFile below points only at the .ttf, and the loader finds the matching .json beside
        // it.
        val dir = FileStorage.create(space).getFontsDir(app)
        File(dir, "weather.json").writeText("""{"icons":[{"properties":{"name":"sunny","code":59648}}]}""")
        File("src/main/res/font/ibm_plex_sans_400_regular.ttf").copyTo(File(dir, "weather.ttf"), overwrite = true)
        val pack = KFile.KFileBuilder().setSpace(space).appendPath("fonts/weather.ttf").build()
        val set = ResourceLoader.Builder(app, space).build().getIconSet(pack)
        assertEquals(59648, set.getIcon("sunny")!!.code)
        assertEquals("Weather", set.getLabel())
    }

    @Test
    fun theFontIconModulesDefaultPackLoadsFromTheBundledAssets() {
        val app = RuntimeEnvironment.getApplication()
        // The path comes from AppUtils.getIconFontPath, so the set is read from the bundled font
        // rather than from a space's folder.
        val pack = KFile.KFileBuilder(org.lansaza.lib.AppUtils.getIconFontPath(app)).build()
        val set = ResourceLoader.Builder(app, PresetSpace(PresetVariant.wallpaper, 2)).build().getIconSet(pack)
        // "star" is the module's default icon
        assertEquals(60133, set.getIcon("star")!!.code)
    }
}
