/*
 * Loads a preset whose root module holds three globals, one flow and four modules. Each test then
 * drives it through global writes, TouchListener taps or renders and checks the effects. The 50 px
 * squares sit in the corners of a 200 by 200 area, so taps at (10,10), (190,10) and (190,190) hit
 * the top-left switch, the top-right flow trigger and the bottom-right link. setUp swaps the Rx io
 * and single schedulers for trampoline, so flows finish before the call that started them returns.
 * tearDown resets them.
 */
package org.lansaza.lib.render

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import io.reactivex.rxjava3.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.lansaza.lib.UpdateFlags
import org.lansaza.lib.options.TouchType
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * Globals bound to modules and read by formulas, touch actions on modules, and flows run by a
 * touch, all through a preset's own root module.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = org.lansaza.kvdb.KvTestApp::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class GlobalsTouchFlowTest {

    /**
     * Shared by the started-activity checks.
     */
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Each test loads its preset into this context, and TouchListener reads the loaded preset from
     * it.
     */
    private val ctx = TestKContext(app)

    @Before
    fun setUp() {
        // Flows run on the io scheduler and write globals on the single one: run them at once.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        RxJavaPlugins.setSingleSchedulerHandler { Schedulers.trampoline() }
    }

    @After
    fun tearDown() = RxJavaPlugins.reset()

    /**
     * Updating with PRESET_ALL before drawing applies any changed global; the draw then goes into
     * a fresh 200 by 200 bitmap.
     */
    private fun pixel(root: RootLayerModule, x: Int, y: Int): Int {
        root.update(UpdateFlags.PRESET_ALL)
        val bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)
        root.drawContent(Canvas(bitmap))
        return bitmap.getPixel(x, y)
    }

    /**
     * The summary of the first text module is compared against its evaluated text.
     */
    private fun text(root: RootLayerModule) = root.findModulesByType(TextModule::class.java).first().summary

    @Test
    fun moduleBoundToAGlobalFollowsIt() {
        val root = ctx.load(PRESET).rootModule
        // (10,10) lies inside the top-left square, whose paint color is bound to the global fg,
        // which starts as red.
        assertEquals(Color.RED, pixel(root, 10, 10))

        root.setGlobalValue("fg", "#FF00FF00")
        assertEquals(Color.GREEN, pixel(root, 10, 10))
    }

    @Test
    fun tapOnASwitchModuleTogglesTheGlobalAFormulaReads() {
        val root = ctx.load(PRESET).rootModule
        assertEquals("off 0", text(root))

        val flags = UpdateFlags()
        // The tap flips the switch global on from 0 to 1; handleTouch returns true and sets the
        // PRESET_GLOBAL flag.
        assertTrue(TouchListener(ctx).handleTouch(10f, 10f, TouchType.SINGLE_TAP, flags))
        assertTrue(flags.matches(UpdateFlags.PRESET_GLOBAL))
        // The text formula now sees gv(on) = 1, giving on 1.
        assertEquals("on 1", text(root))

        // A second tap flips on back to 0.
        TouchListener(ctx).handleTouch(10f, 10f, TouchType.SINGLE_TAP, UpdateFlags())
        assertEquals("off 0", text(root))
    }

    @Test
    fun tapOnALinkModuleOpensTheLink() {
        ctx.load(PRESET)
        // (190,190) falls in the bottom-right square, whose event opens the URL.
        assertTrue(TouchListener(ctx).handleTouch(190f, 190f, TouchType.SINGLE_TAP, UpdateFlags()))
        val started = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals("https://example.com/x", started.dataString)
    }

    @Test
    fun tapOnADialLinkOpensTheDialer() {
        // Swapping the URL for a tel: link is expected to start a dial intent instead of a view
        // intent.
        ctx.load(PRESET.replace("https://example.com/x", "tel:12345"))
        assertTrue(TouchListener(ctx).handleTouch(190f, 190f, TouchType.SINGLE_TAP, UpdateFlags()))
        val started = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, started.action)
        assertEquals("tel:12345", started.dataString)
    }

    @Test
    fun tapTriggersAFlowWhoseActionsRunInOrder() {
        val root = ctx.load(PRESET).rootModule
        // (190,10) hits the top-right square, whose event triggers flow f1 with its switch_text 5
        // as the trigger value.
        TouchListener(ctx).handleTouch(190f, 10f, TouchType.SINGLE_TAP, UpdateFlags())
        // trigger 5 -> #x = 5 + 1 -> res = #x * 10; the stop-if after it stops before "late".
        assertEquals("60", root.getGlobalValue("res"))
    }

    @Test
    fun formulaTriggerRunsAWebGetFlowWhenItsValueChanges() {
        // A local HTTP server answers the flow's web request with the body hello.
        val server = okhttp3.mockwebserver.MockWebServer()
        server.enqueue(okhttp3.mockwebserver.MockResponse().setBody("hello"))
        server.start()
        // The trigger is a formula on the global on; the actions fetch the server URL, keep the
        // body in local body, append the response code and write the result to res.
        val flow = """{"id":"f2","name":"Fetch","t":[{"id":"T2","type":"T_FORMULA","params":{"formula":"${'$'}gv(on)${'$'}"}}],"a":[
            {"id":"B1","type":"A_WEB_GET","params":{"uri":"${server.url("/hi")}"}},
            {"id":"B2","type":"A_LOCAL_VAR","params":{"name":"body","mode":"TEXT"}},
            {"id":"B3","type":"A_FORMULA","params":{"formula":"${'$'}lv(body) + \" \" + #code${'$'}"}},
            {"id":"B4","type":"A_GLOBAL","params":{"global":"res"}}]}"""
        val root = ctx.load(PRESET.replace(FLOW, flow)).rootModule
        // Loading only records the trigger's first value.
        assertEquals(0, server.requestCount)

        // Changing on from 0 to 1 changes the trigger formula's value, which starts the flow.
        root.setGlobalValue("on", 1)
        // takeRequest waits up to 60 seconds; a null result fails the path assertion.
        assertEquals("/hi", server.takeRequest(60, java.util.concurrent.TimeUnit.SECONDS)?.path)
        // The body hello, a space and the response code 200.
        assertEquals("hello 200", root.getGlobalValue("res"))
        server.shutdown()
    }

    @Test
    fun onceTriggerRunsOnTheFirstLiveUpdateOnly() {
        // A T_ONCE trigger whose actions write the literal started into res.
        val flow = """{"id":"f3","name":"Start","t":[{"id":"T3","type":"T_ONCE"}],"a":[
            {"id":"C1","type":"A_FORMULA","params":{"formula":"started"}},
            {"id":"C2","type":"A_GLOBAL","params":{"global":"res"}}]}"""
        val root = ctx.load(PRESET.replace(FLOW, flow)).rootModule
        // The flow has already run by the time load returns.
        assertEquals("started", root.getGlobalValue("res"))

        root.setGlobalValue("res", "later")
        // A later update does not run it again, so the value written directly stays.
        root.update(UpdateFlags.PRESET_ALL)
        assertEquals("later", root.getGlobalValue("res"))
    }

    @Test
    fun legacySwitchTouchKeepsItsTextBesideAStoredLink() {
        // Version 7 kept a module's single touch in flat fields, here a switch mode that still holds a link
        val root = ctx.load("""{"preset_info":{"version":7},"preset_root":{"internal_type":"RootLayerModule",
            "globals_list":{"res":{"type":"TEXT","value":"","index":0}},
            "viewgroup_items":[{"internal_type":"ShapeModule","shape_type":"RECT","shape_width":50,"shape_height":50,
             "position_anchor":"TOPLEFT","touch_single":"SWITCH_GLOBAL","touch_single_switch":"res",
             "touch_single_switch_text":"hello","touch_single_url":"https://example.com/x"}]}}""").rootModule
        // The tap writes the stored switch text into res; the link stored beside it does not
        // replace that action.
        TouchListener(ctx).handleTouch(10f, 10f, TouchType.SINGLE_TAP, UpdateFlags())
        assertEquals("hello", root.getGlobalValue("res"))
    }

    companion object {
        /**
         * The stop-if guards the last two actions. A trigger of 5 gives res 60 and skips them,
         * while a trigger of 4 gives x 5 and res 50, which is not above 50, so late would
         * overwrite res.
         */
        private const val FLOW = """{"id":"f1","name":"Compute","t":[{"id":"T1","type":"T_MANUAL"}],"a":[
            {"id":"A1","type":"A_FORMULA","params":{"formula":"${'$'}#trigger + 1${'$'}"}},
            {"id":"A2","type":"A_LOCAL_VAR","params":{"name":"x"}},
            {"id":"A3","type":"A_FORMULA","params":{"formula":"${'$'}lv(x) * 10${'$'}"}},
            {"id":"A4","type":"A_GLOBAL","params":{"global":"res"}},
            {"id":"A5","type":"A_STOP_IF","params":{"condition":"${'$'}gv(res) > 50${'$'}"}},
            {"id":"A6","type":"A_FORMULA","params":{"formula":"late"}},
            {"id":"A7","type":"A_GLOBAL","params":{"global":"res"}}]}"""

        /**
         * The tests rely on these corners: the top-left shape is bound to fg and switches on, the
         * bottom-left text reads on, the top-right shape triggers f1 with 5, and the bottom-right
         * shape opens a link.
         */
        const val PRESET = """{"preset_info":{"version":15,"title":"Globals"},
            "preset_root":{"internal_type":"RootLayerModule","internal_id":"root1","background_color":"#FF000000",
            "globals_list":{"fg":{"type":"COLOR","value":"#FFFF0000","index":0},
                            "on":{"type":"SWITCH","value":0,"index":1},
                            "res":{"type":"TEXT","value":"","index":2}},
            "internal_flows":[$FLOW],
            "viewgroup_items":[
            {"internal_type":"ShapeModule","shape_type":"RECT","shape_width":50,"shape_height":50,"position_anchor":"TOPLEFT",
             "internal_toggles":{"paint_color":100},"internal_globals":{"paint_color":"fg"},
             "internal_events":[{"type":"SINGLE_TAP","action":"SWITCH_GLOBAL","switch":"on"}]},
            {"internal_type":"TextModule","text_expression":"${'$'}if(gv(on) = 1, on, off)${'$'} ${'$'}gv(on)${'$'}","position_anchor":"BOTTOMLEFT"},
            {"internal_type":"ShapeModule","shape_type":"RECT","shape_width":50,"shape_height":50,"position_anchor":"TOPRIGHT",
             "internal_events":[{"type":"SINGLE_TAP","action":"TRIGGER_FLOW","flow_id":"f1","switch_text":"5"}]},
            {"internal_type":"ShapeModule","shape_type":"RECT","shape_width":50,"shape_height":50,"position_anchor":"BOTTOMRIGHT",
             "internal_events":[{"type":"SINGLE_TAP","action":"OPEN_LINK","url":"https://example.com/x"}]}
            ]}}"""
    }
}
