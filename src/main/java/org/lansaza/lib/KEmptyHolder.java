/*
 * A final class that declares no members of its own.
 */
package org.lansaza.lib;

public final class KEmptyHolder {
}
