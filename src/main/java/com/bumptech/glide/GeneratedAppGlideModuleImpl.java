/*
 * Bridges Glide to the app's module. Glide calls applyOptions while it builds, then
 * registerComponents, and both are forwarded to the one DefaultAppGlideModule made in the
 * constructor.
 */
package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.Set;

import org.lansaza.lib.glide.DefaultAppGlideModule;
import org.lansaza.lib.loader.glide.LoaderGlideModule;

/**
 * What Glide's annotation processor writes for the app's @GlideModule: Glide finds this class by
 * name and hands its options and registrations to DefaultAppGlideModule.
 */
@SuppressWarnings("unused")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    private final DefaultAppGlideModule appGlideModule;

    public GeneratedAppGlideModuleImpl(Context context) {
        appGlideModule = new DefaultAppGlideModule();
    }

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        // LoaderGlideModule registers first, so the app module's registrations are added after its
        // own.
        new LoaderGlideModule().registerComponents(context, glide, registry);
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // Glide then reads no modules from the manifest, so only the ones registered here apply.
        return false;
    }

    @NonNull
    @Override
    public Set<Class<?>> getExcludedModuleClasses() {
        // No module class is excluded.
        return Collections.emptySet();
    }
}
