package hilt.internal;

/**
 * A {@link Supplier} that also exposes a value.
 */
public interface ValueSupplier extends Supplier<Object> {
    /**
     * Separate from get() inherited from Supplier; both return Object, so callers must cast.
     */
    Object getValue();
}
