/*
 * Declares an empty final class with no fields or methods.
 */
package org.lansaza.wallpaper;

public final class WpAppHelper {}
