/*
 * Hilt entry point in the activity component; IconPickerActivityHiltBase.injectOnce casts the
 * component to it to inject IconPickerActivity.
 */
package org.lansaza.app;

import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(topLevelClass = IconPickerActivity.class)
@GeneratedEntryPoint
@dagger.hilt.InstallIn(ActivityComponent.class)
public interface IconPickerActivityInjector {
	void injectIconPickerActivity(IconPickerActivity activity);
}
