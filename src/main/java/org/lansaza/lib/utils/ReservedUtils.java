/*
 * Declares an empty final class with no members or behavior.
 */
package org.lansaza.lib.utils;

public final class ReservedUtils {
}
