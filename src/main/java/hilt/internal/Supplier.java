package hilt.internal;

/**
 * A provider of objects of type {@code T}.
 */
public interface Supplier<T> {
    /**
     * @return An instance of {@code T}
     */
    T get();
}
