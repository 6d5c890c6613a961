package org.lansaza.lib.iconpicker.pack.ui;

import androidx.lifecycle.I0_2;

@a4.a_2(
    topLevelClass = IconPickerViewModel.class
)
public final class PackViewModelModule {
  /**
   * The private constructor keeps this class from being instantiated; it only groups the nested
   * modules.
   */
  private PackViewModelModule() {
  }

  @dagger.h_2
  @dagger.hilt.e_2({S3.b_2.class})
  public static final class PackFlagsModule {
    private PackFlagsModule() {
    }

    @dagger.i_2
    @p4.d_2
    @p4.f_2(IconPickerViewModel.class)
    @dagger.hilt.android.internal.lifecycle.f_2.a_2
    public static boolean provideEnabled() {
      // Always returns true; no condition is checked.
      return true;
    }
  }

  @dagger.h_2
  @dagger.hilt.e_2({S3.f_2.class})
  public abstract static class PackViewModelBinding {
    private PackViewModelBinding() {
    }

    // Declared abstract, so there is no body here to change; only the parameter and return types
    // matter.
    @dagger.a_2
    @p4.d_2
    @p4.f_2(IconPickerViewModel.class)
    @dagger.hilt.android.internal.lifecycle.f_2
    public abstract I0_2 bindViewModel(IconPickerViewModel viewModel);
  }
}
