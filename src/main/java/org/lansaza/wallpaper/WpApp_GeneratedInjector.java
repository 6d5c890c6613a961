package org.lansaza.wallpaper;

/**
 * Entry point on the singleton component that injects the application.
 */
public interface WpApp_GeneratedInjector {
  void injectWpApp(WpApp wpApp);
}
