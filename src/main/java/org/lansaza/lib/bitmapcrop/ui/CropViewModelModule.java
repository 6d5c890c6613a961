/*
 * Registers BitmapCropViewModel with Hilt through two nested modules that share the same lazy
 * class key. CropViewModelKeyModule is installed in ActivityRetainedComponent and adds a true
 * Boolean to the HiltViewModelMap.KeySet map. CropViewModelBindingModule is installed in
 * ViewModelComponent and binds the view model into HiltViewModelMap as a ViewModel.
 */
package org.lansaza.lib.bitmapcrop.ui;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

@dagger.hilt.codegen.OriginatingElement(topLevelClass=BitmapCropViewModel.class)
public final class CropViewModelModule {
  /**
   * The private constructor keeps this outer holder from being instantiated; only its nested
   * modules carry bindings.
   */
  private CropViewModelModule() {
  }

  @Module
  @InstallIn(dagger.hilt.android.components.ActivityRetainedComponent.class)
  public static final class CropViewModelKeyModule {
    private CropViewModelKeyModule() {
    }

    @dagger.multibindings.IntoMap
    @dagger.multibindings.LazyClassKey(BitmapCropViewModel.class)
    @HiltViewModelMap.KeySet
    @Provides
    public static boolean provideIsEnabled() {
      return true;
    }
  }

  @Module
  @InstallIn(dagger.hilt.android.components.ViewModelComponent.class)
  public abstract static class CropViewModelBindingModule {
    private CropViewModelBindingModule() {
    }

    @Binds
    @dagger.multibindings.IntoMap
    @dagger.multibindings.LazyClassKey(BitmapCropViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel bindViewModel(BitmapCropViewModel vm);
  }
}
