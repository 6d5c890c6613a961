/*
 * Requirement that WallpaperSettings report the wallpaper as active; it applies only in write
 * mode. Its fix opens the wallpaper picker under this class's request code with a callback that
 * does nothing. Any returned result yields PRESET_NONE, so the new state is seen only when
 * isFulfilled is checked again.
 */
package org.lansaza.lib.editor.validate;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial;

import org.lansaza.lib.AppLog;
import org.lansaza.lib.R;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.render.Preset;
import org.lansaza.lib.utils.RequestCodes;
import org.lansaza.config.WallpaperSettings;

public class WallpaperRequirement extends Requirement {

    private static final int requestCode = RequestCodes.next();
    private static final String TAG = AppLog.tagFor(WallpaperRequirement.class);

    public WallpaperRequirement(@NonNull Context context) {
        super(context,
                R.string.header_wallpaper,
                R.string.dialog_wallpaper_desc,
                CommunityMaterial.Icon2.cmd_panorama);
    }

    @Override
    public boolean isFulfilled(@NonNull Context ctx) {
        return WallpaperSettings.Companion.getInstance(ctx).isWallpaperActive();
    }

    @Override
    public int getId() {
        return requestCode;
    }

    @Override
    public boolean isRequired(@NonNull Activity activity, @NonNull Preset preset, boolean writeMode) {
        // Independent of the preset: only write-mode validation reports this requirement.
        return writeMode;
    }

    @Override
    public void fix(@NonNull Activity activity) {
        // The callback just returns Unit, so nothing further happens after the picker opens.
        WallpaperSettings.Companion.openWallpaperPicker(activity, getId(), () -> kotlin.Unit.INSTANCE);
    }

    @Override
    public UpdateFlags onResult(@NonNull Context context, int resultCode, Object data) {
        return UpdateFlags.PRESET_NONE;
    }
}
