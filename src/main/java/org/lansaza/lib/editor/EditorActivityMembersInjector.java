/*
 * Fills the remoteConfig field of an EditorActivity from a provider. The create method wraps the
 * provider in an injector. Each injectMembers call takes one RemoteConfig from the provider and
 * passes it to the static injectRemoteConfig, which assigns the field directly.
 */
package org.lansaza.lib.editor;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import org.lansaza.lib.remoteconfig.RemoteConfig;

@dagger.internal.DaggerGenerated
@dagger.internal.QualifierMetadata
public final class EditorActivityMembersInjector implements MembersInjector<EditorActivity> {
    private final dagger.internal.Provider<RemoteConfig> remoteConfigProvider;

    public EditorActivityMembersInjector(dagger.internal.Provider<RemoteConfig> remoteConfigProvider) {
        this.remoteConfigProvider = remoteConfigProvider;
    }

    public static MembersInjector<EditorActivity> create(dagger.internal.Provider<RemoteConfig> remoteConfigProvider) {
        return new EditorActivityMembersInjector(remoteConfigProvider);
    }

    @InjectedFieldSignature("org.lansaza.lib.editor.EditorActivity.remoteConfig")
    public static void injectRemoteConfig(EditorActivity editorActivity, RemoteConfig remoteConfig) {
        editorActivity.remoteConfig = remoteConfig;
    }

    @Override
    public void injectMembers(EditorActivity editorActivity) {
        // The provider is queried again on every injection, so whether activities share one
        // RemoteConfig depends on how that provider is scoped.
        injectRemoteConfig(editorActivity, this.remoteConfigProvider.get());
    }
}
