/*
 * Declares an empty final class with no members or behavior.
 */
package org.lansaza.lib.editor;

public final class EmptyEditorStubOne {
}
