/*
 * Injects PresetExportActivity's auth client and auth backend from two Dagger providers. The
 * providers stay unresolved until injectMembers queries each one and passes the results to static
 * setters, which assign the activity's authManager and authBackend fields.
 */
package org.lansaza.app;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;

import org.lansaza.feature.auth.AuthBackend;
import org.lansaza.feature.auth.AuthClient;

@DaggerGenerated
@QualifierMetadata
public final class PresetExportActivity_MembersInjector implements MembersInjector<PresetExportActivity> {
	/**
	 * The AuthClient source for the authManager field.
	 */
	private final Provider<AuthClient> authManagerProvider;

	private final Provider<AuthBackend> authBackendProvider;

	public PresetExportActivity_MembersInjector(Provider<AuthClient> authManagerProvider,
			Provider<AuthBackend> authBackendProvider) {
		this.authManagerProvider = authManagerProvider;
		this.authBackendProvider = authBackendProvider;
	}

	public static MembersInjector<PresetExportActivity> create(Provider<AuthClient> authManagerProvider,
			Provider<AuthBackend> authBackendProvider) {
		return new PresetExportActivity_MembersInjector(authManagerProvider, authBackendProvider);
	}

	@Override
	public void injectMembers(PresetExportActivity instance) {
		// authManager is set before authBackend, the reverse of the setters' declaration order;
		// only this call order matters at run time.
		injectAuthManager(instance, authManagerProvider.get());
		injectAuthBackend(instance, authBackendProvider.get());
	}

	/**
	 * Direct field assignment, so authBackend must not be private; the annotation names the field
	 * it fills.
	 */
	@InjectedFieldSignature("org.lansaza.app.PresetExportActivity.authBackend")
	public static void injectAuthBackend(PresetExportActivity instance, AuthBackend authBackend) {
		instance.authBackend = authBackend;
	}

	@InjectedFieldSignature("org.lansaza.app.PresetExportActivity.authManager")
	public static void injectAuthManager(PresetExportActivity instance, AuthClient authManager) {
		instance.authManager = authManager;
	}
}
