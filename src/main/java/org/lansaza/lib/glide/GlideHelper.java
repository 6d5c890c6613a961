/*
 * Static pass-throughs to Glide's entry points cover getting the singleton, locating photo cache
 * directories, initializing or replacing the instance in tests, and obtaining request managers for
 * activities, fragments, views and contexts. Each method forwards its arguments to the matching
 * Glide call and adds no logic of its own. The with* methods cast the result of Glide.with to
 * GlideRequests, so they work only where Glide.with returns that type; otherwise the cast throws
 * ClassCastException.
 */
package org.lansaza.lib.glide;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;

import java.io.File;

/**
 * # GlideHelper
 *
 * Utility methods for accessing Glide instances and cache directories.
 *
 * ## Usage
 * ```java
 * GlideHelper.getGlide(context);
 * ```
 *
 * ## Responsibility
 * Expose Glide APIs for app usage while keeping Glide entry points centralized.
 *
 */
public final class GlideHelper {
    /**
     * The private constructor prevents instances, since every member is static.
     */
    private GlideHelper() {
    }

    @VisibleForTesting
    @SuppressLint("VisibleForTests")
    public static void tearDown() {
        Glide.d();
    }

    @NonNull
    public static Glide getGlide(@NonNull Context context) {
        return Glide.get(context);
    }

    /**
     * Can return null because Glide returns null when the app's cache directory is unavailable.
     */
    @Nullable
    public static File getPhotoCacheDir(@NonNull Context context) {
        return Glide.getPhotoCacheDir(context);
    }

    @Nullable
    public static File getNamedPhotoCacheDir(@NonNull Context context, @NonNull String cacheName) {
        // Works like getPhotoCacheDir but uses the given subdirectory name instead of Glide's
        // default one.
        return Glide.getPhotoCacheDir(context, cacheName);
    }

    @VisibleForTesting
    @SuppressLint("VisibleForTests")
    public static void initialize(@NonNull Context context, @NonNull GlideBuilder builder) {
        // Builds Glide's process-wide instance from the supplied builder, and is marked for test
        // use only.
        Glide.init(context, builder);
    }

    @SuppressLint("VisibleForTests")
    @Deprecated
    @VisibleForTesting
    public static void initializeWith(Glide glide) {
        // Installs a ready-made Glide instance as the singleton instead of building one.
        Glide.init(glide);
    }

    @VisibleForTesting
    @SuppressLint("VisibleForTests")
    public static void onLowMemory() {
        Glide.u();
    }

    @VisibleForTesting
    @SuppressLint("VisibleForTests")
    public static void clearGlideMemory() {
        Glide.z();
    }

    /**
     * Takes the platform Activity type, while the FragmentActivity overload below covers androidx
     * activities.
     */
    @Deprecated
    @NonNull
    public static GlideRequests withActivity(@NonNull Activity activity) {
        return (GlideRequests) Glide.with(activity);
    }

    /**
     * Takes the framework android.app.Fragment, which is a different type from the androidx
     * Fragment that withSupportFragment accepts.
     */
    @Deprecated
    @NonNull
    public static GlideRequests withFragment(@NonNull Fragment fragment) {
        return (GlideRequests) Glide.with(fragment);
    }

    /**
     * Glide ties the returned requests to the lifecycle of the context's activity when the context
     * is one, and to the application otherwise.
     */
    @NonNull
    public static GlideRequests withContext(@NonNull Context context) {
        return (GlideRequests) Glide.with(context);
    }

    @NonNull
    public static GlideRequests withView(@NonNull View view) {
        // Glide looks for the Fragment or Activity that hosts the view and uses its lifecycle.
        return (GlideRequests) Glide.with(view);
    }

    @NonNull
    public static GlideRequests withSupportFragment(@NonNull androidx.fragment.app.Fragment fragment) {
        return (GlideRequests) Glide.with(fragment);
    }

    @NonNull
    public static GlideRequests withFragmentActivity(@NonNull FragmentActivity activity) {
        return (GlideRequests) Glide.with(activity);
    }
}
