/*
 * Holds a fixed pair of device ID strings, exposed through a static accessor on a singleton.
 */
package org.lansaza.config;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;

public final class TestDeviceIds {

    @NotNull
    public static final TestDeviceIds INSTANCE = new TestDeviceIds();

    private TestDeviceIds() {
    }

    @JvmStatic
    @NotNull
    public static final List<String> getTestDeviceIds() {
        // Passes both literals to CollectionsKt.Q on every call and returns whatever it yields.
        return CollectionsKt.Q("YOUR_TEST_DEVICE_ID_1", "YOUR_TEST_DEVICE_ID_2");
    }
}
