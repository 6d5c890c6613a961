/*
 * Carries a preset load for one space: the DataSource to read, optional hooks for the render
 * config builder and the KContext, and a state derived from the source.
 */
package app.presetmanager.io

import org.lansaza.config.PresetSpace
import org.lansaza.lib.KContext
import org.lansaza.lib.presetmanager.state.PresetManagerStateType
import presets.state.PresetManagerState

/**
 * An event which triggers a PresetManager load
 */
public data class PresetLoadRequest(
    override val spaceId: PresetSpace,
    val mode: DataSource,
    val renderConfig: ((KContext.RenderConfig.Builder) -> Unit)? = null,
    val kContextFactory: ((KContext) -> KContext)? = null
) : PresetRequest(spaceId) {

    /**
     * The when covers every subtype of the sealed DataSource, so a new subtype must be mapped here
     * before this compiles; EmptySource yields RESTORING, every other source LOADING.
     */
    override val state: PresetManagerState = when (mode) {
        is DataSource.EmptySource -> PresetManagerState(PresetManagerStateType.RESTORING)
        is DataSource.Archive -> PresetManagerState(PresetManagerStateType.LOADING)
        is DataSource.JsonData -> PresetManagerState(PresetManagerStateType.LOADING)
        is DataSource.JsonStream -> PresetManagerState(PresetManagerStateType.LOADING)
    }
}
