/*
 * Callback that EditorRefreshReceiver invokes when content should be reloaded.
 */
package org.lansaza.lib.editor;

public interface RefreshListener {

    void refresh();
}
