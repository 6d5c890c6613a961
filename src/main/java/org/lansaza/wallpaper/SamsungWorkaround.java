/*
 * Lets callers throw a checked RemoteException from code that declares no throws clause:
 * triggerRemoteException creates it and sneakyThrow rethrows it through an unchecked generic cast.
 */
package org.lansaza.wallpaper;

import android.os.RemoteException;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;

/** Throws a {@link RemoteException} without declaring it. */
public final class SamsungWorkaround {
    @NotNull
    public static final SamsungWorkaround INSTANCE = new SamsungWorkaround();

    private SamsungWorkaround() {
    }

    @JvmStatic
    public static final void triggerRemoteException() {
        try {
            throw new RemoteException("Samsung workaround");
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Erasure makes the cast a no-op, so the original exception escapes unchanged; the return type
     * only lets callers write throw.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
