/*
 * Checks licence handling when no billing store or key app is present. GoogleProKeyValidator
 * reports NOT_LICENSED to its listener after a restore, and only a cached LICENSED state survives
 * construction. BillingManager reports no licensed state for a purchase attempt. setUp makes
 * io-scheduler work run inline and registers LocalConfigProvider under the package's ".config"
 * authority before any test runs. tearDown removes that scheduler hook. Recorder collects the
 * states each validator announces, so tests can check both the final state and the order of
 * notifications.
 */
package org.lansaza.billing

import android.app.Activity
import android.app.Application
import android.app.PendingIntent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import io.reactivex.rxjava3.schedulers.Schedulers
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.lansaza.config.provider.LocalConfigProvider
import org.robolectric.RuntimeEnvironment
import org.junit.runner.RunWith
import org.lansaza.billing.validators.BillingProvider
import org.lansaza.billing.validators.GoogleProKeyValidator
import org.lansaza.billing.validators.LicenseValidatorError
import org.lansaza.billing.validators.LicenseValidatorListener
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LicenseCheckTest {

    /**
     * Keeps only state changes and ignores errors and resets, so an empty list means no state was
     * announced. A null provider adds nothing.
     */
    private class Recorder : LicenseValidatorListener {
        val states = ArrayList<LicenseState>()
        override fun onStateChanged(billingProvider: BillingProvider?) {
            billingProvider?.let { states += it.state }
        }
        override fun onError(error: LicenseValidatorError, message: String, pendingIntent: PendingIntent?) = Unit
        override fun onReset() = Unit
    }

    @Before
    fun setUp() {
        // Trampoline runs io-scheduled work on the calling thread. Validator results are therefore
        // in place when a call returns, and the assertions need no waiting.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        val context = RuntimeEnvironment.getApplication()
        // The authority is the app's package name plus ".config", so config reads and writes
        // during the tests reach this provider.
        Robolectric.setupContentProvider(LocalConfigProvider::class.java, context.packageName + ".config")
    }

    @After
    fun tearDown() {
        // Removes the scheduler hook so later test classes get the normal io scheduler.
        RxJavaPlugins.reset()
    }

    /**
     * This is a getter, so each read builds and resumes a new Activity.
     */
    private val activity: Activity get() = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun proKeyCheckRefusesWithoutTheKeyApp() {
        val recorder = Recorder()
        // Starting from NOT_CHECKED means any later state must come from the restore.
        val validator = GoogleProKeyValidator(recorder, LicenseState.NOT_CHECKED, 1)

        validator.startRestore(activity)

        assertEquals(LicenseState.NOT_LICENSED, validator.state)
        // There is exactly one notification, the refusal, with no state announced before it.
        assertEquals(listOf(LicenseState.NOT_LICENSED), recorder.states)
        assertEquals(emptyList<String>(), validator.getSkus())
    }

    @Test
    fun onlyACachedLicenceIsKept() {
        // A cached NOT_LICENSED is not kept and the validator starts at NOT_CHECKED, while a
        // cached LICENSED is kept as it is.
        assertEquals(LicenseState.NOT_CHECKED, GoogleProKeyValidator(Recorder(), LicenseState.NOT_LICENSED, 1).state)
        assertEquals(LicenseState.LICENSED, GoogleProKeyValidator(Recorder(), LicenseState.LICENSED, 1).state)
    }

    @Test
    fun appStaysUnpaidWithNoStoreBehindIt() {
        val states = ArrayList<LicenseState>()
        // The manager is obtained from the Application, and the listener added below records every
        // state it reports.
        val manager = BillingManager.get(activity.application)
        manager.addListener(object : LicenseListener {
            override fun onLicenseStateChanged(state: LicenseState, billingModeChanged: Boolean) {
                states += state
            }
            override fun onLicenseError(error: LicenseValidatorError, message: String, pendingIntent: PendingIntent?) = Unit
            override fun onLicenseReset() = Unit
        })

        manager.startProPurchase(activity)

        // The check uses isLicensed rather than one particular state, so any unlicensed outcome
        // passes, and so does no notification at all.
        assertFalse(states.any { it.isLicensed })
        assertEquals(emptyList<String>(), manager.getSkus())
    }
}
