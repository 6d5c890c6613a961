package org.lansaza.lib.render;

import kotlin.jvm.functions.Function0;

// SAM implementation
public final class RenderModuleSettingsSupplier implements Function0
{
    @Override
    public final Object invoke() {
        // Returns what RenderModuleSettingsWriter.createAdapter() yields at the time invoke runs.
        return RenderModuleSettingsWriter.INSTANCE.createAdapter();
    }
}
