/*
 * A singleton whose method a ignores its argument and returns 1.
 */
package healthconnect;

import androidx.annotation.RestrictTo;

import org.jetbrains.annotations.NotNull;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class HealthConnectStub implements androidx.health.connect.client.d_2 {
    @NotNull
    public static final HealthConnectStub INSTANCE = new HealthConnectStub();

    /**
     * The private constructor keeps INSTANCE as the only object.
     */
    private HealthConnectStub() {
    }

    @Override
    public int a(int value) {
        return 1;
    }
}
