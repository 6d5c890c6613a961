/*
 * Describes a permission for a fixed set of platform permission strings passed in at construction,
 * supplying its dialog rationale, title and heart-pulse icons. Granting it yields the
 * PRESET_FITNESS update flags, and it applies only to presets whose feature flags carry 512.
 */
package org.lansaza.lib.permission

import android.content.Context
import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial
import com.mikepenz.iconics.typeface.IIcon
import org.lansaza.lib.UpdateFlags
import org.lansaza.lib.render.Preset
import org.lansaza.lib.utils.RequestCodes
import org.lansaza.lib.R

class FitnessPermission(override val permissions: Array<String>) : Permission() {
    /**
     * Every instance returns the same code, drawn once from RequestCodes.nextCode() when the
     * companion object initializes.
     */
    override val requestCode: Int
        get() = FitnessPermission.requestCode

    override fun getRationale(context: Context): String {
        return context.getString(R.string.dialog_fitness_desc)
    }

    override fun getTitle(context: Context): String {
        return context.getString(R.string.function_fitness_title)
    }

    override val iconResId: Int
        get() = R.drawable.ic_heart_pulse

    override val icon: IIcon
        get() = CommunityMaterial.Icon2.cmd_heart_pulse

    override fun activate(context: Context): UpdateFlags {
        return UpdateFlags.PRESET_FITNESS
    }

    /**
     * Checks only feature flag 512; any other flags on the preset do not affect the result.
     */
    override fun isAvailable(preset: Preset): Boolean {
        return preset.featureFlags.has(512)
    }

    companion object {
        private val requestCode = RequestCodes.nextCode()
    }
}
