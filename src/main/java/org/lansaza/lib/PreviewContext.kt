/*
 * Builds a standalone KContext for rendering a preset with a mock location, no globals and
 * queueing always reported as true. Builder collects the base context, preset name and render
 * size, and build passes the Builder to the private constructor, which reads these values once.
 * Construction makes a ResourceLoader for PresetSpace(current build variant, 1) and, when a preset
 * name is set, keeps that preset's root module for module lookups.
 */
package org.lansaza.lib

import android.content.Context
import org.joda.time.DateTime
import org.lansaza.config.BuildEnv
import org.lansaza.config.DeviceConfig
import org.lansaza.config.PresetSpace
import org.lansaza.lib.brokers.BaseBroker
import org.lansaza.lib.brokers.BrokerManager
import org.lansaza.lib.brokers.CalendarBroker
import org.lansaza.lib.brokers.BrokerType
import org.lansaza.lib.location.LocationData
import org.lansaza.lib.location.MockLocationData
import org.lansaza.lib.render.GlobalsContext
import org.lansaza.lib.render.Preset
import org.lansaza.lib.render.RenderModule
import org.lansaza.lib.render.RootLayerModule
import org.lansaza.lib.utils.DisplayUtils
import org.lansaza.lib.R

class PreviewContext private constructor(builder: PreviewContext.Builder) : KContext {

    private val context: Context = builder.resolveContext()
    private val renderInfo: KContext.RenderState = builder.renderInfo
    override val location: LocationData = MockLocationData()
    override val environment: ResourceLoader
    override val globals: GlobalsContext?
        get() = null
    override val isQueueing: Boolean
        get() = true

    private val rootLayer: RootLayerModule?

    override val context3: Context
        get() = context

    override val renderState: KContext.RenderState
        get() = renderInfo

    /**
     * The property initializers above run first, so context and renderInfo are ready. environment
     * is assigned before the Preset is created, and the Preset receives this object while it is
     * still under construction.
     */
    init {
        this.environment = ResourceLoader.Builder(this.context, PresetSpace(BuildEnv.current().variant(), 1)).build()
        val presetName = builder.preset
        if (presetName != null) {
            val preset = Preset(this, presetName)
            rootLayer = preset.getRootModule()
        } else {
            rootLayer = null
        }
    }

    override fun reset() {

    }

    /**
     * A null id returns the root itself; otherwise the lookup goes to the root, and without a root
     * every id gives null.
     */
    override fun getModule(id: String?): RenderModule? {
        if (id == null) {
            return rootLayer
        }
        return if (rootLayer != null) {
            rootLayer.getModule(id)
        } else null
    }

    override val now: DateTime
        get() = DateTime()

    /**
     * Calendar requests get a new CalendarBroker on every call; all other types come from the
     * shared BrokerManager.
     */
    override fun getBroker4(brokerType: BrokerType): BaseBroker {
        val brokerManager = BrokerManager.getInstance(context3)
        return when (brokerType) {
            BrokerType.CALENDAR -> CalendarBroker(brokerManager, null)
            else -> BrokerManager.getInstance(context3).getService(brokerType)
        }
    }

    /**
     * Scales by device density and render scale: 10 with density 2 and scale 0.5 gives 10.
     */
    override fun adjustForScreen(d: Double): Double {
        val s = DeviceConfig.get(context3).density
        return d * s * renderInfo.scale
    }

    class Builder(private val context: Context) {
        private var useAppContext: Boolean = true

        /**
         * Defaults to the preset_empty string resource, so a preset is loaded unless null is set
         * explicitly.
         */
        private var presetName: String? = context.getString(R.string.preset_empty)

        private var cachedRenderInfo: KContext.RenderState? = null
        val preset: String?
            get() = presetName

        val renderInfo: KContext.RenderState
            get() {
                // Without withRenderInfo, each read builds a new RenderState sized to the cached
                // screen point; the result is not stored in the cache.
                var renderInfo: KContext.RenderState? = cachedRenderInfo
                if (renderInfo == null) {
                    renderInfo = KContext.RenderState()
                    val screenPoint = DisplayUtils.getScreenPointCached(context, true)
                    renderInfo.setSize(screenPoint.x, screenPoint.y)
                }
                return renderInfo
            }

        fun setPreset(d: String?) {
            this.presetName = d
        }

        fun build(): PreviewContext {
            return PreviewContext(this)
        }

        fun resolveContext(): Context {
            // useAppContext defaults to true, which wraps the context through
            // KContext.wrapContext; setAppContext(false) keeps the given context.
            return if (useAppContext) {
                KContext.wrapContext(context)
            } else context
        }

        fun setAppContext(b: Boolean): Builder {
            this.useAppContext = b
            return this
        }

        fun withPreset(d: String?): Builder {
            this.presetName = d
            return this
        }

        fun withRenderInfo(renderInfo: KContext.RenderState): Builder {
            this.cachedRenderInfo = renderInfo
            return this
        }
    }

}
