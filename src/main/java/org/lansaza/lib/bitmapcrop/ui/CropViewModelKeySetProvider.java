/*
 * Dagger factory for the Boolean entry that marks BitmapCropViewModel in Hilt's view-model key
 * set. getInstance returns one lazily created instance through the nested holder class. get
 * forwards to isKeySetEnabled, which returns CropViewModelKeyModule.provideIsEnabled, and that
 * method returns true.
 */
package org.lansaza.lib.bitmapcrop.ui;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata("dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")
@DaggerGenerated
public final class CropViewModelKeySetProvider implements Factory<Boolean> {
  private static final class SingletonHolder {
    static final CropViewModelKeySetProvider INSTANCE = new CropViewModelKeySetProvider();
  }

  @Override
  public Boolean get() {
    return isKeySetEnabled();
  }

  public static CropViewModelKeySetProvider getInstance() {
    return SingletonHolder.INSTANCE;
  }

  public static boolean isKeySetEnabled() {
    return CropViewModelModule.CropViewModelKeyModule.provideIsEnabled();
  }
}
