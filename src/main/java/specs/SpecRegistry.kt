/*
 * Decides which editor sections a render module shows and caches the result per module class.
 * getSpec looks the class up in a concurrent map and, on a miss, builds the list through
 * sectionsOf: core sections, then position, the group for the module's kind, then layer, globals,
 * flows and root extras, and finally animations and events. Because the key is the class, all
 * modules of one class share one definition, whatever their own state.
 */
package specs

import app.editor.AnimationsSection
import app.editor.BackgroundSection
import app.editor.CoreModuleSections
import app.editor.EventsSection
import app.editor.FlowsSection
import app.editor.GlobalsSection
import app.editor.bitmapSection
import app.editor.colorSection
import app.editor.curvedTextSpec
import app.editor.iconSpec
import app.editor.itemsSection
import app.editor.layerSection
import app.editor.notifySpec
import app.editor.paintSection
import app.editor.positionSection
import app.editor.progressSpec
import app.editor.progressStyleSection
import app.editor.seriesSection
import app.editor.seriesStyleSpec
import app.editor.shapeSection
import app.editor.shortcutsSection
import app.editor.textSection
import java.util.concurrent.ConcurrentHashMap
import org.lansaza.lib.render.BitmapModule
import org.lansaza.lib.render.CurvedTextModule
import org.lansaza.lib.render.FlowsLayerModule
import org.lansaza.lib.render.FontIconModule
import org.lansaza.lib.render.GlobalsLayerModule
import org.lansaza.lib.render.LayerModule
import org.lansaza.lib.render.ProgressModule
import org.lansaza.lib.render.RenderModule
import org.lansaza.lib.render.RootLayerModule
import org.lansaza.lib.render.SeriesModule
import org.lansaza.lib.render.ShapeModule
import org.lansaza.lib.render.TextModule
import org.lansaza.lib.render.spec.model.ModuleDefinition
import org.lansaza.lib.render.spec.model.ModuleSpec

/**
 * The sections each kind of module is made of, built once per module class.
 */
object SpecRegistry {
    private val definitions = ConcurrentHashMap<Class<*>, ModuleDefinition>()

    /**
     * On a ConcurrentHashMap, getOrPut may build a definition twice under a race, but only the
     * first one stored is kept and returned.
     */
    fun getSpec(module: RenderModule): ModuleDefinition =
        definitions.getOrPut(module.javaClass) { ModuleDefinition(sectionsOf(module)) }

    private fun sectionsOf(module: RenderModule): List<ModuleSpec> {
        val sections = mutableListOf(CoreModuleSections)
        // Every module but the root gets a position section right after the core sections.
        if (module !is RootLayerModule) {
            sections += positionSection
        }
        // The first matching type wins, so at most one kind-specific group is added; a module of
        // none of these types gets none.
        when (module) {
            is TextModule -> sections += listOf(textSection, paintSection)
            is CurvedTextModule -> sections += listOf(curvedTextSpec, paintSection)
            is ShapeModule -> sections += listOf(shapeSection, paintSection)
            is FontIconModule -> sections += listOf(iconSpec, paintSection)
            is BitmapModule -> sections += bitmapSection
            is ProgressModule -> sections += listOf(progressSpec, progressStyleSection, colorSection)
            is SeriesModule -> sections += listOf(seriesSection, seriesStyleSpec)
        }
        // These checks are independent of the when and of each other, so one module can collect
        // several of the groups below.
        if (module is LayerModule) {
            sections += listOf(layerSection, itemsSection)
        }
        if (module is GlobalsLayerModule) {
            sections += GlobalsSection
        }
        if (module is FlowsLayerModule) {
            sections += FlowsSection.flowsSection
        }
        if (module is RootLayerModule) {
            sections += listOf(BackgroundSection.backgroundSection, notifySpec, shortcutsSection)
        }
        // Animations and events always close the list.
        sections += listOf(AnimationsSection, EventsSection.eventsSection)
        return sections
    }
}
