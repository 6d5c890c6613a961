package org.lansaza.lib.content.cache;

/**
 * Declares no fields or methods.
 */
public final class CacheConstants {
}
