package org.lansaza.lib.editor.settings;

import org.lansaza.lib.content.model.IconContent;
import org.lansaza.lib.editor.preference.SettingsItemFilter;
import org.lansaza.lib.editor.settings.items.PrefItem;
import org.lansaza.lib.extensions.TextExtensionsKtKt;

/**
 * Adapts the visibility rule that FontIconPrefFragment sets on icon_color_mode to SettingsItemFilter:
 * true when the held fragment's icon SVG sets a fill or stroke colour (IconContent.hasFill).
 */
public final class FontIconVisibilityFilter implements SettingsItemFilter {
    public final FontIconPrefFragment fragment;
    
    public FontIconVisibilityFilter(FontIconPrefFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final boolean matches(PrefItem prefItem) {
        // The icon value is "<set>#<encoded icon>"
        String icon = fragment.getString("icon_icon");
        return icon != null && icon.contains("#") && IconContent.Companion.hasFill(TextExtensionsKtKt.decodeBase64Gzip(icon.split("#", -1)[1]));
    }
}
