/*
 * Hilt entry point in the activity component; IconPackPickerActivityHiltBase.injectOnce casts the
 * component to it to inject IconPackPickerActivity's members.
 */
package org.lansaza.app;

import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(topLevelClass = IconPackPickerActivity.class)
@GeneratedEntryPoint
@dagger.hilt.InstallIn(ActivityComponent.class)
public interface IconPackPickerActivityInjector {
	void injectIconPackPickerActivity(IconPackPickerActivity activity);
}
