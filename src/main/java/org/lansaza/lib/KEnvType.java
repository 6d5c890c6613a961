/*
 * Names each rendering target type and derives from it the fixed settings the library asks for:
 * featured-config names, search labels, folder, provider authority, file extension, package,
 * capability switches, limits and load strategies. The string lookups switch on ordinal(), so the
 * declaration order of the constants is part of the contract: moving or inserting a constant
 * shifts every mapping. Several lookups throw UnsupportedOperationException for a type they don't
 * cover, while the capability checks just compare against fixed constants.
 */
package org.lansaza.lib;

import java.util.EnumSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import org.lansaza.config.BuildEnv;
import org.lansaza.lib.content.request.LoadStrategy;
import org.lansaza.lib.options.AnchorMode;
import org.lansaza.lib.options.TouchType;

public enum KEnvType {
    /**
     * UNKNOWN has ordinal 0 and falls to the default branch of every switch; getPkg alone gives it
     * a package of its own.
     */
    UNKNOWN,
    KOMPONENT,
    NOTIFICATION,
    WALLPAPER,
    WIDGET,
    WATCHFACE,
    LOCKSCREEN;

    @Nullable
    public String getFeaturedConfigName() {
        // Returns null both when the build has no featured configs and for UNKNOWN.
        if (!BuildEnv.hasFeaturedConfigs()) {
            return null;
        }
        switch (ordinal()) {
            case 1:
                return "featured_komp";
            case 2:
                return "featured_kntf";
            case 3:
                return "featured_klwp";
            case 4:
                return "featured_kwgt";
            case 5:
                return "featured_kwch";
            case 6:
                return "featured_klck";
            default:
                return null;
        }
    }

    /**
     * UNKNOWN gets the generic label here instead of an exception.
     */
    public String getSearchString() {
        switch (ordinal()) {
            case 1:
                return "Kustom Komponent";
            case 2:
                return "Kustom Notification";
            case 3:
                return "KLWP";
            case 4:
                return "KWGT";
            case 5:
                return "KWCH";
            case 6:
                return "KLCK";
            default:
                return "Kustom";
        }
    }

    public String getFolder() {
        switch (ordinal()) {
            case 1:
                return "komponents";
            case 2:
                return "notifications";
            case 3:
                return "wallpapers";
            case 4:
                return "widgets";
            case 5:
                return "watchfaces";
            case 6:
                return "lockscreens";
            default:
                throw new UnsupportedOperationException("Folder not set for this Env Type");
        }
    }

    public String getProvider() {
        switch (ordinal()) {
            case 1:
                return "org.lansaza.provider.KOMPONENTS";
            case 2:
                return "org.lansaza.provider.NOTIFICATIONS";
            case 3:
                return "org.lansaza.provider.WALLPAPERS";
            case 4:
                return "org.lansaza.provider.WIDGETS";
            case 5:
                return "org.lansaza.provider.WATCHFACES";
            case 6:
                return "org.lansaza.provider.LOCKSCREENS";
            default:
                throw new UnsupportedOperationException("Provider not set for this Env Type");
        }
    }

    public String getExtension() {
        switch (ordinal()) {
            case 1:
                return "komp";
            case 2:
                return "kntf";
            case 3:
                return "klwp";
            case 4:
                return "kwgt";
            case 5:
                return "kwch";
            case 6:
                return "klck";
            default:
                throw new UnsupportedOperationException("Extension not set for this Env Type");
        }
    }

    public String getDefaultPresetBgColor() {
        // WALLPAPER gets an opaque grey; every other type gets a value with zero alpha.
        return this == WALLPAPER ? "#FF333333" : "#00000000";
    }

    public String getPkg() {
        // Only UNKNOWN, WALLPAPER, WIDGET, WATCHFACE and LOCKSCREEN have a package; KOMPONENT and
        // NOTIFICATION reach the throw.
        int ordinal = ordinal();
        if (ordinal == 0) {
            return "org.lansaza.test";
        }
        if (ordinal == 3) {
            return "org.lansaza.wallpaper";
        }
        if (ordinal == 4) {
            return "org.lansaza.widget";
        }
        if (ordinal == 5) {
            return "org.lansaza.watchface";
        }
        if (ordinal == 6) {
            return "org.lansaza.lockscreen";
        }
        throw new UnsupportedOperationException("Pkg not defined on this env");
    }

    public boolean hasRootVisibility() {
        return this == WALLPAPER;
    }

    public boolean hasRootTouch() {
        return this == WIDGET || this == LOCKSCREEN;
    }

    public boolean hasRootPadding() {
        return this == WALLPAPER || this == LOCKSCREEN;
    }

    public boolean hasGyroscope() {
        return this == WALLPAPER || this == LOCKSCREEN || this == WATCHFACE;
    }

    public boolean hasAnimations() {
        return this == WALLPAPER || this == LOCKSCREEN || this == WATCHFACE;
    }

    public boolean hasUniqueBitmap() {
        return this != WALLPAPER;
    }

    public boolean hasTiling() {
        return this == WALLPAPER;
    }

    public boolean hasOpenGLBackend() {
        return this == WALLPAPER;
    }

    public boolean hasVariableScreenCount() {
        return this == WALLPAPER;
    }

    public boolean hasVariableScreenSize() {
        return this == WIDGET;
    }

    public boolean hasVariableScreenRatio() {
        return this == WALLPAPER || this == LOCKSCREEN;
    }

    public boolean hasTransparentBg() {
        return this == WIDGET || this == LOCKSCREEN;
    }

    public int maxRootModules() {
        return this == WALLPAPER ? 92 : 256;
    }

    public boolean isService() {
        // A build-wide switch can make every type a service, whatever the constant.
        return this == WALLPAPER || this == LOCKSCREEN || BuildEnv.isAlwaysService();
    }

    public int getServiceUpdateInterval() {
        return this == WIDGET ? 1000 : 100;
    }

    @Deprecated
    public boolean requiresForegroundService() {
        return this == WIDGET || this == LOCKSCREEN;
    }

    public boolean requires5SecsResetOnLauncher() {
        return this == WALLPAPER;
    }

    public EnumSet<TouchType> getSupportedTouchTypes() {
        // Builds a new EnumSet on each call, so a caller may change it without affecting other
        // callers.
        return this == LOCKSCREEN ? EnumSet.allOf(TouchType.class) : EnumSet.of(TouchType.SINGLE_TAP);
    }

    public boolean hasTouchTypes() {
        return this == LOCKSCREEN;
    }

    public boolean hasAutoSave() {
        return this == WIDGET || this == NOTIFICATION;
    }

    public AnchorMode getDefaultAnchor() {
        return this == WALLPAPER ? AnchorMode.TOP : AnchorMode.CENTER;
    }

    public static KEnvType fromExtension(@NonNull String ext) {
        // Both sides are lowercased, so matching ignores case. The kntf extension maps to
        // KOMPONENT rather than NOTIFICATION, and an unmatched extension throws.
        String extension = ext.toLowerCase();
        if (extension.equals(WALLPAPER.getExtension().toLowerCase())) {
            return WALLPAPER;
        }
        if (extension.equals(WIDGET.getExtension().toLowerCase())) {
            return WIDGET;
        }
        if (extension.equals(LOCKSCREEN.getExtension().toLowerCase())) {
            return LOCKSCREEN;
        }
        if (extension.equals(WATCHFACE.getExtension().toLowerCase())) {
            return WATCHFACE;
        }
        if (extension.equals(KOMPONENT.getExtension().toLowerCase()) || extension.equals(NOTIFICATION.getExtension().toLowerCase())) {
            return KOMPONENT;
        }
        throw new UnsupportedOperationException("Invalid env");
    }

    public LoadStrategy getDefaultLoadStrategy(@Nullable KContext ctx) {
        // A missing context counts as not queueing and gives NEVER_QUEUE.
        if (ctx == null || !ctx.isQueueing()) {
            return LoadStrategy.NEVER_QUEUE;
        }
        return LoadStrategy.ALWAYS_QUEUE;
    }

    public LoadStrategy getComplexContentLoadStrategy(@Nullable KContext ctx) {
        // A queueing context always queues; otherwise only WIDGET skips the queue, so a null
        // context still gives ALWAYS_QUEUE for every other type.
        if (ctx != null && ctx.isQueueing()) {
            return LoadStrategy.ALWAYS_QUEUE;
        }
        return this == WIDGET ? LoadStrategy.NEVER_QUEUE : LoadStrategy.ALWAYS_QUEUE;
    }
}
