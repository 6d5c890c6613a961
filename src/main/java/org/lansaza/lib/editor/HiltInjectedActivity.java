/*
 * Injects dependencies into an editor activity through a Dagger Hilt ActivityComponentManager. The
 * constructor registers a context listener that calls injectOnce, which casts the component to
 * EditorActivityInjector and injects this instance once. The component manager is created lazily
 * under double-checked locking. onCreate and onDestroy attach and clear the
 * SavedStateHandleHolder.
 */
package org.lansaza.lib.editor;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;
abstract class HiltInjectedActivity extends BaseModulePrefActivity implements dagger.hilt.internal.GeneratedComponentManagerHolder {
  /**
   * Volatile so the double-checked null test in componentManager() sees a fully built manager.
   */
  private volatile dagger.hilt.android.internal.managers.ActivityComponentManager generatedComponentManager;

  // Guards the lazy creation of the component manager
  private final Object componentLock = new Object();

  /**
   * Stays null unless the application is a GeneratedComponentManager; onDestroy checks for that.
   */
  private dagger.hilt.android.internal.managers.SavedStateHandleHolder componentManager;

  /**
   * Set before injecting, so repeated context callbacks inject only once.
   */
  private boolean injected = false;

  /**
   * Registers a callback that calls {@link #injectOnce()} as soon as the Activity's {@link Context} is available.
   */
  HiltInjectedActivity() {
    // Registering here means injection is tied to the moment the Context becomes available, not to
    // any subclass call.
    addInjectionCallback();
  }

  private void addInjectionCallback() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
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
    // Only when the application is a dagger.hilt.internal.GeneratedComponentManager. Otherwise componentManager stays null and onDestroy
    // skips it.
    if (getApplication() instanceof dagger.hilt.internal.GeneratedComponentManager) {
      componentManager = componentManager().getSavedStateHandleHolder();
      if (componentManager.isInvalid()) {
        // An invalid holder is given the activity's default ViewModel creation extras.
        componentManager.setExtras(getDefaultViewModelCreationExtras());
      }
    }
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    ViewModelProvider.Factory defaultFactory = super.getDefaultViewModelProviderFactory();
    // Wraps the default factory so Hilt can supply ViewModels for this activity.
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(this, defaultFactory);
  }

  @Override
  public final dagger.hilt.android.internal.managers.ActivityComponentManager componentManager() {
    if (generatedComponentManager == null) {
      synchronized (componentLock) {
        // Checked again under the lock so two threads can't both create a manager.
        if (generatedComponentManager == null) {
          generatedComponentManager = createComponentManager();
        }
      }
    }
    return generatedComponentManager;
  }

  protected dagger.hilt.android.internal.managers.ActivityComponentManager createComponentManager() {
    return new dagger.hilt.android.internal.managers.ActivityComponentManager(this);
  }

  protected void injectOnce() {
    if (!injected) {
      // The cast only works when the component implements EditorActivityInjector and this object
      // is an EditorActivity; otherwise it throws ClassCastException.
      injected = true;
      ((EditorActivityInjector) /* Unchecked cast ok */generatedComponent())
          .injectActivity((EditorActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  @androidx.annotation.CallSuper
  protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Runs after super.onCreate so getApplication() and the creation extras are available.
      initComponentLifecycle();
  }

  @Override
  protected void onDestroy() {
      super.onDestroy();

      if (componentManager != null) {
          componentManager.clear();
      }
  }
}
