/*
 * Hilt entry point on the singleton component that lets code outside injection get the app-wide
 * RemoteConfig.
 */
package org.lansaza.lib.remoteconfig;

import org.jetbrains.annotations.NotNull;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.components.SingletonComponent;

@EntryPoint
@InstallIn(SingletonComponent.class)
public interface RemoteConfigComponent {
    @NotNull
    RemoteConfig getRemoteConfig();
}
