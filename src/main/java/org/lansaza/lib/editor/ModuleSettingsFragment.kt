/*
 * Tab fragment that shows each preference section of a module as a pager page, creating one
 * BasePrefFragment per section with the module id and section title as arguments. For a
 * KomponentModule it also adds export and lock or unlock actions to the options menu. Export opens
 * the preset export dialog unless the module is read-only and its preset info email is not the
 * current user's. Lock and unlock change the module, invalidate its sections and show a new
 * instance of this fragment. A successful export result shows a snackbar.
 */
package org.lansaza.lib.editor

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.PagerAdapter
import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial
import org.lansaza.config.BuildEnv
import org.lansaza.config.PresetSpace
import org.lansaza.config.variants.PresetVariant
import org.lansaza.lib.AppLog
import org.lansaza.lib.AppUtils
import org.lansaza.lib.editor.settings.BasePrefFragment
import org.lansaza.lib.extensions.logTag
import org.lansaza.lib.extensions.startActivityForAction
import org.lansaza.lib.render.KomponentModule
import org.lansaza.lib.render.RenderModule
import org.lansaza.lib.render.RootLayerModule
import org.lansaza.lib.utils.FirebaseUserHelper
import org.lansaza.lib.utils.MenuBuilder
import org.lansaza.lib.utils.PermissionDialogs
import org.lansaza.lib.utils.RequestCodes

/**
 * Fragment implementation which shows fragment for module settings
 */
class ModuleSettingsFragment : EditorTabFragment() {

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val itemId = item.itemId
        // Only KomponentModule gets custom handling here; every other module type and every other
        // item falls through to super.
        when (getModule()) {
            is KomponentModule -> {
                if (itemId == org.lansaza.lib.R.id.action_export) {
                    val module = getModule() as KomponentModule
                    val info = module.createPresetInfo()
                    // A read-only module can still be exported by the user whose email matches the
                    // one in its preset info.
                    if (module.isReadOnly && !FirebaseUserHelper.isCurrentUserEmail(info.email)) {
                        PermissionDialogs.showWarningDialog(requireContext())
                    } else {
                        // The space passed is a komponent PresetSpace with index 0, serialized as
                        // a URI string.
                        requireActivity().startActivityForAction("org.lansaza.DIALOG_PRESET_EXPORT") {
                            it.putExtra("org.lansaza.extra.MODULE_ID", moduleId)
                            it.putExtra(
                                "kustom.extra.SPACE_ID", PresetSpace(
                                    PresetVariant.komponent,
                                    0
                                ).toUri().toString()
                            )
                        }
                    }
                    return super.onOptionsItemSelected(item)
                } else if (itemId == org.lansaza.lib.R.id.action_lock || itemId == org.lansaza.lib.R.id.action_unlock) {
                    val module = getModule() as KomponentModule
                    // Debug builds bypass the read-only check and show a warning snackbar; other
                    // builds show the read-only dialog and change nothing.
                    if (module.isReadOnly &&
                        !BuildEnv.isDebugBuild()
                    ) {
                        PermissionDialogs.showReadonlyDialog(editorActivity)
                    } else {
                        if (BuildEnv.isDebugBuild() && module.isReadOnly) {
                            showSnackBar("DEBUG MODE Unlocking a locked Komponent!")
                        }
                        // The unlock item sets locked to false; the lock item sets it to true.
                        module.setLocked(itemId != org.lansaza.lib.R.id.action_unlock)
                        // The sections are invalidated before the fragment is shown again, so the
                        // new instance builds its pages after the lock change.
                        getModule()!!.invalidateSections()
                        // Shows a new ModuleSettingsFragment for the same module with
                        // setBackStackCount(1), so its adapter is built from the invalidated
                        // sections.
                        editorActivity.getFragmentBuilder(
                            ModuleSettingsFragment::class.java,
                            module
                        ).setBackStackCount(1).show()
                    }
                    return super.onOptionsItemSelected(item)
                }
            }
            else -> {
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Matches the request code kept in the companion; any other result is ignored here.
        if (requestCode == EXPORT_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            showSnackBar(messageRes = org.lansaza.lib.R.string.load_preset_exported)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // When there is no module, or the module is not a KomponentModule, only the inherited menu
        // is shown.
        val module = getModule() as? KomponentModule ?: return
        val menuBuilder = MenuBuilder(editorActivity, menu)
        // locked holds the inverse of module.isLocked. For an unlocked module it is true and the
        // lock item is shown; for a locked module the unlock item is shown.
        val locked = !module.isLocked
        val readOnly = module.isReadOnly

        // Export appears only when module.isLocked is true and the module is not read-only.
        if (!locked && !readOnly) {
            menuBuilder.addIconItem(
                org.lansaza.lib.R.id.action_export,
                org.lansaza.lib.R.string.action_export,
                CommunityMaterial.Icon.cmd_archive
            )
        }

        if (locked) {
            menuBuilder.addIconItem(
                org.lansaza.lib.R.id.action_lock,
                org.lansaza.lib.R.string.action_lock,
                CommunityMaterial.Icon2.cmd_lock
            )
        } else {
            menuBuilder.addIconItem(
                org.lansaza.lib.R.id.action_unlock,
                org.lansaza.lib.R.string.action_unlock,
                CommunityMaterial.Icon2.cmd_lock_open
            )
        }
    }

    override fun createPagerAdapter(): PagerAdapter {
        // Assumes the module has resolved; a null module throws here.
        return ModuleSectionsAdapter(childFragmentManager, getModule()!!)
    }

    companion object {
        /**
         * Taken once from RequestCodes.next() when the companion loads. It is exposed through
         * requestCode so other code can match the same value.
         */
        private val EXPORT_REQUEST_CODE = RequestCodes.next()

        val requestCode: Int
            get() = EXPORT_REQUEST_CODE
    }

    private fun createPrefFragment(
        module: RenderModule, section: RenderModule.Section
    ): BasePrefFragment {
        // settingsClass must be a BasePrefFragment with a no-argument constructor. Any failure,
        // including a failed cast, is logged and rethrown as IllegalStateException.
        try {
            val prefs = section.settingsClass.newInstance() as BasePrefFragment
            val args = Bundle()
            args.putString("org.lansaza.args.editor.MODULE_ID", module.id)
            // The section title is also passed as the PREF_KEY argument.
            args.putString("org.lansaza.args.editor.PREF_KEY", section.title)
            prefs.arguments = args
            return prefs
        } catch (e: Exception) {
            AppLog.errorWithThrowable(
                logTag, "Unable to create Pref Fragment", e
            )
            throw IllegalStateException("Pref Fragment Not Found for $module")
        }

    }

    private inner class ModuleSectionsAdapter internal constructor(
        fm: FragmentManager,
        private val module: RenderModule
    ) : FragmentStatePagerAdapter(fm) {

        /**
         * Read once when the adapter is built; the page count and titles come from this array.
         */
        private val sections: Array<RenderModule.Section> = module.preferenceSections

        override fun getCount(): Int {
            return sections.size
        }

        override fun getItem(position: Int): Fragment {
            return createPrefFragment(module, sections[position])
        }

        override fun getPageTitle(position: Int): CharSequence? {
            val prefKey = sections[position].title
            val title = prefKey

            // Only the first page shows a count, and only in environments with an OpenGL backend
            // and for a RootLayerModule. For example, title T with 3 modules and a maximum of 8
            // gives "T (3/8)".
            if (position == 0 && AppUtils.getEnvType().hasOpenGLBackend()) {
                val module = module
                if (module is RootLayerModule) {
                    return String.format(
                        "%s (%s/%s)",
                        title, module.moduleCount, AppUtils.getEnvType().maxRootModules()
                    )
                }
            }

            return title
        }
    }
}
