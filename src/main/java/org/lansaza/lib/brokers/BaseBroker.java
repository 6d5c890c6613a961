/*
 * Base for the brokers built through BrokerType: each broker keeps its BrokerManager and reaches
 * the context, settings, sibling brokers and the manager's editor and visibility flags through it.
 * Subclasses implement onEnabledChanged and onStop, may override the no-op event and intent hooks,
 * and publish updates with postEvent.
 */
package org.lansaza.lib.brokers;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import org.lansaza.lib.AppPrefs;
import org.lansaza.lib.ContentLoader;
import org.lansaza.lib.UpdateFlags;

public abstract class BaseBroker {
	private final BrokerManager mKBrokerManager;

	protected BaseBroker(BrokerManager manager) {
		mKBrokerManager = manager;
	}

	protected BaseBroker getBroker(BrokerType type){
		return mKBrokerManager.getService(type);
	}

	protected Context getContext() {
		return mKBrokerManager.getContext();
	}

	protected AppPrefs getSettings() {
		return AppPrefs.getInstance(getContext());
	}

	protected boolean isManagerEnabled() {
		return mKBrokerManager.isEditor();
	}

	protected boolean isManagerActive() {
		return mKBrokerManager.isVisible();
	}

	/**
	 * Returns false by default, so onEvent reports an event as unhandled unless a subclass
	 * overrides this.
	 */
	protected boolean shouldHandleEvent(UpdateFlags flags, boolean byUser) {
		return false;
	}

	protected abstract void onEnabledChanged(boolean prevEnabled);

	public boolean onEvent(UpdateFlags flags, boolean force) {
		return shouldHandleEvent(flags, force);
	}

	protected void registerFilters(IntentFilter filter, IntentFilter poll) {

	}

	protected void onIntentReceived(UpdateFlags flags, Intent intent) {

	}

	/**
	 * Publishes through the ContentLoader singleton rather than through the manager.
	 */
	protected final void postEvent(UpdateFlags flags) {
		ContentLoader.getInstance().publishUpdate(flags);
	}

	protected abstract void onStop();
}
