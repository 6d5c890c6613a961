package org.lansaza.wallpaper;

/**
 * The application: starts the Dagger graph (WpAppBase) and the app's start-up work.
 */
public class WpApp extends WpAppBase {
}
