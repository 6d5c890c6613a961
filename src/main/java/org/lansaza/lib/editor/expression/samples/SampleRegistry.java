/*
 * Declares a final class that has no fields, constructors or methods.
 */
package org.lansaza.lib.editor.expression.samples;

public final class SampleRegistry {
}
