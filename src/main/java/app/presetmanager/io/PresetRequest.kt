package app.presetmanager.io

import org.lansaza.config.PresetSpace

/**
 * Represents a request to perform change on the Preset State
 */
public sealed class PresetRequest(
    /**
     * The space id where the event should be applied
     */
    public open val spaceId: PresetSpace
) : PresetOperation
