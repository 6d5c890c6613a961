/*
 * A Dagger factory for a Boolean. getInstance returns one shared instance, created lazily through
 * the holder-class idiom. Both get and the static isEnabled read the value from
 * PackViewModelModule.PackFlagsModule.provideEnabled on each call.
 */
package org.lansaza.lib.iconpicker.pack.ui;

@dagger.internal.DaggerGenerated
@dagger.internal.QualifierMetadata("dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")
@dagger.internal.ScopeMetadata
public final class ViewModelKeySetProvider implements dagger.internal.Factory<Boolean> {
  private static final class SingletonHolder {
    static final ViewModelKeySetProvider INSTANCE = new ViewModelKeySetProvider();
  }

  public static ViewModelKeySetProvider getInstance() {
    return ViewModelKeySetProvider.SingletonHolder.INSTANCE;
  }

  public static boolean isEnabled() {
    return PackViewModelModule.PackFlagsModule.provideEnabled();
  }

  @Override
  public Boolean get() {
    return isEnabled();
  }
}
