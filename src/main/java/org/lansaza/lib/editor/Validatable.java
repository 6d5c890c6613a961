/*
 * Lets an object report whether its current state is valid.
 */
package org.lansaza.lib.editor;

public interface Validatable {
    boolean isValid();
}
