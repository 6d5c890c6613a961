/*
 * Declares an empty final class with no fields or methods.
 */
package org.lansaza.lib.content.cache;

public final class CacheMarker {

}
