package org.lansaza.lib.render

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * A preset JSON holding every kind of module loads into a module tree and draws its modules.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = org.lansaza.kvdb.KvTestApp::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PresetRenderTest {

    private val ctx = TestKContext(RuntimeEnvironment.getApplication())

    @Test
    fun loadsEveryModuleKindAndDrawsThem() {
        val preset = ctx.load(PRESET)

        assertEquals("All kinds", preset.info.title)
        val root = preset.rootModule
        val kinds = root.modules.map { it.javaClass.simpleName }
        // The movie module needs an OpenGL backend, which no preset style has in this build: it is dropped.
        assertEquals(
            listOf(
                "ShapeModule", "TextModule", "CurvedTextModule", "OverlapLayerModule", "StackLayerModule",
                "BitmapModule", "SeriesModule", "FontIconModule", "ProgressModule", "KomponentModule"
            ), kinds
        )
        assertEquals(1, (root.modules[3] as LayerModule).moduleCount)

        val bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)
        root.drawContent(Canvas(bitmap))
        // The red square sits at the top left corner, the rest of the top row shows the blue background.
        assertEquals(Color.RED, bitmap.getPixel(10, 10))
        assertEquals(Color.BLUE, bitmap.getPixel(150, 10))
        // The green text is drawn in the bottom right corner.
        val textPixels = (100 until 200).sumOf { x -> (150 until 200).count { y -> bitmap.getPixel(x, y) == Color.GREEN } }
        assert(textPixels > 20) { "text pixels: $textPixels" }

        val thumb = root.createBitmap(100f, 100f)
        assertEquals(Color.RED, thumb.getPixel(5, 5))
    }

    @Test
    fun wallpaperModulesWithoutAnAnchorSitAtTheTop() {
        // The wallpaper app's environment (AppUtils.init); its default anchor is TOP, elsewhere CENTER.
        org.lansaza.lib.AppUtils::class.java.getDeclaredField("envType").apply { isAccessible = true }
            .set(null, org.lansaza.lib.KEnvType.WALLPAPER)
        val root = ctx.load(
            """{"preset_info":{"version":15},"preset_root":{"internal_type":"RootLayerModule","viewgroup_items":[
            {"internal_type":"ShapeModule","shape_type":"RECT","shape_width":50,"shape_height":50,"paint_color":"#FFFF0000"}]}}"""
        ).rootModule
        val bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)
        root.drawContent(Canvas(bitmap))
        assertEquals(Color.RED, bitmap.getPixel(100, 10))
        assertNotEquals(Color.RED, bitmap.getPixel(100, 100))
    }

    @Test
    fun fixedSizeSeriesSpreadsItsLabelsOverTheSize() {
        val root = ctx.load(
            """{"preset_info":{"version":15},"preset_root":{"internal_type":"RootLayerModule","background_color":"#FF0000FF",
            "viewgroup_items":[{"internal_type":"SeriesModule","position_anchor":"TOPLEFT","series_series":"BATTERY_10",
             "style_mode":"FIXED_SIZE","style_size":200,"style_tsize":30}]}}"""
        ).rootModule
        val bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)
        root.drawContent(Canvas(bitmap))
        // The ten labels share the 200 px, so the first one is drawn at the left edge.
        val left = (0 until 40).sumOf { x -> (0 until 45).count { y -> bitmap.getPixel(x, y) != Color.BLUE } }
        assert(left > 20) { "label pixels on the left: $left" }
    }

    @Test
    fun textIsDrawnAtItsSizeWithoutAskingForANewLayout() {
        val root = ctx.load(
            """{"preset_info":{"version":15},"preset_root":{"internal_type":"RootLayerModule","viewgroup_items":[
            {"internal_type":"TextModule","text_expression":"HHHH","text_size":40,"position_anchor":"TOPLEFT"}]}}"""
        ).rootModule
        val view = root.findModulesByType(TextModule::class.java).first().view
        root.drawContent(Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)))
        // A line of 40 px text is at least 40 px high, and a finished draw leaves the laid out view as it is.
        assert(view.height >= 40) { "text height: ${view.height}" }
        assert(!view.isLayoutRequested) { "the draw asked for a new layout" }
    }

    companion object {
        const val PRESET = """{"preset_info":{"version":15,"title":"All kinds","width":200,"height":200},
            "preset_root":{"internal_type":"RootLayerModule","background_color":"#FF0000FF","viewgroup_items":[
            {"internal_type":"ShapeModule","shape_type":"RECT","shape_width":50,"shape_height":50,
             "paint_color":"#FFFF0000","position_anchor":"TOPLEFT"},
            {"internal_type":"TextModule","text_expression":"HHHH","text_size":40,"paint_color":"#FF00FF00",
             "position_anchor":"BOTTOMRIGHT"},
            {"internal_type":"CurvedTextModule","text_expression":"curved","position_anchor":"CENTER"},
            {"internal_type":"OverlapLayerModule","viewgroup_items":[{"internal_type":"TextModule","text_expression":"in"}]},
            {"internal_type":"StackLayerModule"},
            {"internal_type":"BitmapModule"},
            {"internal_type":"MovieModule"},
            {"internal_type":"SeriesModule"},
            {"internal_type":"FontIconModule"},
            {"internal_type":"ProgressModule"},
            {"internal_type":"KomponentModule"}
            ]}}"""
    }
}
