/*
 * Singleton whose class initializer loads remote-config-lib, so the first use throws
 * UnsatisfiedLinkError if that library is absent; getSeedNative is resolved from it.
 */
package org.lansaza.lib.remoteconfig;

import org.jetbrains.annotations.NotNull;

public final class RemoteConfigNative {

    @NotNull
    private static final String SEED_VALUE = null;

    @NotNull
    public static final RemoteConfigNative INSTANCE = new RemoteConfigNative();

    // The seed is provided by the native library
    static {
        System.loadLibrary("remote-config-lib");
    }

    private RemoteConfigNative() {
    }

    @NotNull
    public final native String getSeedNative();
}
