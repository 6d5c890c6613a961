/*
 * Dagger factory for IconPackSettings: each get() reads a context from the provider and returns
 * IconPackSettings.Companion.getInstance for it. The factory holds only that provider, read anew
 * on every call.
 */
package packsettings;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

import org.lansaza.lib.iconpicker.pack.data.IconPackSettings;

/**
 * Provides the one IconPackSettings of the application context.
 */
public final class IconPackSettingsFactory implements Factory<IconPackSettings> {
    private final Provider<Context> contextProvider;

    private IconPackSettingsFactory(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    public static IconPackSettingsFactory create(Provider<Context> contextProvider) {
        return new IconPackSettingsFactory(contextProvider);
    }

    @Override
    public IconPackSettings get() {
        return IconPackSettings.Companion.getInstance(contextProvider.get());
    }
}
