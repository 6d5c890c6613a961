package org.lansaza.lib.render;

import android.content.Context;
import android.graphics.Color;

import org.lansaza.lib.options.PreviewBg;
import org.lansaza.lib.serialization.LabelProvider;
import org.lansaza.lib.utils.EnumUtils;

/**
 * What a preset is drawn as: a wallpaper or widget, a notification, or a komponent inside another
 * preset. No style draws through OpenGL in this build.
 */
public enum PresetStyle implements LabelProvider {
    NORMAL(Color.BLACK, PreviewBg.WP, true, false),
    NOTIFICATION(Color.WHITE, PreviewBg.GRAY, false, true),
    KOMPONENT(Color.TRANSPARENT, PreviewBg.WP, true, true);

    private final int defaultBgColor;
    private final PreviewBg defaultPreviewBg;
    private final boolean rootTouch;
    private final boolean rootVisibility;

    PresetStyle(int defaultBgColor, PreviewBg defaultPreviewBg, boolean rootTouch, boolean rootVisibility) {
        this.defaultBgColor = defaultBgColor;
        this.defaultPreviewBg = defaultPreviewBg;
        this.rootTouch = rootTouch;
        this.rootVisibility = rootVisibility;
    }

    public int getDefaultBgColor() {
        return defaultBgColor;
    }

    /**
     * Module text and paint colour that reads on this style's background.
     */
    public String getDefaultModuleTextColor() {
        return this == NOTIFICATION ? "#FF000000" : "#FFFFFFFF";
    }

    /**
     * Module background colour (progress track, paint background) for this style.
     */
    public String getDefaultModuleBgColor() {
        return this == NOTIFICATION ? "#FFCCCCCC" : "#FF888888";
    }

    public PreviewBg getDefaultPreviewBg() {
        return defaultPreviewBg;
    }

    public boolean hasOpenGLBackend() {
        return false;
    }

    public boolean hasRootTouch() {
        return rootTouch;
    }

    public boolean hasRootVisibility() {
        return rootVisibility;
    }

    @Override
    public String label(Context context) {
        return EnumUtils.getEnumLabel(context, this);
    }
}
