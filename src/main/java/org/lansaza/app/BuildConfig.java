package org.lansaza.app;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "org.lansaza.wallpaper";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "googleKlwpProd";
  public static final int VERSION_CODE = 380522706;
  public static final String VERSION_NAME = "3.80b522706";
  public static final String FLAVOR_env = "klwp";
  public static final String FLAVOR_market = "google";
  public static final String FLAVOR_stage = "prod";
}
