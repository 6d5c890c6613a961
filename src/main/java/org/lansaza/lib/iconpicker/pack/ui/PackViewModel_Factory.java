/*
 * Builds IconPickerViewModel instances from three providers: Application, SavedStateHandle and
 * IconPackSettings. get() pulls one value from each provider, in that order, and passes them to
 * newInstance. The static create method only wraps the providers, while newInstance skips the
 * providers and takes ready values directly.
 */
package org.lansaza.lib.iconpicker.pack.ui;

import android.app.Application;

import androidx.lifecycle.SavedStateHandle;

import org.lansaza.lib.iconpicker.pack.data.IconPackSettings;

@dagger.internal.DaggerGenerated
@dagger.internal.QualifierMetadata
@dagger.internal.ScopeMetadata
public final class PackViewModel_Factory implements dagger.internal.Factory<IconPickerViewModel> {
  private final dagger.internal.Provider<Application> applicationProvider;

  private final dagger.internal.Provider<SavedStateHandle> stateHandleProvider;

  private final dagger.internal.Provider<IconPackSettings> repositoryProvider;

  public PackViewModel_Factory(dagger.internal.Provider<Application> applicationProvider,
      dagger.internal.Provider<SavedStateHandle> stateHandleProvider,
      dagger.internal.Provider<IconPackSettings> repositoryProvider) {
    this.applicationProvider = applicationProvider;
    this.stateHandleProvider = stateHandleProvider;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public IconPickerViewModel get() {
    // Every call creates a new view model, because newInstance always uses new. Whether the
    // providers return shared or new objects is decided by the providers themselves.
    return newInstance(applicationProvider.get(), stateHandleProvider.get(), repositoryProvider.get());
  }

  public static PackViewModel_Factory create(dagger.internal.Provider<Application> applicationProvider,
      dagger.internal.Provider<SavedStateHandle> stateHandleProvider,
      dagger.internal.Provider<IconPackSettings> repositoryProvider) {
    return new PackViewModel_Factory(applicationProvider, stateHandleProvider, repositoryProvider);
  }

  /**
   * Direct construction path with no providers; the argument order must match the
   * IconPickerViewModel constructor.
   */
  public static IconPickerViewModel newInstance(Application application, SavedStateHandle stateHandle,
      IconPackSettings repository) {
    return new IconPickerViewModel(application, stateHandle, repository);
  }
}
