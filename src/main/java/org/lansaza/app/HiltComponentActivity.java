package org.lansaza.app;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;

/**
 * A base class to inject activity with Hilt.
 */
public abstract class HiltComponentActivity extends ThemedLicenseActivity implements dagger.hilt.internal.GeneratedComponentManagerHolder {
  /** Cached component manager. */
  private volatile ActivityComponentManager componentManager;
  /**
   * Lock held only while the component manager is first created in Y.
   */
  private final Object componentLock = new Object();


  /** Holder set up in onCreate and cleared in onDestroy. */
  private SavedStateHandleHolder retainedLifecycleManager;

  private boolean injected = false;

  HiltComponentActivity() {
    super();
    // Registered in the constructor so injection runs when the context first becomes available.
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

  private void registerComponentLifecycle() {
    // The holder is only set up when the application implements dagger.hilt.internal.GeneratedComponentManager; otherwise it stays null
    // and onDestroy skips it.
    if (getApplication() instanceof dagger.hilt.internal.GeneratedComponentManager) {
      // Hands the creation extras to the holder when it asks for them.
      retainedLifecycleManager = componentManager().getSavedStateHandleHolder();
      if (retainedLifecycleManager.isInvalid()) {
        retainedLifecycleManager.setExtras(getDefaultViewModelCreationExtras());
      }
    }
  }

  protected void injectIfNeeded() {
    if (!injected) {
      // The flag is set before injecting, so re-entry does nothing. Subclasses override this to
      // use their own injector.
      injected = true;
      ((BaseSettingsActivityInjector) generatedComponent()).injectBaseSettings(dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
    }
  }


  @Override
  public final Object generatedComponent() {
    // Delegates to the lazily created component manager.
    return componentManager().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Wraps the superclass factory with Hilt's default activity factory.
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }

  @CallSuper
  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    registerComponentLifecycle();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();

    // Releases the holder if one was set up in onCreate.
    if (retainedLifecycleManager != null) {
      retainedLifecycleManager.clear();
    }
  }

  @Override
  public final ActivityComponentManager componentManager() {
    // Double-checked locking: the volatile field lets the unlocked read see a fully built manager,
    // and the second check stops two threads from creating two managers.
    if (componentManager == null) {
      synchronized (componentLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }

    return componentManager;
  }

  /**
   * Creates the component manager for this activity.
   */
  protected ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }
}
