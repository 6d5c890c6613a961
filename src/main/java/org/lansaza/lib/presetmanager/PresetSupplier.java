/*
 * Wraps one PresetManager as a Kotlin no-argument function whose invoke passes that stored manager
 * to the static PresetManager.invoke.
 */
package org.lansaza.lib.presetmanager;

import kotlin.jvm.functions.Function0;

public final class PresetSupplier
  implements Function0
{
    public final PresetManager manager;

    public PresetSupplier(PresetManager manager) {
        this.manager = manager;
    }

    public final Object invoke()
    {
        return PresetManager.invoke(manager);
    }
}
