/*
 * Reports whether the device runs Android Q or R or later, either recomputed per call or cached
 * after the first read. The cached forms use Kotlin lazies whose initializers call back into the
 * uncached checks.
 */
package org.lansaza.config;

import android.os.Build;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;

public final class SdkVersions {

    @NotNull
    public static final SdkVersions INSTANCE = new SdkVersions();

    @NotNull
    private static final Lazy qLazy = LazyKt.lazy(new QAvailableCheck());

    @NotNull
    private static final Lazy rLazy = LazyKt.lazy(new RAvailableCheck());

    private SdkVersions() {
    }

    @JvmStatic
    public static final void initQ() {
    }

    private static final boolean checkQ() {
        // Example: on API 29 this gives true while checkR gives false; on API 30 both give true.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    @JvmStatic
    public static final void initR() {
    }

    private static final boolean checkR() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

    public static boolean isQAvailable() {
        return checkQ();
    }

    public static final boolean isQAvailableLazy() {
        return ((Boolean) qLazy.getValue()).booleanValue();
    }

    public static boolean isRAvailable() {
        return checkR();
    }

    public static final boolean isRAvailableLazy() {
        return ((Boolean) rLazy.getValue()).booleanValue();
    }
}
