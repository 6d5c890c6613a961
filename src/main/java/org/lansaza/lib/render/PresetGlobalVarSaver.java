/*
 * Consumer that stores each GlobalVar it is given through Preset.storeGlobalVar, reusing the
 * persistence mode, globals module and blocking store captured at construction. When passed to a
 * forEach, it stores the elements one by one, and any element that is not a GlobalVar throws
 * ClassCastException.
 */
package org.lansaza.lib.render;

import java.util.function.Consumer;

import org.lansaza.kvdb.BlockingStore;
import org.lansaza.lib.options.GlobalPersistenceMode;

// SAM implementation
public final class PresetGlobalVarSaver implements Consumer
{
    public PresetGlobalVarSaver(final GlobalPersistenceMode globalPersistenceMode, final GlobalsLayerModule globalsLayerModule, final BlockingStore blockingStore) {
        this.globalPersistenceMode = globalPersistenceMode;
        this.globalsLayerModule = globalsLayerModule;
        this.blockingStore = blockingStore;
    }
    
    @Override
    public final void accept(final Object obj) {
        Preset.storeGlobalVar(this.globalPersistenceMode, this.globalsLayerModule, this.blockingStore, (GlobalVar)obj);
    }
    
    public final BlockingStore blockingStore;
    
    public final GlobalPersistenceMode globalPersistenceMode;
    
    public final GlobalsLayerModule globalsLayerModule;
}
