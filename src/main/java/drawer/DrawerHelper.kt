/*
 * Wraps the activity's current content in a DrawerLayout, with a NavigationView at the start edge,
 * all during construction, so the content layout has to be set first. invalidate builds the items.
 * A pick closes the drawer and forwards the item id to the callbacks. An ActionBarDrawerToggle
 * ties the toolbar's navigation button to the drawer.
 */
package drawer

import android.view.Gravity
import android.view.ViewGroup
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.material.navigation.NavigationView
import org.lansaza.config.BuildEnv
import org.lansaza.lib.R

/**
 * Puts the activity content into a navigation drawer opened from the toolbar. Its items carry the
 * identifiers handled by EditorCallbacks.onMenuAction.
 */
class DrawerHelper(
    private val activity: AppCompatActivity,
    toolbar: Toolbar,
    private val callbacks: EditorCallbacks
) {

    private val drawer: DrawerLayout = DrawerLayout(activity)
    private val navigation: NavigationView = NavigationView(activity)

    init {
        activity.setSupportActionBar(toolbar)
        // The existing root is moved rather than copied. It is removed from android.R.id.content,
        // added as the drawer's full-size main child, and the drawer takes its place.
        val content = activity.findViewById<ViewGroup>(android.R.id.content)!!
        val root = content.getChildAt(0)
        content.removeView(root)
        drawer.addView(root, DrawerLayout.LayoutParams(MATCH, MATCH))
        drawer.addView(navigation, DrawerLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, MATCH, Gravity.START))
        content.addView(drawer, ViewGroup.LayoutParams(MATCH, MATCH))
        callbacks.onDrawerCreated(drawer)
        invalidate()
        // Returning true marks the picked item as selected.
        navigation.setNavigationItemSelectedListener {
            closeDrawer()
            callbacks.onMenuAction(it.itemId)
            true
        }
        // Both accessibility strings are the app name. Calling syncState right after adding the
        // listener makes the toolbar icon match the drawer's current state.
        val toggle = ActionBarDrawerToggle(activity, drawer, toolbar, R.string.app_name, R.string.app_name)
        drawer.addDrawerListener(toggle)
        toggle.syncState()
        callbacks.onDrawerAttached(drawer)
    }

    /**
     * Rebuilds the items, e.g. after the licence state changed
     */
    fun invalidate() {
        val menu = navigation.menu
        menu.clear()
        menu.add(0, 1003, 0, R.string.drawer_editor)
        menu.add(0, 1000, 0, R.string.drawer_load_preset)
        menu.add(0, 1001, 0, R.string.drawer_export_preset)
        menu.add(0, 1002, 0, R.string.drawer_spaces)
        menu.add(0, 1004, 0, R.string.drawer_settings)
        if (BuildEnv.isDebugBuild()) {
            menu.add(0, 1005, 0, R.string.drawer_debug)
        }
        menu.add(0, 1006, 0, R.string.drawer_support)
        // Checks the item whose id the callbacks give for the current screen. An id missing from
        // the menu, such as the debug item on a non-debug build, leaves nothing checked.
        menu.findItem(callbacks.getNavigationId())?.isChecked = true
    }

    fun openDrawer() = drawer.openDrawer(GravityCompat.START)

    fun closeDrawer() = drawer.closeDrawer(GravityCompat.START)

    /**
     * True when the drawer is open, so that a back press closes it
     */
    fun onBackPressed(): Boolean = drawer.isDrawerOpen(GravityCompat.START)

    private companion object {
        const val MATCH = ViewGroup.LayoutParams.MATCH_PARENT
    }
}
