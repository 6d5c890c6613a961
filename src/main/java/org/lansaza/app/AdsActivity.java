/*
 * Manages the ad banner for activities built on ConsentActivity. The layout's R.id.ads FrameLayout
 * holds the banner, and the shared AdsManager.INSTANCE drives it. Lifecycle callbacks turn ads off
 * in onPause and on again in onResume. setAdsEnabled stores the flag and then applies it.
 * Subclasses can override shouldShowAds to stop the banner from being touched at all.
 */
package org.lansaza.app;

import android.view.View;
import android.widget.FrameLayout;

import org.lansaza.ads.AdsManager;
import org.lansaza.ads.AdsViewHelperInterface;
import org.lansaza.lib.R;
import org.lansaza.config.DebugLicenseSettings;
import org.lansaza.lib.AppLog;
import org.lansaza.lib.extensions.LogTagKt;
import org.lansaza.lib.extensions.ViewAnimationExtensionsKt;

public abstract class AdsActivity extends ConsentActivity {

    /**
     * Last value passed to setAdsEnabled. It is recorded even when shouldShowAds returns false, so
     * getAdsEnabled can report true while no banner is running.
     */
    private boolean adsEnabled;

    /**
     * Starts the manager before revealing and filling the container, and hides in the reverse
     * order. Returns silently when shouldShowAds is false, and logs a warning when the layout has
     * no R.id.ads view.
     */
    private void applyAdsState(boolean enabled) {
        if (shouldShowAds()) {
            FrameLayout frameAdView = findViewById(R.id.ads);
            if (frameAdView != null) {
                if (enabled) {
                    AdsManager.INSTANCE.start(this);
                    ViewAnimationExtensionsKt.animateVisibility$default(frameAdView, true, 0L, 2, null);
                    AdsViewHelperInterface.showBanner$default(AdsManager.INSTANCE, frameAdView, null, 2, null);
                } else {
                    AdsManager.INSTANCE.stop(this);
                    AdsViewHelperInterface.hideBanner$default(AdsManager.INSTANCE, frameAdView, null, 2, null);
                    ViewAnimationExtensionsKt.animateVisibility$default(frameAdView, false, 0L, 2, null);
                }
            } else {
                AppLog.warning(LogTagKt.getLogTag(this), "Unable to start ads, banner container not available");
            }
        }
    }

    protected final boolean getAdsEnabled() {
        return adsEnabled;
    }

    /**
     * Returns false when the layout has no R.id.ads container. INVISIBLE and GONE both count as
     * hidden.
     */
    protected final boolean isAdsBannerVisible() {
        FrameLayout view = findViewById(R.id.ads);
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    protected boolean shouldShowAds() {
        return true;
    }

    protected final void setAdsEnabled(boolean enabled) {
        this.adsEnabled = enabled;
        applyAdsState(enabled);
    }

    @Override
    protected void onPause() {
        // Ads are stopped before the superclass pause runs.
        setAdsEnabled(false);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The enabled state passed here is the pro flag read from DebugLicenseSettings for this
        // context.
        setAdsEnabled(DebugLicenseSettings.holder.getInstance(this).isProEnabled());
    }

    /**
     * Only animates the container. It does not start or stop AdsManager, and does not change
     * adsEnabled.
     */
    protected final void setAdsBannerVisible(boolean visible) {
        FrameLayout view = findViewById(R.id.ads);
        if (view != null) {
            ViewAnimationExtensionsKt.animateVisibility$default(view, visible, 0L, 2, null);
        }
    }
}
