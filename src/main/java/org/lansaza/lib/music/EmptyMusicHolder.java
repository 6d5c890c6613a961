/*
 * An empty final class with no fields or methods.
 */
package org.lansaza.lib.music;

public final class EmptyMusicHolder {
}
