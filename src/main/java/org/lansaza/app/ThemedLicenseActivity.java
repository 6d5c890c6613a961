/*
 * Supplies the dark and light theme resource ids that the LicenseActivity base asks for, fixed to
 * AppTheme_Dark and AppTheme_Light.
 */
package org.lansaza.app;

public abstract class ThemedLicenseActivity extends LicenseActivity {
    private final int darkThemeId = R.style.AppTheme_Dark;
    private final int lightThemeId = R.style.AppTheme_Light;

    @Override
    protected int getDarkThemeRes() {
        return darkThemeId;
    }

    @Override
    protected int getLightThemeRes() {
        return lightThemeId;
    }
}
