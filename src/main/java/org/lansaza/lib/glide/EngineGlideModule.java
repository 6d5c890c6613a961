package org.lansaza.lib.glide;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.LibraryGlideModule;

import java.io.InputStream;

import org.lansaza.lib.AppLog;

/**
 * # EngineGlideModule
 *
 * Registers engine loaders for Glide.
 *
 * ## Usage
 * ```java
 * // No direct usage; annotation-based module is picked up by Glide.
 * ```
 *
 * ## Responsibility
 * Adds two String model loaders to the Glide registry.
 */
@GlideModule
public class EngineGlideModule extends LibraryGlideModule {

    /**
     * The tag comes from the class, so this module's log lines can be filtered by it.
     */
    private final static String TAG = AppLog.tagFor(EngineGlideModule.class);

    /**
     * Registers additional loaders for string inputs.
     *
     * @param context android Context to be used in the registered factories
     * @param glide instance of glide
     * @param registry the registry to update
     */
    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        Log.i(TAG, "Registering engine Glide module");
        // Both factories serve the same String-to-InputStream pair. Swapping these two lines
        // changes their registration order for that pair.
        registry.r(String.class, InputStream.class, new EngineStringModelLoader.GlideStringLoaderFactory(context));
        registry.r(String.class, InputStream.class, new EngineUriModelLoader.GlideUriLoaderFactory(context));
    }
}
