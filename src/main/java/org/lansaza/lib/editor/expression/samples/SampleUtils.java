/*
 * Declares a final class whose body is empty, holding no state or behavior.
 */
package org.lansaza.lib.editor.expression.samples;

public final class SampleUtils {
}
