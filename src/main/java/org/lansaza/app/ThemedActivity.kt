/*
 * Picks a light or dark theme for each activity before its views are created, and recreates the
 * activity when the resolved theme later changes. The theme comes from an intent extra when it is
 * valid and allowed, and otherwise from ThemeSettings. Dark-only activities are forced onto a dark
 * theme. The extra is also copied onto activities this one starts in the same package, so a forced
 * theme carries through the in-app flow.
 */
package org.lansaza.app

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import androidx.core.view.WindowCompat
import org.lansaza.config.ThemeSettings
import org.lansaza.lib.AppLog
import org.lansaza.lib.extensions.getThemeColor
import org.lansaza.lib.extensions.logTag
import org.lansaza.lib.extensions.tintDrawable
import org.lansaza.lib.options.Theme
import org.lansaza.lib.utils.ThemeResources

abstract class ThemedActivity : LocaleAwareActivity() {
    private var darkOnly = false
    protected var currentTheme: Theme? = null

    protected open val darkThemeRes: Int = R.style.AppTheme_Dark

    protected open val lightThemeRes: Int = R.style.AppTheme_Light

    /**
     * Backed by darkOnly, which starts as false; subclasses may override this to reject light
     * themes.
     */
    open val isDarkOnly: Boolean
        get() = this.darkOnly

    /**
     * The extra is upper-cased before Theme.valueOf, so "dark_new" resolves to DARK_NEW; an
     * unknown name throws, gets logged and falls back to the settings theme, as does a light extra
     * on a dark-only activity.
     */
    private fun resolveTheme(): Theme {
        val extraTheme = intent?.getStringExtra(THEME_EXTRA)
        if (extraTheme != null) {
            try {
                val theme = Theme.valueOf(extraTheme.uppercase())
                val allowed = theme.takeIf { it.isDark || !isDarkOnly }
                if (allowed != null) return allowed
            } catch (e: Exception) {
                AppLog.w(this.logTag(), "Invalid theme passed: $extraTheme")
            }
        }

        // If the stored theme is light while the activity is dark-only, Theme.DARK is used.
        return ThemeSettings.getInstance(this).getTheme(true).let { theme ->
            theme.takeIf { it.isDark || !isDarkOnly } ?: Theme.DARK
        }
    }

    /**
     * A null or unlisted theme falls back to the dark style.
     */
    private fun resolveThemeStyle() =
        when (currentTheme) {
            Theme.LIGHT -> lightThemeRes
            Theme.DARK -> darkThemeRes
            Theme.LIGHT_NEW -> R.style.KustomTheme_Light
            Theme.DARK_NEW -> R.style.KustomTheme_Dark
            else -> darkThemeRes
        }

    /**
     * Clears cached theme resources first so that values resolved afterwards come from the newly
     * applied theme.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        ThemeResources.clearCache()
        // Theme and system bar appearance are applied before super.onCreate()
        val theme = resolveTheme()
        // On a new instance currentTheme is still null, so this comparison does nothing and the
        // resolved theme is simply stored.
        if (currentTheme != null && currentTheme != theme) {
            recreate()
        }
        currentTheme = theme
        setTheme(resolveThemeStyle())
        val controller = WindowCompat.getInsetsController(window, window.decorView)
        // Dark themes get light system bar icons and light themes get dark icons, so the icons
        // stay readable on the bar background.
        if (currentTheme?.isDark == true) {
            controller.isAppearanceLightStatusBars = false
            controller.isAppearanceLightNavigationBars = false
        } else {
            controller.isAppearanceLightStatusBars = true
            controller.isAppearanceLightNavigationBars = true
        }
        super.onCreate(savedInstanceState)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Each icon is tinted with the theme's high-emphasis colour, and items without an icon
        // stay without one.
        for (i in 0 until menu.size()) {
            val menuItem = menu.getItem(i)
            if (menuItem != null) {
                val icon = menuItem.icon
                menuItem.icon =
                    if (icon != null) {
                        icon.tintDrawable(this.getThemeColor(R.attr.kColorHighEmphasis))
                    } else {
                        null
                    }
            }
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onResume() {
        ThemeResources.clearCache()
        super.onResume()
        // Compared after super.onResume so that a theme changed while the activity was in the
        // background triggers a recreate.
        if (currentTheme != resolveTheme()) {
            recreate()
        }
    }

    @Deprecated("startActivityForResult is deprecated")
    @Suppress("DEPRECATION")
    override fun startActivityForResult(
        intent: Intent,
        requestCode: Int,
        options: Bundle?,
    ) {
        // Extra transfer of theme if present
        this.intent?.let { currentIntent ->
            if (currentIntent.hasExtra(THEME_EXTRA)) {
                // The extra is copied only when the target names a component in this package and
                // does not already carry its own theme extra.
                val targetIntent = intent.takeIf { it.component?.packageName == packageName }
                if (targetIntent != null && !targetIntent.hasExtra(THEME_EXTRA)) {
                    intent.putExtra(THEME_EXTRA, currentIntent.getStringExtra(THEME_EXTRA))
                }
            }
        }

        super.startActivityForResult(intent, requestCode, options)
        // The fade transition depends on the intent's explicit package, not its component, so
        // component-only in-app intents keep the default animation.
        if (intent.`package` == packageName) {
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        }
    }

    override fun onSettingsChanged() {
        super.onSettingsChanged()
        if (currentTheme != resolveTheme()) {
            recreate()
        }
    }

    companion object {
        const val THEME_EXTRA = "kustom.theme.extra.THEME"
    }
}
