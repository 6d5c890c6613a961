/*
 * Hilt entry point in the activity component; LoaderActivityHiltBase.injectOnce uses it to inject
 * LoaderActivity.
 */
package org.lansaza.app;

import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(topLevelClass = LoaderActivity.class)
@GeneratedEntryPoint
@dagger.hilt.InstallIn(ActivityComponent.class)
public interface LoaderActivityInjector {
	void injectLoaderActivity(LoaderActivity activity);
}
