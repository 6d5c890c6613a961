/*
 * Dagger factory that builds a BitmapCropViewModel from an Application. get takes the Application
 * from the stored provider on each call and passes it to newInstance, so every get call constructs
 * a new view model. create only wraps the provider in a new factory.
 */
package org.lansaza.lib.bitmapcrop.ui;

import android.app.Application;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class CropViewModelFactory implements Factory<BitmapCropViewModel> {
  private final Provider<Application> applicationProvider;

  public CropViewModelFactory(Provider<Application> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  @Override
  public BitmapCropViewModel get() {
    return newInstance(applicationProvider.get());
  }

  public static CropViewModelFactory create(Provider<Application> applicationProvider) {
    return new CropViewModelFactory(applicationProvider);
  }

  public static BitmapCropViewModel newInstance(Application application) {
    return new BitmapCropViewModel(application);
  }
}
