/*
 * Registers IconPickerViewModel with Hilt's view model lookup through two nested modules. One
 * module marks the class as a key in the activity-retained component. The other binds the instance
 * into the view model component's map, so both entries must use the same class key.
 */
package org.lansaza.lib.iconpicker.pack.ui;

import androidx.lifecycle.ViewModel;

@dagger.hilt.codegen.OriginatingElement(
    topLevelClass = IconPickerViewModel.class
)
public final class PackViewModelModule {
  /**
   * The private constructor means this holder class is never instantiated; only its nested modules
   * matter.
   */
  private PackViewModelModule() {
  }

  @dagger.Module
  @dagger.hilt.InstallIn({dagger.hilt.android.components.ActivityRetainedComponent.class})
  public static final class PackFlagsModule {
    private PackFlagsModule() {
    }

    @dagger.Provides
    @dagger.multibindings.IntoMap
    @dagger.multibindings.LazyClassKey(IconPickerViewModel.class)
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet
    public static boolean provideEnabled() {
      return true;
    }
  }

  @dagger.Module
  @dagger.hilt.InstallIn({dagger.hilt.android.components.ViewModelComponent.class})
  public abstract static class PackViewModelBinding {
    private PackViewModelBinding() {
    }

    @dagger.Binds
    @dagger.multibindings.IntoMap
    @dagger.multibindings.LazyClassKey(IconPickerViewModel.class)
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap
    public abstract ViewModel bindViewModel(IconPickerViewModel viewModel);
  }
}
