/*
 * Injects AdvancedSettingsActivity through Hilt once the activity's context becomes available,
 * using the AdvancedSettingsActivityInjector entry point.
 */
package org.lansaza.app;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;


/**
 * A base class to inject activity with Hilt.
 */
public abstract class AdvancedSettingsHiltActivity extends BaseSettingsActivity{
  /**
   * Set before the injector call, so repeated context callbacks do not inject twice.
   */
  private boolean injected = false;

  AdvancedSettingsHiltActivity() {
    super();
    registerInjectCallback();
  }

  private void registerInjectCallback() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        injectIfNeeded();
      }
    });
  }

  /**
   * The entry point used here fills both the subclass fields and the inherited remoteConfig.
   */
  @Override
  protected void injectIfNeeded() {
    if (!injected) {
      injected = true;
      ((AdvancedSettingsActivityInjector) generatedComponent()).injectAdvancedSettings(dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
    }
  }

}
