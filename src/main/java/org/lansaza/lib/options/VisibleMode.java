/*
 * Decides from the lock screen state whether a layer is shown and maps that to a View visibility
 * constant.
 */
package org.lansaza.lib.options;

import android.content.Context;

import org.lansaza.lib.serialization.LabelProvider;
import org.lansaza.lib.utils.EnumUtils;
import android.app.KeyguardManager;
import android.view.View;

import org.lansaza.lib.render.RenderModule;

/**
 * When a layer is shown.
 */
public enum VisibleMode implements LabelProvider {
    ALWAYS,
    NEVER,
    REMOVE,
    IF_LOCKED,
    IF_NOT_LOCKED;

    public boolean isVisible(RenderModule module) {
        switch (this) {
            case ALWAYS:
                return true;
            case IF_LOCKED:
                return isLocked(module);
            case IF_NOT_LOCKED:
                return !isLocked(module);
            // NEVER and REMOVE land here and are never visible.
            default:
                return false;
        }
    }

    public int getViewVisibility(RenderModule module) {
        if (isVisible(module)) {
            return View.VISIBLE;
        }
        // A hidden REMOVE layer is GONE and gives up its space; every other hidden mode is
        // INVISIBLE and keeps it.
        return this == REMOVE ? View.GONE : View.INVISIBLE;
    }

    private static boolean isLocked(RenderModule module) {
        KeyguardManager keyguard = (KeyguardManager) module.getKContext().getApplicationContext().getSystemService(Context.KEYGUARD_SERVICE);
        // A missing keyguard service counts as unlocked.
        return keyguard != null && keyguard.isKeyguardLocked();
    }

    @Override
    public String label(Context context) {
        return EnumUtils.getEnumLabel(context, this);
    }
}
