/*
 * Grants the pro licence when a separate key app is installed. The key app's package name is this
 * app's plus ".pro", and it must be recent enough and report enough signatures. startRestore
 * confirms the key package exists and runs verifyProKey. verifyProKey checks the version against
 * minReleaseCode, counts signature hashes and reads a result code from the key app's content
 * provider on an IO thread. Failed checks or bad result codes fall back to checkLicenseState,
 * which judges the key by its installer and signature match. startPurchase only opens the key's
 * store page.
 */
package org.lansaza.billing.validators

import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.Locale
import org.lansaza.billing.LicenseState
import org.lansaza.lib.R
import org.lansaza.lib.AppLog
import org.lansaza.lib.extensions.createActivityPendingIntent
import org.lansaza.lib.utils.PackageUtils

class GoogleProKeyValidator(
    private val listener: LicenseValidatorListener,
    cachedState: LicenseState,
    private val minReleaseCode: Int
    ) : BillingProvider(listener, cachedState) {

    /**
     * Starts at STATUS_OK, so the first verifyProKey call launches a provider read; afterwards it
     * holds the code the last read returned.
     */
    private var lastResultCode: Int = 0
    /**
     * verifyProKey starts a new read only when this is null or disposed, so reads never overlap.
     */
    private var licenseDisposable: Disposable? = null
    private val sourceName = GOOGLE_KEY_TYPE


    /**
     * A version below minReleaseCode fails at once with KEY_RELEASE_TOO_OLD. Otherwise state is
     * set LICENSED before the read returns. The when block then acts on lastResultCode from an
     * earlier read, not this one; only an invalid result triggers checkLicenseState straight from
     * the callback. Fewer than MIN_SIGNATURE_COUNT hashes skip the provider and go to
     * checkLicenseState.
     */
    private fun verifyProKey(context: Context) {
        AppLog.i(TAG, "Detected PRO Key")
        val pgkName = getProPackageName(context)
        val versionCode = PackageUtils.getVersionCodeOf(context, pgkName, true)
        if (versionCode < minReleaseCode) {
            AppLog.w(TAG, "Invalid release for pro package")
            state = LicenseState.NOT_LICENSED
            showLicenseError(context, LicenseValidatorError.KEY_RELEASE_TOO_OLD)

        } else {
            val count = PackageUtils.getSignatureHashes(context, pgkName).size
            if (count >= MIN_SIGNATURE_COUNT) {
                state = LicenseState.LICENSED

                if (lastResultCode == STATUS_OK
                    || lastResultCode == RESULT_NOT_LICENSED
                    || lastResultCode == RESULT_INVALID_PRO
                ) {
                    // isDisposed != false is true both when no disposable exists yet and when the
                    // previous read has finished.
                    if (licenseDisposable?.isDisposed != false) {
                        // Ask the pro key app for its license result
                        licenseDisposable = Single.fromCallable { readProKeyResult(context) }
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({ result ->
                                lastResultCode = result
                                if (result == RESULT_INVALID_PRO) {
                                    AppLog.w(TAG, "PRO License is not valid")
                                    checkLicenseState(context)
                                }
                            }, LicenseErrorLogger)
                    }
                }
                // RESULT_PRO_KEY keeps LICENSED; the initial STATUS_OK, before any read has
                // returned, changes nothing.
                when (lastResultCode) {
                    RESULT_PRO_KEY -> state = LicenseState.LICENSED
                    RESULT_NOT_LICENSED -> {
                        AppLog.w(TAG, "License check failed")
                        checkLicenseState(context)
                    }
                    RESULT_INVALID_PRO -> {
                        AppLog.w(TAG, "PRO license is not valid")
                        checkLicenseState(context)
                    }
                }
            } else {
                checkLicenseState(context)
            }
        }
    }

    private fun readProKeyResult(context: Context): Int {
        val builder = Uri.Builder()
        builder.scheme(ContentResolver.SCHEME_CONTENT)
        builder.authority(getProKeyAuthority(context))
        builder.appendPath("update")
        val contentResolver = context.contentResolver
        try {
            contentResolver.query(builder.build(), null, null, null, null).use { cursor ->
                if (cursor != null) {
                    if (cursor.count > 0) {
                        cursor.moveToFirst()
                        when (cursor.getInt(0)) {
                            RESULT_PRO_KEY, RESULT_NOT_LICENSED -> return RESULT_PRO_KEY
                            RESULT_INVALID_PRO -> return RESULT_INVALID_PRO
                        }
                    }
                }
            }
        } catch (e: Exception) {
            AppLog.w(TAG, "Unable to verify key: ${e.message}")
        }
        return RESULT_NOT_LICENSED
    }

    /**
     * The market scheme is used only when the Play Store package is installed; otherwise the web
     * URL goes to whatever app handles it.
     */
    private fun buildStoreIntent(context: Context): Intent {
        val uri: Uri = if (isVendingAvailable(context)) {
            Uri.parse("market://details?id=" + getProPackageName(context))
        } else {
            Uri.parse("https://play.google.com/store/apps/details?id=" + getProPackageName(context))
        }
        return Intent(Intent.ACTION_VIEW, uri)
    }

    private fun getProKeyAuthority(context: Context): String {
        return context.packageName + ".pro.license"
    }

    private fun getProPackageName(context: Context): String {
        return context.packageName + ".pro"
    }

    /**
     * Only KEY_RELEASE_TOO_OLD gets its own message and every other error the generic one; each
     * comes with a pending intent to the key's store page.
     */
    private fun showLicenseError(context: Context, error: LicenseValidatorError) {
        val resId = when (error) {
            LicenseValidatorError.KEY_RELEASE_TOO_OLD -> R.string.dialog_gopro_version
            else -> R.string.dialog_gopro_failed
        }
        listener.onError(
            error,
            context.getString(resId),
            buildStoreIntent(context).createActivityPendingIntent(context)
        )
    }

    /**
     * With the Play Store present, the key passes if its installer is a known store or matches
     * ours, or if its signatures match this app; failing both reports KEY_INSTALLER_INVALID.
     * Without the Play Store only the signature counts, and a mismatch gives NOT_CHECKED rather
     * than NOT_LICENSED. The local state shadows the property and is written once at the end.
     */
    private fun checkLicenseState(context: Context) {
        val proName = getProPackageName(context)
        val state: LicenseState
        if (isVendingAvailable(context)) {
            AppLog.i(TAG, "Vending available, checking PRO installer")
            if (!isInstalledFromStore(context, proName) && !verifySignature(context, proName)) {
                AppLog.w(TAG, "Pro KEY Installer check FAILED")
                state = LicenseState.NOT_LICENSED
                showLicenseError(context, LicenseValidatorError.KEY_INSTALLER_INVALID)
            } else {
                state = LicenseState.LICENSED
            }
        } else {
            AppLog.i(TAG, "No play services or vending app")
            state = if (verifySignature(context, proName)) {
                LicenseState.LICENSED
            } else {
                LicenseState.NOT_CHECKED
            }
        }
        this.state = state
    }

    override fun getProviderName() = sourceName

    override fun startPurchase(activity: Activity) {
        activity.startActivity(buildStoreIntent(activity))
    }

    /**
     * getPackageInfo throws NameNotFoundException when the key is absent, which sets NOT_LICENSED;
     * other exceptions are logged and leave state unchanged. verifyProKey receives the application
     * context.
     */
    override fun startRestore(activity: Activity) {
        try {
            activity.getPackageManager().getPackageInfo(getProPackageName(activity), PackageManager.GET_META_DATA)
            verifyProKey(activity.application)
        } catch (ex: PackageManager.NameNotFoundException) {
            state = LicenseState.NOT_LICENSED
        } catch (e: Exception) {
            AppLog.e(TAG, "Unable to check if pro package is installed", e)
        }
    }

    companion object KEY_Type {
        const val GOOGLE_KEY_TYPE = "googlekey"

        private const val STATUS_OK = 0
        private const val RESULT_PRO_KEY = 256
        private const val RESULT_INVALID_PRO = 561
        private const val RESULT_NOT_LICENSED = 291
        /**
         * Minimum number of signature hashes the key package must report before the provider is
         * consulted.
         */
        private const val MIN_SIGNATURE_COUNT = 3

        private val TAG = AppLog.tagFor(BillingProvider::class.java)

        private object LicenseErrorLogger : Consumer<Throwable> {
            override fun accept(e: Throwable) {
                AppLog.w(TAG, "Unable to check license", e)
            }
        }

        /**
         * Compares the key's signatures with this app's through PackageUtils; on mismatch both
         * hash lists are logged.
         */
        private fun verifySignature(context: Context, pkgName: String): Boolean {
            if (!PackageUtils.haveSameSignatures(context, pkgName)) {
                AppLog.w(
                    TAG,
                    "Invalid signature for pro package: ${PackageUtils.getSignatureHashes(
                        context,
                        pkgName
                    ).joinToString(",")} != ${PackageUtils.getSignatureHashes(context).joinToString(",")}"
                )
                return false
            }
            return true
        }

        /**
         * Checks whether the package is installed from the same installer as this app,
         * or through the Play Store, Amazon Appstore or Samsung store
         */
        @JvmStatic
        fun isInstalledFromStore(context: Context, packageName: String): Boolean {
            // A blank installer never counts as the same source. Known stores match by substring
            // of the lowercased installer name, e.g. "com.android.vending" contains
            // VENDING_PACKAGE. A missing package (IllegalArgumentException) gives false, while any
            // other exception or a null PackageManager gives true.
            val packageManager = context.packageManager
            if (packageManager != null) {
                try {
                    val installerPkg = packageManager.getInstallerPackageName(packageName)
                    val ownInstallerPkg = packageManager.getInstallerPackageName(context.packageName)
                    if (installerPkg != null && installerPkg.isNotBlank() && installerPkg == ownInstallerPkg) {
                        // If it's installed from the same source, return true
                        return true
                    } else if (installerPkg != null) {
                        // If it's installed from another source, check if it's a store
                        val knownStores = listOf(
                            VENDING_PACKAGE,
                            AMAZON_PACKAGE,
                            SAMSUNG_PACKAGE
                        )
                        for (knownStore in knownStores) {
                            if (installerPkg.lowercase(Locale.ROOT).contains(knownStore)) {
                                return true
                            }
                        }
                    }
                    return false
                } catch (e: IllegalArgumentException) {
                    AppLog.e(TAG, "Package not installed so no installer present", e)
                    return false
                } catch (e: Exception) {
                    AppLog.e(TAG, "Unable to verify installer", e)
                    return true
                }
            }
            return true
        }

        /**
         * Tests only whether the Play Store package is installed, not Play Services.
         */
        @JvmStatic
        private fun isVendingAvailable(context: Context): Boolean {
            return PackageUtils.isPackageInstalled(context, VENDING_PACKAGE)
        }

        private const val AMAZON_PACKAGE = "com.amazon.venezia"
        private const val SAMSUNG_PACKAGE = "com.sec.android.app.samsungapps"
        private const val VENDING_PACKAGE = "com.android.vending"
    }

}
