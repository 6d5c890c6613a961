/*
 * Hooks the loader activity, which extends BaseLoaderActivity, into a Hilt activity component and
 * injects LoaderActivity. A constructor-registered context-available listener calls injectOnce.
 * injectOnce fetches the component from a manager created once under a lock and then runs
 * injectLoaderActivity. After super.onCreate, the saved-state handle holder is kept and, when
 * invalid, supplied with default ViewModel creation extras; onDestroy releases it. ViewModel
 * creation is routed through Hilt's activity factory wrapping the inherited one.
 */
package org.lansaza.app;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.internal.UnsafeCasts;

public abstract class LoaderActivityHiltBase extends BaseLoaderActivity implements dagger.hilt.internal.GeneratedComponentManagerHolder {
	private final Object componentLock = new Object();

	/**
	 * Assigned in injectIfNeeded and cleared in onDestroy; it stays null when the application is
	 * not a Hilt component manager.
	 */
	private dagger.hilt.android.internal.managers.SavedStateHandleHolder componentManager;

	private volatile dagger.hilt.android.internal.managers.ActivityComponentManager componentManagerCache;

	private boolean injected = false;

	LoaderActivityHiltBase() {
		registerContextListener();
	}

	private void registerContextListener() {
		addOnContextAvailableListener(new androidx.activity.contextaware.OnContextAvailableListener() {
			@Override
			public void onContextAvailable(Context context) {
				injectOnce();
			}
		});
	}

	private void injectIfNeeded() {
		// The instanceof test skips holder setup entirely when the application was not generated
		// by Hilt.
		if (getApplication() instanceof dagger.hilt.internal.GeneratedComponentManager) {
			componentManager = componentManager().getSavedStateHandleHolder();
			if (componentManager.isInvalid()) {
				componentManager.setExtras(getDefaultViewModelCreationExtras());
			}
		}
	}

	/**
	 * Get the root internal object for a top-level class
	 */
	@Override
	public final Object generatedComponent() {
		return componentManager().generatedComponent();
	}

	@Override
	public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
		return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
	}

	@Override
	public final dagger.hilt.android.internal.managers.ActivityComponentManager componentManager() {
		// Fast path without locking once the volatile cache has been published.
		if (componentManagerCache == null) {
			synchronized (componentLock) {
				if (componentManagerCache == null) {
					componentManagerCache = createComponentManager();
				}
			}
		}
		return componentManagerCache;
	}

	protected dagger.hilt.android.internal.managers.ActivityComponentManager createComponentManager() {
		return new dagger.hilt.android.internal.managers.ActivityComponentManager(this);
	}

	protected void injectOnce() {
		if (!injected) {
			injected = true;
			((org.lansaza.app.LoaderActivityInjector) generatedComponent()).injectLoaderActivity((org.lansaza.app.LoaderActivity) UnsafeCasts.unsafeCast(this));
		}
	}

	@CallSuper
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		injectIfNeeded();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Guards the case where injectIfNeeded left the holder unset.
		if (componentManager != null) {
			componentManager.clear();
		}
	}
}
