/*
 * A Dagger factory. create stores a Context provider, and each get passes the context provided at
 * that moment to IconPickerSettings' companion getInstance.
 */
package iconsettings;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

import org.lansaza.lib.iconpicker.icon.data.IconPickerSettings;

/**
 * Provides the one IconPickerSettings of the application context.
 */
public final class IconPickerSettingsFactory implements Factory<IconPickerSettings> {
    private final Provider<Context> contextProvider;

    /**
     * Private, so instances come only from create.
     */
    private IconPickerSettingsFactory(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    public static IconPickerSettingsFactory create(Provider<Context> contextProvider) {
        return new IconPickerSettingsFactory(contextProvider);
    }

    @Override
    public IconPickerSettings get() {
        return IconPickerSettings.Companion.getInstance(contextProvider.get());
    }
}
