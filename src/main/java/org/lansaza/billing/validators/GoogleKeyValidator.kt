/*
 * Decides whether the companion `.pro` key package licenses this app, and reports the outcome
 * through setState and the listener. checkProPackage is the entry point. It confirms the key is
 * installed, then checkProKey tests the key's release against keyMinRelease and its license count.
 * From there it either falls back to checkInstaller, or marks the app licensed and queries the
 * key's content provider in the background via verifyKey. The provider's answer is kept in
 * lastResult for later calls, and a non-valid answer routes back into checkInstaller.
 */
package org.lansaza.billing.validators

import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.p0_2
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import org.lansaza.billing.LicenseState
import org.lansaza.lib.R
import org.lansaza.lib.AppLog
import org.lansaza.lib.extensions.resolve
import org.lansaza.lib.utils.PackageUtils

/**
 * The 'googlekey' validator.
 *
 * It checks the `pro` key package: its release, its license count, the result of its
 * license content provider and, when needed, its installer and signature.
 */
internal class GoogleKeyValidator(
    private val listener: LicenseListener,
    cachedState: LicenseState,
    private val keyMinRelease: Int
) : LicenseValidator(listener, cachedState) {

    companion object {
        const val KEY_NAME = "googlekey"
        /**
         * Codes held in lastResult; verifyKey compares the provider's first column against these
         * same values. RESULT_NONE means no query has completed yet.
         */
        private const val RESULT_NONE = 0
        private const val RESULT_VALID = 256
        private const val RESULT_INVALID = 561
        private const val RESULT_ERROR = 291

        /**
         * Minimum for PackageUtils.getLicenseCount; below it, checkProKey skips the provider query
         * and relies on checkInstaller alone.
         */
        private const val MIN_SIGNATURES = 3

        private const val PLAY_STORE_PACKAGE = "com.android.vending"
        private const val AMAZON_STORE_PACKAGE = "com.amazon.venezia"
        private const val SAMSUNG_STORE_PACKAGE = "com.sec.android.app.samsungapps"

        private val TAG = AppLog.tagFor(LicenseValidator::class.java)

        /**
         * On failure, logs both signature lists so that a mismatch is visible.
         */
        private fun verifySignature(context: Context, proPkg: String): Boolean {
            if (!PackageUtils.hasValidSignature(context, proPkg)) {
                AppLog.w(TAG, "Invalid signature for pro package: ${PackageUtils.getPackageSignatures(context, proPkg).joinToString(",")} != ${PackageUtils.getSignatures(context).joinToString(",")}")
                return false
            }
            return true
        }

        /**
         * Presence of the Play Store package decides whether store installs are checked, and
         * whether createStoreIntent uses a market link.
         */
        @JvmStatic
        private fun isVendingApp(context: Context): Boolean {
            return PackageUtils.isInstalled(context, PLAY_STORE_PACKAGE)
        }

        /**
         * Accepts the package if its installer equals this app's own non-blank installer, or
         * otherwise if that installer is one of the three listed stores. Example: this app is
         * sideloaded (installer null) and the pro package came from the Play Store; the installers
         * differ, the list matches, so the result is true. Both installers null gives false. A
         * missing package manager or an unexpected exception counts as true, while
         * IllegalArgumentException gives false.
         */
        @JvmStatic
        fun isInstalledByStore(context: Context, packageName: String): Boolean {
            val pm = context.packageManager ?: return true
            try {
                val installerPkgName = pm.getInstallerPackageName(packageName)
                val appInstallerPkgName = pm.getInstallerPackageName(context.packageName)
                // Same installer as this app is fine, otherwise it must be a known store
                if (installerPkgName.isNullOrBlank() || installerPkgName != appInstallerPkgName) {
                    return installerPkgName != null &&
                        listOf(PLAY_STORE_PACKAGE, AMAZON_STORE_PACKAGE, SAMSUNG_STORE_PACKAGE)
                            .any {
                                installerPkgName == it
                            }
                }
                return true
            } catch (e: IllegalArgumentException) {
                AppLog.e(TAG, "Package not installed so no installer present", e)
                return false
            } catch (e: Exception) {
                AppLog.e(TAG, "Unable to verify installer", e)
                return true
            }
        }
    }

    override val name: String = KEY_NAME

    /**
     * Persists across calls, so once RESULT_VALID is stored, no further provider query is started.
     */
    private var lastResult: Int = RESULT_NONE
    /**
     * Handle of the current provider query, kept so that only one runs at a time.
     */
    private var licenseCheck: Disposable? = null

    override fun openStore(activity: Activity) {
        activity.startActivity(createStoreIntent(activity))
    }

    /**
     * Only NameNotFoundException marks the app NOT_LICENSED; any other failure is logged and
     * leaves the state as it was.
     */
    override fun checkProPackage(activity: Activity) {
        // Check if pro package is installed
        try {
            activity.packageManager.getPackageInfo(getProPackageName(activity), PackageManager.GET_META_DATA)
            checkProKey(activity.application)
        } catch (e: PackageManager.NameNotFoundException) {
            setState(LicenseState.NOT_LICENSED)
        } catch (e: Exception) {
            AppLog.e(TAG, "Unable to check if pro package is installed", e)
        }
    }

    /**
     * With the Play Store present, a store install or a matching signature gives LICENSED, and
     * anything else gives NOT_LICENSED plus an installer error. Without it, only the signature is
     * checked, and a mismatch yields NOT_CHECKED rather than NOT_LICENSED.
     */
    private fun checkInstaller(context: Context) {
        val pkgName = getProPackageName(context)
        val state = when {
            // If vending installed, verify if installed by Play Store (or other stores)
            isVendingApp(context) -> {
                AppLog.d(TAG, "Vending available, checking PRO installer")
                if (isInstalledByStore(context, pkgName) || verifySignature(context, pkgName)) {
                    // Installed from a store or signature matches
                    LicenseState.LICENSED
                } else {
                    AppLog.w(TAG, "Pro KEY Installer check FAILED")
                    notifyError(context, LicenseValidatorError.KEY_INSTALLER_INVALID)
                    LicenseState.NOT_LICENSED
                }
            }
            // If no vending installed, just verify if signature matches
            else -> {
                AppLog.d(TAG, "No play services or vending app")
                if (verifySignature(context, pkgName)) LicenseState.LICENSED else LicenseState.NOT_CHECKED
            }
        }
        setState(state)
    }

    private fun checkProKey(context: Context) {
        AppLog.d(TAG, "Detected PRO Key")

        // Check release version of pro package
        val pkgName = getProPackageName(context)
        // A release below keyMinRelease, for example 3 against 5, ends the check with NOT_LICENSED
        // and a release error.
        if (PackageUtils.getPackageRelease(context, pkgName, true) < keyMinRelease) {
            // Installed release is too old
            AppLog.w(TAG, "Invalid release for pro package")
            setState(LicenseState.NOT_LICENSED)
            notifyError(context, LicenseValidatorError.KEY_RELEASE_TOO_OLD)
            return
        }

        // Check if enough signatures
        if (PackageUtils.getLicenseCount(context, pkgName) < MIN_SIGNATURES) {
            // Not enough signatures
            checkInstaller(context)
            return
        }

        // Consider it as licensed, from now on
        var state = LicenseState.LICENSED
        // Set before the provider answers, so this state holds until a stored result says
        // otherwise.
        setState(state)

        // Check with content provider
        if (lastResult === RESULT_NONE || lastResult === RESULT_ERROR || lastResult === RESULT_INVALID) {
            // Copied to a local so the null and disposed test reads one stable value.
            val licenseCheck = licenseCheck
            if (licenseCheck == null || licenseCheck.isDisposed) {
                // The success callback stores the code from verifyKey and, on RESULT_INVALID,
                // re-runs checkInstaller. Failures are only logged and leave lastResult unchanged.
                this.licenseCheck = p0_2.D0 { verifyKey(context) }
                    .P1(Schedulers.e())
                    .i1(AndroidSchedulers.mainThread())
                    .M1({ result: Int ->
                        lastResult = result
                        if (result === RESULT_INVALID) {
                            AppLog.w(TAG, "PRO License is not valid")
                            checkInstaller(context)
                        }
                    },
                        { AppLog.w(TAG, "Unable to check license", it) })
            }
        }

        // Still processing.. use cached result for now
        when (lastResult) {
            // Reads whatever lastResult holds at this point. On a first call it is RESULT_NONE, no
            // branch matches, and the state stays LICENSED. A stored error or invalid code sends
            // the check to checkInstaller, which may replace LICENSED.
            RESULT_VALID -> setState(state)
            RESULT_ERROR -> {
                AppLog.w(TAG, "License check failed")
                checkInstaller(context)
            }
            RESULT_INVALID -> {
                    AppLog.w(TAG, "PRO license is not valid")
                checkInstaller(context)
            }
        }
    }

    private fun verifyKey(context: Context): Int {
        val uriBuilder = Uri.Builder()
        uriBuilder.scheme(ContentResolver.SCHEME_CONTENT)
        uriBuilder.authority(getLicenseAuthority(context))
        uriBuilder.appendPath("update")
        val contentResolver = context.contentResolver
        return try {
            val cursor = contentResolver.query(uriBuilder.build(), null, null, null, null)
            cursor?.use {
                if (it.count <= 0) {
                    // Returns from verifyKey itself; use still closes the cursor.
                    return RESULT_ERROR
                }
                it.moveToFirst()
                val resultCode = it.getInt(0)
                when {
                    resultCode === RESULT_VALID || resultCode === RESULT_ERROR -> RESULT_VALID
                    resultCode === RESULT_INVALID -> RESULT_INVALID
                    // Invalid response from key provider
                    else -> RESULT_ERROR
                }
            } ?: RESULT_ERROR
        } catch (e: Exception) {
            AppLog.w(TAG, "Unable to verify key: ${e.message}")
            RESULT_ERROR
        }
    }

    /**
     * For an app package x.y, both links point at id x.y.pro.
     */
    private fun createStoreIntent(context: Context): Intent {
        val uri = if (isVendingApp(context))
            Uri.parse("market://details?id=" + getProPackageName(context))
        else
            Uri.parse("https://play.google.com/store/apps/details?id=" + getProPackageName(context))
        return Intent(Intent.ACTION_VIEW, uri)
    }

    private fun getLicenseAuthority(context: Context): String {
        return context.packageName + ".pro.license"
    }

    private fun getProPackageName(context: Context): String {
        return context.packageName + ".pro"
    }

    /**
     * Uses the version message only for an old release and the generic failure message for every
     * other error.
     */
    private fun notifyError(context: Context, error: LicenseValidatorError) {
        listener.onError(
            error,
            context.getString(when (error) {
                LicenseValidatorError.KEY_RELEASE_TOO_OLD -> R.string.dialog_gopro_version
                else -> R.string.dialog_gopro_failed
            }),
            createStoreIntent(context).resolve(context)
        )
    }

}
