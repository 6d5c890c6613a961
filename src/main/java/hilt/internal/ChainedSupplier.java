/*
 * Supplier of objects that also hands out another Supplier through getDelegate.
 */
package hilt.internal;

public interface ChainedSupplier extends Supplier<Object> {
    Supplier<?> getDelegate();
}
