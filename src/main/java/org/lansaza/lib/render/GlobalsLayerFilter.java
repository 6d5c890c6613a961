/*
 * Predicate that tests a string against one captured GlobalVar through
 * GlobalsLayerModule.matchesGlobal; a non-string argument fails the cast.
 */
package org.lansaza.lib.render;

import java.util.function.Predicate;

// SAM implementation
public final class GlobalsLayerFilter implements Predicate
{
    public GlobalsLayerFilter(final GlobalVar globalVar) {
        this.globalVar = globalVar;
    }
    
    @Override
    public final boolean test(final Object obj) {
        return GlobalsLayerModule.matchesGlobal(this.globalVar, (String)obj);
    }
    
    public final GlobalVar globalVar;
}
