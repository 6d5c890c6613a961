/*
 * Declares an empty final class that has no fields, methods or behavior of its own.
 */
package org.lansaza.lib.render;

public final class RenderPlaceholder {
}
