/*
 * Supplies a value of type T through one no-argument getter.
 */
package org.lansaza.lib.taskqueue;

public interface ValueProvider<T> {

    T getValue();


}
