package drawer

import androidx.drawerlayout.widget.DrawerLayout

/**
 * Callbacks from the editor's navigation drawer to its activity.
 */
interface EditorCallbacks {

    /**
     * Called with the identifier (1000-1006) of the picked drawer item
     */
    fun onMenuAction(identifier: Int)

    /**
     * Identifier of the item of the current screen, which the drawer shows as selected
     */
    fun getNavigationId(): Int

    fun refreshNavigation()

    fun onDrawerCreated(drawer: DrawerLayout)

    fun onDrawerAttached(drawer: DrawerLayout)

    fun onPreviewRefresh()
}
