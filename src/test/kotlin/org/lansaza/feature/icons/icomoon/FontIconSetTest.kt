package org.lansaza.feature.icons.icomoon

import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.lansaza.feature.icons.icomoon.model.FontIconSet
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
        File("src/main/res/font/ibm_plex_sans_400_regular.ttf").copyTo(fontFile, overwrite = true)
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
        assertEquals(2, set.getCount())
        assertEquals(59648, set.getIcon("sunny")!!.code)
        assertEquals(59649, set.getIcon("rain")!!.code)
        assertEquals("Weather", set.getLabel())
    }

    @Test
    fun unknownNameFallsBackToFirstIcon() {
        val set = load("""{"icons":[{"properties":{"name":"a","code":1}},{"properties":{"name":"b","code":2}}]}""")
        assertEquals("a", set.getIcon("missing")!!.name)
        assertEquals("a", set.getIcon(null)!!.name)
    }

    @Test
    fun emptySetHasNoDefaultIcon() {
        val set = load("""{"icons":[]}""")
        assertEquals(0, set.getCount())
        assertNull(set.getDefaultIcon())
        assertNull(FontIconSet.getDefault().getIcon("x"))
    }
}
