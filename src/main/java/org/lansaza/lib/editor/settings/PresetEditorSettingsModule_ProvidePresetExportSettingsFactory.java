/*
 * Dagger factory that supplies PresetEditorSettings. get pulls a Context from the held provider on
 * each call and passes it to provideExportSettings. That method asks
 * PresetEditorSettingsModule.INSTANCE.providePresetEditorSettings for the object and throws if the
 * result is null. The metadata marks singleton scope and an application-context qualifier.
 */
package org.lansaza.lib.editor.settings;

import android.content.Context;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@QualifierMetadata("dagger.hilt.android.qualifiers.ApplicationContext")
@ScopeMetadata("javax.inject.Singleton")
public final class PresetEditorSettingsModule_ProvidePresetExportSettingsFactory implements Factory<PresetEditorSettings> {
  private final Provider<Context> contextProvider;

  public PresetEditorSettingsModule_ProvidePresetExportSettingsFactory(
      Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public PresetEditorSettings get() {
    return provideExportSettings(contextProvider.get());
  }

  /**
   * Static creator for callers that only hold the context provider; it only wraps that provider.
   */
  public static PresetEditorSettingsModule_ProvidePresetExportSettingsFactory create(
      Provider<Context> contextProvider) {
    return new PresetEditorSettingsModule_ProvidePresetExportSettingsFactory(contextProvider);
  }

  public static PresetEditorSettings provideExportSettings(Context context) {
    return Preconditions.checkNotNullFromProvides(
        PresetEditorSettingsModule.INSTANCE.providePresetEditorSettings(context));
  }
}
