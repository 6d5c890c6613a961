/*
 * Holds no state, so one instance can be shared. It lets the header content from the shared
 * BoxComposableSingletons instance be passed where a three-argument function is expected.
 */
package org.lansaza.lib.theme.widgets;

import androidx.compose.foundation.layout.ColumnScope;
import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function3;

/**
 * Stateless scope content; casts the scope to ColumnScope for
 * BoxComposableSingletons.expandedHeaderBoxHeader.
 */
public final class BoxScopeInvoker implements Function3 {
    @Override
    public final Object invoke(Object scope, Object composer, Object changed) {
        // A scope that is not a ColumnScope, or a second argument that is not a Composer, throws
        // ClassCastException here.
        return BoxComposableSingletons.INSTANCE.getExpandedHeaderBoxHeader().invoke((ColumnScope) scope, (Composer) composer, (Integer) changed);
    }
}
