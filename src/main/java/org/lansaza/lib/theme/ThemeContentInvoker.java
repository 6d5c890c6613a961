/*
 * Stores the theme option, build flavor, content and two changed ints, then forwards them to
 * AppThemeKt.themeContent each time it is invoked with a Composer and an Integer.
 */
package org.lansaza.lib.theme;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

import org.lansaza.config.variants.BuildFlavor;
import org.lansaza.lib.options.Theme;

public final class ThemeContentInvoker implements Function2 {
    public final Theme theme;
    public final BuildFlavor flavor;
    public final Function2 content;
    public final int changed;
    public final int changed1;
    public ThemeContentInvoker(Theme theme, BuildFlavor flavor, Function2 content, int changed, int changed1) {
        this.theme = theme;
        this.flavor = flavor;
        this.content = content;
        this.changed = changed;
        this.changed1 = changed1;
    }
    @Override
    public final Object invoke(Object p1, Object p2) {
        // The stored ints pass unchanged on every call; only p1 and p2 come from the caller, cast
        // as in the other invokers.
        return AppThemeKt.themeContent(this.theme, this.flavor, this.content, this.changed, this.changed1, (Composer) p1, (Integer) p2);
    }
}
