package org.lansaza.lib.permission

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial
import com.mikepenz.iconics.typeface.IIcon
import org.lansaza.lib.R
import org.lansaza.lib.UpdateFlags
import org.lansaza.lib.render.Preset
import org.lansaza.lib.utils.RequestCodes

/**
 * A runtime permission (or group of them) the app can ask for: its Android names, how it is
 * shown to the user and what to refresh once it is granted.
 */
abstract class Permission {
    /** Android permission names requested together */
    abstract val permissions: Array<String>
    abstract val requestCode: Int
    abstract val icon: IIcon
    @get:DrawableRes
    abstract val iconResId: Int

    abstract fun getTitle(context: Context): String

    /** Why the app needs it, shown before asking */
    abstract fun getRationale(context: Context): String

    /** Starts what the permission enables and returns the flags of the data to refresh */
    abstract fun activate(context: Context): UpdateFlags?

    /** True if the preset uses what this permission gives access to */
    abstract fun isAvailable(preset: Preset): Boolean

    open fun getRationaleText(context: Context): String = getRationale(context)

    /** True when every permission of the group is granted */
    open fun isGranted(context: Context): Boolean = permissions.all { hasPermission(context, it) }

    fun hasPermission(context: Context, permission: String): Boolean =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

    fun needsRequest(activity: Activity): Boolean = !isGranted(activity)

    /** True if name is one of this group's Android permission names */
    fun matches(name: String?): Boolean = name != null && permissions.contains(name)

    fun defaultRequestCode(): Int = requestCode

    fun request(activity: Activity, code: Int) = ActivityCompat.requestPermissions(activity, permissions, code)

    @Suppress("DEPRECATION")
    fun requestFromFragment(fragment: Fragment, code: Int) = fragment.requestPermissions(permissions, code)

    /**
     * A permission group without its own class: fixed names, texts and icon; it takes no action
     * once granted. Offered when the preset's feature flags contain featureFlag, the flag its
     * formula function sets (0: every preset).
     */
    private class BasicPermission(
        override val permissions: Array<String>,
        @StringRes private val titleRes: Int,
        @StringRes private val rationaleRes: Int,
        override val icon: IIcon,
        override val iconResId: Int,
        private val featureFlag: Long = 0L,
    ) : Permission() {
        override val requestCode: Int = RequestCodes.next()
        override fun getTitle(context: Context): String = context.getString(titleRes)
        override fun getRationale(context: Context): String = context.getString(rationaleRes)
        override fun activate(context: Context): UpdateFlags = UpdateFlags.PRESET_NONE
        override fun isAvailable(preset: Preset): Boolean = preset.featureFlags.contains(featureFlag)
    }

    companion object {
        @JvmField
        val LOCATION: Permission = LocationPermission()

        @JvmField
        val BACKGROUND_LOCATION: Permission = BackgroundLocationPermission()

        @JvmField
        val STORAGE: Permission = StoragePermission()

        /** Storage is asked for read and write together */
        @JvmField
        val STORAGE_WRITE: Permission = STORAGE

        @JvmField
        val CALENDAR: Permission = CalendarPermission()

        @JvmField
        val PHONE: Permission = CallPhonePermission()

        @JvmField
        val CALL_LOG: Permission = BasicPermission(
            arrayOf(Manifest.permission.READ_CALL_LOG), R.string.permission_call_log,
            R.string.permission_call_log_rationale, CommunityMaterial.Icon2.cmd_phone, R.drawable.ic_permission_call,
            16384L // $uc(calls)$
        )

        @JvmField
        val SMS: Permission = BasicPermission(
            arrayOf(Manifest.permission.READ_SMS), R.string.permission_sms,
            R.string.permission_sms_rationale, CommunityMaterial.Icon2.cmd_message, R.drawable.ic_permission_sms,
            8192L // $uc(sms)$
        )

        @JvmField
        val ACTIVITY_RECOGNITION: Permission = BasicPermission(
            arrayOf(Manifest.permission.ACTIVITY_RECOGNITION), R.string.permission_activity,
            R.string.permission_activity_rationale, CommunityMaterial.Icon2.cmd_run, R.drawable.ic_heart_pulse,
            512L // fitness functions
        )

        @JvmField
        val RECORD_AUDIO: Permission = BasicPermission(
            arrayOf(Manifest.permission.RECORD_AUDIO), R.string.permission_audio,
            R.string.permission_audio_rationale, CommunityMaterial.Icon2.cmd_microphone, R.drawable.ic_permission_audio
        )

        /** Needs nothing: always granted */
        @JvmField
        val NONE: Permission = BasicPermission(
            emptyArray(), R.string.permission_required, R.string.permission_required,
            CommunityMaterial.Icon.cmd_check, 0
        )

        @JvmField
        val NO_PERMISSION: Permission = NONE

        /** True if the location permission is granted */
        fun hasPermission(context: Context): Boolean = LOCATION.isGranted(context)

        /** Opens the system settings page of this app, where permissions can be changed */
        @JvmStatic
        fun openSettings(context: Context) {
            context.startActivity(
                Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        }
    }
}
