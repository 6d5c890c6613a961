/*
 * Adapts java.time.Duration values to coroutine timing calls that take a count of milliseconds.
 * Each public method first clamps its Duration through toSafeMillis, then passes the resulting
 * long, together with its flow, select builder, block or continuation, unchanged to a library
 * call. The methods share no state and need no order of calls.
 */
package app.timing;

import java.time.Duration;
import java.time.temporal.ChronoUnit;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.DelayKt;
import kotlinx.coroutines.FlowPreview;
import kotlinx.coroutines.TimeoutKt;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.selects.SelectBuilder;
import kotlinx.coroutines.selects.c_2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DurationTimeoutsKt {
    /**
     * Converts to milliseconds: non-positive durations give 0, positive durations up to one millisecond give 1,
     * and durations too large for a long give Long.MAX_VALUE.
     */
    private static final long toSafeMillis(@NotNull Duration $this$toSafeMillis) {
        if ($this$toSafeMillis.compareTo(Duration.ZERO) <= 0) {
            return 0L;
        }
        // A positive duration below a millisecond, such as 300,000 ns, would truncate to 0 under
        // toMillis; returning 1 keeps any positive wait from becoming a zero wait.
        if ($this$toSafeMillis.compareTo(ChronoUnit.MILLIS.getDuration()) <= 0) {
            return 1L;
        }
        // Long.MAX_VALUE milliseconds is 9223372036854775 seconds plus 807,000,000 ns, so a
        // duration at or past that point would overflow toMillis, which throws
        // ArithmeticException; such durations are clamped instead.
        if ($this$toSafeMillis.getSeconds() >= 9223372036854775L && ($this$toSafeMillis.getSeconds() != 9223372036854775L || $this$toSafeMillis.getNano() >= 807000000)) {
            return Long.MAX_VALUE;
        }
        return $this$toSafeMillis.toMillis();
    }

    @FlowPreview
    @NotNull
    public static final <T> Flow<T> sample(@NotNull Flow<? extends T> $this$sample, @NotNull Duration timeout) {
        return FlowKt.c0($this$sample, toSafeMillis(timeout));
    }

    @Nullable
    public static final Object delayFor(@NotNull Duration timeout, @NotNull Continuation<? super Unit> $completion) {
        long safeMillis = toSafeMillis(timeout);
        Object result = DelayKt.delay(safeMillis, $completion);
        // When delay suspends it returns the COROUTINE_SUSPENDED marker, which is passed back so
        // the caller suspends too; any other result means the delay already finished, so Unit is
        // returned.
        return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
    }

    public static final <R> void onTimeout(@NotNull SelectBuilder<? super R> $this$onTimeout, @NotNull Duration timeout, @NotNull Function1<? super Continuation<? super R>, ? extends Object> block) {
        c_2.a($this$onTimeout, toSafeMillis(timeout), block);
    }

    @FlowPreview
    @NotNull
    public static final <T> Flow<T> debounce(@NotNull Flow<? extends T> $this$debounce, @NotNull Duration timeout) {
        return FlowKt.D1($this$debounce, toSafeMillis(timeout));
    }

    @Nullable
    public static final <T> Object withTimeout(@NotNull Duration timeout, @NotNull Function2<? super CoroutineScope, ? super Continuation<? super T>, ? extends Object> block, @NotNull Continuation<? super T> $completion) {
        return TimeoutKt.c(toSafeMillis(timeout), block, $completion);
    }

    /**
     * Takes the same clamped millisecond value, block and continuation as withTimeout, differing
     * only in the library call they are handed to.
     */
    @Nullable
    public static final <T> Object withTimeoutOrNull(@NotNull Duration timeout, @NotNull Function2<? super CoroutineScope, ? super Continuation<? super T>, ? extends Object> block, @NotNull Continuation<? super T> $completion) {
        return TimeoutKt.e(toSafeMillis(timeout), block, $completion);
    }
}
