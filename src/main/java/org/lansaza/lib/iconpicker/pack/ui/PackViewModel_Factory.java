package org.lansaza.lib.iconpicker.pack.ui;

import android.app.Application;

import androidx.lifecycle.o0_2;

import org.lansaza.lib.iconpicker.pack.data.IconPackSettings;

@dagger.internal.e_2
@dagger.internal.w_2
@dagger.internal.x_2
public final class PackViewModel_Factory implements dagger.internal.h_2<IconPickerViewModel> {
  private final dagger.internal.t_2<Application> applicationProvider;

  private final dagger.internal.t_2<o0_2> stateHandleProvider;

  private final dagger.internal.t_2<IconPackSettings> repositoryProvider;

  public PackViewModel_Factory(dagger.internal.t_2<Application> applicationProvider,
      dagger.internal.t_2<o0_2> stateHandleProvider,
      dagger.internal.t_2<IconPackSettings> repositoryProvider) {
    this.applicationProvider = applicationProvider;
    this.stateHandleProvider = stateHandleProvider;
    this.repositoryProvider = repositoryProvider;
  }

  /**
   * Reads all three providers on every call, in order application, stateHandle, repository, so
   * each get builds a new IconPickerViewModel.
   */
  @Override
  public IconPickerViewModel get() {
    return newInstance(applicationProvider.get(), stateHandleProvider.get(), repositoryProvider.get());
  }

  /**
   * Only wraps the providers; nothing is fetched from them until get runs.
   */
  public static PackViewModel_Factory create(dagger.internal.t_2<Application> applicationProvider,
      dagger.internal.t_2<o0_2> stateHandleProvider,
      dagger.internal.t_2<IconPackSettings> repositoryProvider) {
    return new PackViewModel_Factory(applicationProvider, stateHandleProvider, repositoryProvider);
  }

  /**
   * Builds the view model directly from values already in hand, without going through the
   * providers.
   */
  public static IconPickerViewModel newInstance(Application application, o0_2 stateHandle,
      IconPackSettings repository) {
    return new IconPickerViewModel(application, stateHandle, repository);
  }
}
