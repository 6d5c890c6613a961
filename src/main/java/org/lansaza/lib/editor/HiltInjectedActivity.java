package org.lansaza.lib.editor;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.M0_2;

/**
 * Creates its component manager lazily and injects the activity once its Context becomes
 * available.
 */
abstract class HiltInjectedActivity extends BaseModulePrefActivity implements c4.d_2 {
  private volatile dagger.hilt.android.internal.managers.a_2 generatedComponentManager;

  // Guards the lazy creation of the component manager
  private final Object componentLock = new Object();

  private dagger.hilt.android.internal.managers.l_2 componentManager;

  /**
   * Guards injectOnce so injection happens a single time per instance.
   */
  private boolean injected = false;

  /**
   * Registers a callback that calls {@link #injectOnce()} as soon as the Activity's {@link Context} is available.
   */
  HiltInjectedActivity() {
    // Registered in the constructor so the callback exists before the Context is made available.
    addInjectionCallback();
  }

  private void addInjectionCallback() {
    x(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        injectOnce();
      }
    });
  }

  /**
   * Prepares the component holder when the application provides generated components.
   */
  private void initComponentLifecycle() {
    // Only when the application is a c4.c_2. Otherwise componentManager stays null and onDestroy
    // skips it.
    if (getApplication() instanceof c4.c_2) {
      componentManager = Y().b();
      if (componentManager.c()) {
        componentManager.d(L());
      }
    }
  }

  @Override
  public final Object E0() {
    return Y().E0();
  }

  @Override
  public M0_2.c_2 L0() {
    // Wraps the default factory instead of replacing it.
    M0_2.c_2 defaultFactory = super.L0();
    return dagger.hilt.android.internal.lifecycle.a_2.a(this, defaultFactory);
  }

  @Override
  public final dagger.hilt.android.internal.managers.a_2 Y() {
    // Double-checked locking. The volatile field makes a manager built on one thread visible to
    // others.
    if (generatedComponentManager == null) {
      synchronized (componentLock) {
        if (generatedComponentManager == null) {
          generatedComponentManager = createComponentManager();
        }
      }
    }
    return generatedComponentManager;
  }

  protected dagger.hilt.android.internal.managers.a_2 createComponentManager() {
    return new dagger.hilt.android.internal.managers.a_2(this);
  }

  protected void injectOnce() {
    if (!injected) {
      // Set before injecting, so a repeated callback cannot inject twice.
      injected = true;
      ((EditorActivityInjector) /* Unchecked cast ok */E0())
          .injectActivity((EditorActivity) c4.i_2.a(this));
    }
  }

  @Override
  @androidx.annotation.i_2
  protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      initComponentLifecycle();
  }

  @Override
  protected void onDestroy() {
      super.onDestroy();

      // Null when initComponentLifecycle did not set it.
      if (componentManager != null) {
          componentManager.a();
      }
  }
}
