/*
 * Consumer that hands each GlobalsLayerModule it receives to Preset.storeGlobals, together with
 * the context, root module and persistence mode captured at construction. The argument must be a
 * GlobalsLayerModule, or the cast throws ClassCastException.
 */
package org.lansaza.lib.render;

import android.content.Context;

import java.util.function.Consumer;

import org.lansaza.lib.options.GlobalPersistenceMode;

// SAM implementation
public final class PresetGlobalsSaver implements Consumer
{
    public PresetGlobalsSaver(final Context context, final RootLayerModule rootLayerModule, final GlobalPersistenceMode globalPersistenceMode) {
        this.context = context;
        this.rootLayerModule = rootLayerModule;
        this.globalPersistenceMode = globalPersistenceMode;
    }
    
    @Override
    public final void accept(final Object obj) {
        Preset.storeGlobals(this.context, this.rootLayerModule, this.globalPersistenceMode, (GlobalsLayerModule)obj);
    }
    
    public final Context context;
    public final GlobalPersistenceMode globalPersistenceMode;
    public final RootLayerModule rootLayerModule;
}
