/*
 * Runs a paged onboarding flow, then opens the app loader and finishes. onCreate subscribes to the
 * view model's slide list, and each onResume hands it the full slide list from buildSlides
 * together with the persisted set of shown slide ids and any ids passed in the intent. Whatever
 * list the view model publishes goes to showSlides, which wires the pager, the dots and the shared
 * action button. Each slide carries an enabledCheck predicate and an optional button listener,
 * both supplied by the companion functions. A button press runs the slide's listener, advances
 * unless the listener returned false, and records the slide id, while leaving the last page or
 * getting an empty list leads to openLoaderAndFinish.
 */
package org.lansaza.app

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.button.MaterialButton
import com.google.android.material.tabs.TabLayout
import org.lansaza.R
import org.lansaza.config.BuildEnv
import org.lansaza.config.DebugFlagSettings
import org.lansaza.config.DeviceConfig
import org.lansaza.config.GridConfigStore
import org.lansaza.config.PresetSpace
import org.lansaza.config.variants.PresetVariant
import org.lansaza.lib.AppLog
import org.lansaza.lib.extensions.fadeInOrOut
import org.lansaza.lib.extensions.fadeInOrInvisible
import org.lansaza.lib.extensions.getMajorVersion
import org.lansaza.lib.extensions.hasPermission
import org.lansaza.lib.extensions.isInstalledOnSdCard
import org.lansaza.lib.extensions.logTag
import org.lansaza.lib.extensions.startActionIntent
import org.lansaza.lib.onboarding.DepthPageTransformer
import org.lansaza.lib.onboarding.OnboardingPagerAdapter
import org.lansaza.lib.onboarding.OnboardingSlide
import org.lansaza.lib.onboarding.viewmodel.OnboardingViewModel
import org.lansaza.lib.utils.RequestCodes
import org.lansaza.lib.utils.applyWindowInsets
import org.lansaza.lib.widget.AdvancedViewPager
import org.lansaza.lib.widget.CheckableIconActionCard
import runtime.startup.StartupHook

/**
 * Main activity for onboarding users
 */
open class OnBoardingActivity : ThemedLicenseActivity() {

    /**
     * The onboarding screen always reports itself as dark-only to the themed base class, whatever
     * the user's theme setting.
     */
    override val isDarkOnly: Boolean
        get() = true

    override val settingsName: String
        get() = "onboarding"

    /**
     * Null until onCreate assigns it, so the safe call in onResume does nothing if it runs before
     * then.
     */
    private var viewModel: OnboardingViewModel? = null

    /**
     * Splits a comma-separated extra into slide ids, so
     * "kustom.slide.PRIVACY,kustom.slide.BATTERY" yields two ids; a missing intent, extras bundle
     * or key yields an empty array.
     */
    private val slidesFromIntent: Array<String>
        get() {
            val list = (intent?.extras)?.getString("kustom.onboarding.extra.SLIDES")
                ?.split(',')
            return list?.toTypedArray() ?: arrayOf()
        }

    /**
     * Built on first use, in onResume, because the slides call getString and applicationContext,
     * which need an attached activity.
     */
    private val slides: List<OnboardingSlide> by lazy {
        buildSlides()
    }

    /**
     * These three properties read and write through SettingsActivityBase preference delegates
     * under the companion keys, so every assignment below is persisted.
     */
    private var lastShownChangelog by SettingsActivityBase.IntPreference(
        lastChangelogKey
    )

    private var shownSlides by SettingsActivityBase.StringSetPreference(
            onboardingShownSlidesKey
    )

    private var appIntroShown by SettingsActivityBase.BooleanPreference(
        introShownKey
    )

    /**
     * The order of this list is the page order. Most enabledCheck lambdas return false once
     * isFinished is true; the SD-card and no-space checks ignore it.
     */
    private fun buildSlides(): List<OnboardingSlide> {
        val welcome = OnboardingSlide(
            slideWelcome,
            R.layout.k_onboarding_slide_welcome,
            R.string.support_onboarding_welcome_title,
            R.string.support_onboarding_welcome_text,
            showsToolbar = false,
            buttonText = R.string.support_onboarding_welcome_letsgo
        )

        // Enabled only while BuildEnv requires privacy acceptance and the slide is not finished.
        val privacy = OnboardingSlide(
            slidePrivacy,
            R.layout.k_onboarding_slide_terms,
            R.string.settings_privacy_policy,
            contentText = getString(R.string.privacy_policy_content),
            buttonText = R.string.action_accept,
            enabledCheck = { context, isFinished -> isPrivacyAcceptanceRequired(context, isFinished) }
        )

        val community = OnboardingSlide(
            slideCommunity,
            R.layout.k_onboarding_slide_community,
            R.string.support_onboarding_community_title,
            R.string.support_onboarding_community_text
        )

        // The layout variant follows the same foreground-permission flag that
        // isLocationPermissionMissing uses for the notification check.
        val permissions = if (BuildEnv.supportsForegroundPermissions()) {
            R.layout.k_onboarding_slide_permissions_fg
        } else {
            R.layout.k_onboarding_slide_permissions
        }
        // The listener returns false when it launches a permission request, which keeps the pager
        // here until onRequestPermissionsResult advances it.
        val permissionsSlide = OnboardingSlide(
            slidePermissions,
            permissions,
            R.string.support_onboarding_permissions_title,
            R.string.support_onboarding_permissions_text,
            enabledCheck = { context, isFinished -> isLocationPermissionMissing(context, isFinished) },
            buttonClickListener = { requestMissingPermissions(this) }
        )

        // Has no button, and its enabledCheck always returns false.
        val battery = OnboardingSlide(
                slideBattery,
                R.layout.k_onboarding_slide_battery,
                R.string.settings_battery_optimization_warning,
                contentText = BatteryOptimizationActivity.buildWarningMessage(applicationContext),
                isButtonVisible = false,
                enabledCheck = { context, isFinished -> isBatterySlideSkippable(context, isFinished) }
        )

        // Ignores the supplied context and passes the activity, because isStorageSlideNeeded reads
        // DeviceConfig through the activity's application context.
        val pickStorage = OnboardingSlide(
            slidePickStorage,
            R.layout.k_onboarding_slide_pick_storage,
            R.string.action_pick_folder,
            R.string.storage_picker_desc,
            isButtonVisible = false,
            enabledCheck = { _, isFinished -> isStorageSlideNeeded(this, isFinished) }
        )

        // Shown whenever the app is installed on an SD card, regardless of isFinished; its Close
        // button finishes the activity and returns false, so the pager is not advanced.
        val appOnSdCard = OnboardingSlide(
                slideAppOnSdCard,
                R.layout.k_onboarding_slide_app_moved_to_sd,
                R.string.intro_app_moved_to_sd_title,
                R.string.intro_app_moved_to_sd_desc,
                showsDots = false,
                buttonClickListener = { finishFromAppOnSd(this) },
                enabledCheck = { context, isFinished -> isStorageWritable(context, isFinished) },
                buttonText = R.string.action_close
        )

        // Ignores both arguments, so visibility depends only on the build flavor and the stored
        // grid configurations.
        val noActiveSpace = OnboardingSlide(
                slideNoActiveSpace,
                R.layout.k_onboarding_slide_add_widget,
                R.string.support_onboarding_add_widget_title,
                R.string.widget_add_first,
                showsDots = false,
                buttonClickListener = { finishFromNoSpace(this) },
                enabledCheck = { _, _ -> isNoActiveSpaceVisible(this) },
                buttonText = R.string.action_close
        )

        val emergencyUnlock = OnboardingSlide(
            slideEmergencyUnlock,
            R.layout.k_onboarding_slide_emergency_unlock,
            R.string.intro_emergency_unlock,
            R.string.intro_emergency_unlock_desc,
            enabledCheck = { context, isFinished -> isEmergencyUnlockSlideVisible(context, isFinished) },
        )

        return listOf(
            welcome,
            privacy,
            community,
            permissionsSlide,
            battery,
            pickStorage,
            appOnSdCard,
            noActiveSpace,
            emergencyUnlock,
        )
    }

    /**
     * Parses the space id extra into a PresetSpace and returns null when the extra is absent; this
     * is used both for logging and for forwarding to the loader.
     */
    protected fun getSpace(): PresetSpace? {
        intent?.getStringExtra("kustom.extra.SPACE_ID")?.let {
            return PresetSpace.parseUri(it)
        }
        return null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        StartupHook.onActivityCreate(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.k_onboarding_activity)
        AppLog.i(this.logTag(), "Starting: spaceId ${getSpace()}")
        applyWindowInsets()

        setToolBarTitle(getString(R.string.app_name), KActivityToolbarTitleStyle.SMALL)
        setToolBarNavigationIcon(R.mipmap.ic_launcher)

        // When the older intro flag is set, it is cleared once and the shown set is replaced with
        // the welcome and community ids, so those two go to filterSlides as already shown.
        if (appIntroShown) {
            appIntroShown = false
            shownSlides = setOf(slideWelcome, slideCommunity)
        }

        // The provider is scoped to this activity, so the view model survives configuration
        // changes; the observer receives updates only while this lifecycle is active.
        val viewModel = ViewModelProvider(this)[OnboardingViewModel::class.java]
        viewModel.slides.observe(
            this,
            Observer {
                onSlidesLoaded(it)
            }
        )
        this.viewModel = viewModel
    }

    /**
     * Null emissions are ignored; an empty list still reaches showSlides, which ends onboarding.
     */
    private fun onSlidesLoaded(list: List<OnboardingSlide>?) {
        if (list != null) {
            showSlides(list)
        }
    }

    /**
     * Detaches the tabs, adapter and page callback so the pager stops holding the slide list and
     * the lambdas that capture this activity.
     */
    override fun onDestroy() {
        findViewById<TabLayout?>(R.id.onboarding_dots)
            ?.setupWithViewPager(null)

        findViewById<AdvancedViewPager?>(R.id.onboarding_pager)?.apply {
            this.adapter = null
            this.onPageSelected = null
        }
        super.onDestroy()
    }

    /**
     * Advances on every result without checking the request code or the grants, so denying a
     * permission still moves past the permission slide.
     */
    override fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<out String>,
            grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        goToNextSlide()
    }

    /**
     * Runs on every resume, so conditions that changed while the user was away, such as a
     * permission granted in system settings, are evaluated again.
     */
    override fun onResume() {
        super.onResume()
        viewModel?.filterSlides(
            this,
            shownSlides,
            slidesFromIntent,
            slides
        )
    }

    /**
     * On the last page, moving forward leaves onboarding instead of advancing.
     */
    fun goToNextSlide() {
        findViewById<AdvancedViewPager?>(R.id.onboarding_pager)?.apply {
            if (isLastPage) {
                openLoaderAndFinish()
            } else {
                advancePage()
            }
        }
    }

    /**
     * Converting to a set collapses duplicates, so marking the same slide twice stores one entry;
     * the assignment persists through the delegate.
     */
    fun markSlideShown(slideId: String) {
        shownSlides = shownSlides.toMutableList().apply {
            add(slideId)
        }.toSet()
    }

    /**
     * The loader is always started. The changelog opens only for an upgrade from a recorded
     * version: with lastShownChangelog 0 and major 5, nothing opens and 5 is stored; a later major
     * 6 opens the changelog and stores 6. The debug flag forces this branch, but a stored 0 still
     * suppresses the changelog.
     */
    private fun openLoaderAndFinish() {
        startActionIntent("org.lansaza.APP_LOADER") {
            configureLoaderIntent(it)
        }
        val major = getMajorVersion()
        AppLog.i(this.logTag(), "Release: $major, lastChangelog: $lastShownChangelog")
        if (lastShownChangelog < major || DebugFlagSettings.get(this).isAlwaysIntro) {
            if (lastShownChangelog != 0) {
                startActionIntent("org.lansaza.APP_CHANGELOG")
            }
            lastShownChangelog = major
        }
        finish()
    }

    /**
     * Visibility is toggled before the empty check, so an empty list hides the pager, button and
     * app bar and shows the progress view before the loader is opened.
     */
    private fun showSlides(list: List<OnboardingSlide>) {
        findViewById<MaterialButton?>(R.id.onboarding_button)?.also {
            it.fadeInOrOut(list.isNotEmpty())
        }

        findViewById<AdvancedViewPager?>(R.id.onboarding_pager)?.apply {
            this.fadeInOrOut(list.isNotEmpty())
        }
        findViewById<View>(R.id.appbar).fadeInOrOut(list.isNotEmpty())

        findViewById<View?>(R.id.list_item_progress)?.apply {
            this.fadeInOrOut(list.isEmpty())
        }

        if (list.isEmpty()) {
            openLoaderAndFinish()
            return
        }

        findViewById<AdvancedViewPager?>(R.id.onboarding_pager)?.apply {
            // Slows pager scroll animations by this factor and applies the depth transform to page
            // changes.
            setScrollDurationFactor(6.0)
            setPageTransformer(true, DepthPageTransformer())

            // Fires for each selected page index and updates the dots and button for the slide at
            // that index.
            onPageSelected = {
                updatePageUi(list, this@OnBoardingActivity, it)
            }

            this@OnBoardingActivity.findViewById<TabLayout?>(R.id.onboarding_dots)?.run {
                // With autoRefresh set to true, the tabs rebuild when the pager's adapter changes,
                // so the adapter assigned below populates the dots.
                setupWithViewPager(this@apply, true)
            }

            this@OnBoardingActivity.findViewById<MaterialButton?>(R.id.onboarding_button)?.setOnClickListener {
                onSlideActionClick(list, this@apply, this@OnBoardingActivity, it)
            }

            // The adapter is assigned last, after the page callback, tab link and click listener
            // are in place.
            adapter = OnboardingPagerAdapter(supportFragmentManager, list)
        }
    }

    /**
     * CLEAR_TOP is added to the loader intent. A kfile data URI is copied as the preset extra only
     * when no explicit preset extra was passed, and the space is re-serialised into the space id
     * extra.
     */
    private fun configureLoaderIntent(loaderIntent: Intent) {
        with(loaderIntent) {
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            // Forward a preset file URI only when no preset was passed explicitly
            if (intent?.getStringExtra("kustom.extra.PRESET_URI") == null) {
                (intent?.data?.toString())?.takeIf { it.startsWith("kfile://") }
                    ?.also { putExtra("kustom.extra.PRESET_URI", it) }
            }
            getSpace()?.also {
                putExtra("kustom.extra.SPACE_ID", it.toUri().toString())
            }
        }
    }

    companion object {
        const val lastChangelogKey = "last_changelog_shown"
        const val introShownKey = "intro_shown"
        const val onboardingShownSlidesKey = "onboarding_shown_slides"

        const val slideWelcome = "kustom.slide.WELCOME"
        const val slideCommunity = "kustom.slide.COMMUNITY"
        const val slidePrivacy = "kustom.slide.PRIVACY"
        const val slidePermissions = "kustom.slide.PERMISSIONS"
        const val slideAppOnSdCard = "kustom.slide.APP_ON_SD_CARD"
        const val slideNoActiveSpace = "kustom.slide.NO_ACTIVE_SPACE"
        const val slidePickStorage = "kustom.slide.PICK_STORAGE"
        const val slideBattery = "kustom.slide.BATTERY"
        const val slideEmergencyUnlock = "kustom.slide.EMERGENCY_UNLOCK"

        /**
         * Allocated once, when the companion is initialised, from RequestCodes;
         * requestMissingPermissions passes it to the permission request.
         */
        val permissionRequestCode: Int
            get() = permissionRequestCodeValue

        private val permissionRequestCodeValue: Int = RequestCodes.nextRequestCode()

        /**
         * Dots show only when the slide allows them and there is more than one slide, so a
         * single-slide list never shows dots.
         */
        private fun updatePageUi(list: List<OnboardingSlide>, activity: OnBoardingActivity, i: Int) {
            val slide = list[i]
            activity.findViewById<TabLayout?>(R.id.onboarding_dots)
                ?.fadeInOrInvisible(visible = slide.showsDots && list.size > 1)
            activity.findViewById<MaterialButton?>(R.id.onboarding_button)?.also {
                it.isVisible = slide.isButtonVisible
                it.setText(slide.buttonText)
            }
        }

        private fun onSlideActionClick(
            list: List<OnboardingSlide>,
            pager: AdvancedViewPager,
            activity: OnBoardingActivity,
            view: View
        ) {
            // A slide without a listener yields null, and null != false, so it advances. A
            // listener returning false stays put, but the slide id is still marked shown.
            val slide = list[pager.currentItem]
            if (slide.buttonClickListener?.invoke() != false) {
                activity.goToNextSlide()
            }
            slide.slideId?.also(activity::markSlideShown)
        }

        /**
         * The context argument is unused; only the build setting and isFinished matter.
         */
        private fun isPrivacyAcceptanceRequired(context: Context, isFinished: Boolean): Boolean {
            return BuildEnv.isPrivacyRequired() && !isFinished
        }

        /**
         * True when not finished and either there is no coarse and no fine location, or foreground
         * permissions are supported on API 33 or higher and there is no notification permission.
         */
        private fun isLocationPermissionMissing(context: Context, isFinished: Boolean): Boolean {
            return !isFinished
                    && ((!context.hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                    && !context.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION))
                    || (BuildEnv.supportsForegroundPermissions()
                    && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                    && !context.hasPermission(Manifest.permission.POST_NOTIFICATIONS)))
        }

        /**
         * Only the lockscreen flavor shows this slide, and only until it is finished.
         */
        private fun isEmergencyUnlockSlideVisible(context: Context, isFinished: Boolean): Boolean {
            return !isFinished && BuildEnv.getFlavor() == PresetVariant.lockscreen
        }

        /**
         * Returns true when nothing needs requesting, so the click advances at once. Otherwise it
         * launches the request and returns false. With location checked on API 31, Bluetooth
         * supported and fine location not yet held, seven permissions are requested and background
         * location is left out.
         */
        private fun requestMissingPermissions(activity: OnBoardingActivity): Boolean {
            val missing = arrayListOf<String>()

            // The notification card is only consulted on API 33 or higher.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                val notifications =
                    activity.findViewById<CheckableIconActionCard?>(R.id.support_permission_notification)
                if (notifications?.isChecked == true) {
                    missing.add(Manifest.permission.POST_NOTIFICATIONS)
                }
            }

            val location = activity.findViewById<CheckableIconActionCard?>(R.id.support_permission_location)
            if (location?.isChecked == true) {
                missing.add(Manifest.permission.ACCESS_FINE_LOCATION)
                missing.add(Manifest.permission.ACCESS_COARSE_LOCATION)

                if (BuildEnv.supportsBluetooth()) {
                    missing.add(Manifest.permission.BLUETOOTH)
                    missing.add(Manifest.permission.BLUETOOTH_ADMIN)

                    // Background location is added only when Bluetooth is supported, and only on
                    // API 29 or higher. Above API 29 it is added only once fine location is held,
                    // since it cannot be requested together with foreground location there.
                    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q
                        || (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q
                                && activity.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION))) {
                        missing.add(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                    }
                    // The runtime Bluetooth permissions are requested only on API 31 or higher, in
                    // addition to the legacy pair above.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        missing.add(Manifest.permission.BLUETOOTH_ADVERTISE)
                        missing.add(Manifest.permission.BLUETOOTH_CONNECT)
                        missing.add(Manifest.permission.BLUETOOTH_SCAN)
                    }
                }
            }

            val requestList = missing.toTypedArray()
            return if (requestList.isEmpty()) {
                true
            } else {
                ActivityCompat.requestPermissions(activity, requestList, permissionRequestCode)
                false
            }
        }

        /**
         * Always returns false, so the battery slide's enabledCheck never passes.
         */
        private fun isBatterySlideSkippable(context: Context, isFinished: Boolean): Boolean {
            return false
        }

        /**
         * Needed only while no main storage URI is stored and the slide is not finished.
         */
        private fun isStorageSlideNeeded(activity: OnBoardingActivity, isFinished: Boolean): Boolean {
            return DeviceConfig.get(activity.applicationContext).getMainStorageUri() == null && !isFinished
        }

        /**
         * isFinished is ignored, so this depends only on the install location.
         */
        private fun isStorageWritable(context: Context, isFinished: Boolean): Boolean {
            return context.isInstalledOnSdCard()
        }

        /**
         * Returning false stops onSlideActionClick from advancing the pager of an activity that is
         * already finishing.
         */
        private fun finishFromAppOnSd(activity: OnBoardingActivity): Boolean {
            activity.finish()
            return false
        }

        /**
         * True only for the lockscreen flavor when GridConfigStore holds no configurations.
         */
        private fun isNoActiveSpaceVisible(activity: OnBoardingActivity): Boolean {
            return BuildEnv.getFlavor() == PresetVariant.lockscreen
                && GridConfigStore.getAll(activity).isEmpty()
        }

        /**
         * Like finishFromAppOnSd, this finishes and returns false so that onSlideActionClick does
         * not advance.
         */
        private fun finishFromNoSpace(activity: OnBoardingActivity): Boolean {
            activity.finish()
            return false
        }
    }
}
