package org.lansaza.lib.bitmappicker.ui;

import androidx.lifecycle.I0_2;

import codegen.GeneratedFrom;
import components.RetainedComponent;
import components.ViewModelScopeComponent;
import dagger.i_2;
import multibindings.ClassMapKey;
import multibindings.MapEntry;

@GeneratedFrom(topLevelClass = BitmapPickerViewModel.class)
public final class BitmapPickerHiltModule {

    private BitmapPickerHiltModule() {
    }

    @dagger.h_2
    @dagger.hilt.e_2(RetainedComponent.class)
    public static final class ViewModelKeySetModule {

        private ViewModelKeySetModule() {
        }

        @i_2
        @MapEntry
        @ClassMapKey(BitmapPickerViewModel.class)
        @dagger.hilt.android.internal.lifecycle.f_2.a_2
        public static boolean providesKeySet() {
            return true;
        }
    }

    @dagger.h_2
    @dagger.hilt.e_2(ViewModelScopeComponent.class)
    public abstract static class ViewModelBindingModule {

        private ViewModelBindingModule() {
        }

        @dagger.a_2
        @MapEntry
        @ClassMapKey(BitmapPickerViewModel.class)
        @dagger.hilt.android.internal.lifecycle.f_2
        public abstract I0_2 binds(BitmapPickerViewModel viewModel);
    }
}
