/*
 * Empty marker class with an AggregatedRoot annotation that names org.lansaza.wallpaper.WpApp as
 * both root and originating root, with HiltAndroidApp as the root annotation.
 */
package obteria;

import dagger.hilt.android.HiltAndroidApp;

@roots.AggregatedRoot(
   originatingRoot = "org.lansaza.wallpaper.WpApp",
   rootPackage = "org.lansaza.wallpaper",
   rootSimpleNames = {"WpApp"},
   root = "org.lansaza.wallpaper.WpApp",
   originatingRootPackage = "org.lansaza.wallpaper",
   originatingRootSimpleNames = {"WpApp"},
   rootAnnotation = HiltAndroidApp.class
)
public class HiltAppRoot {
}
