package hilt.internal;

/** Utility for unchecked casts. */
public final class UncheckedCast {

    /** Datatype is of generic type and we cast it to its parameterized version. */
    @SuppressWarnings("unchecked")
    public static <T> T cast(Object object) {
        // Nothing is checked here; a wrong type only fails with ClassCastException where the
        // caller uses the result as T.
        return (T) object;
    }

    private UncheckedCast() {}
}
