/*
 * Registers LoaderViewModel with Hilt in two maps lazily keyed by its class. KeyModule adds its
 * key to the view model key set in the activity-retained component. BindingModule binds the
 * instance as a ViewModel in the view model component.
 */
package org.lansaza.lib.loader.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

@dagger.hilt.codegen.OriginatingElement(topLevelClass=LoaderViewModel.class)
public final class LoaderViewModelModule {
  /**
   * The outer class is never created; only its nested modules are used.
   */
  private LoaderViewModelModule() {
  }

  @Module
  @InstallIn(dagger.hilt.android.components.ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {
    }

    @dagger.multibindings.IntoMap
    @dagger.multibindings.LazyClassKey(LoaderViewModel.class)
    @HiltViewModelMap.KeySet
    @Provides
    public static boolean isEnabled() {
      // The boolean is only the map value; the key is what marks the class as a Hilt view model.
      return true;
    }
  }

  @Module
  @InstallIn(dagger.hilt.android.components.ViewModelComponent.class)
  public abstract static class BindingModule {
    private BindingModule() {
    }

    @Binds
    @dagger.multibindings.IntoMap
    @dagger.multibindings.LazyClassKey(LoaderViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel bindViewModel(LoaderViewModel vm);
  }
}
