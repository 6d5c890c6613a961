/*
 * Hilt entry point for the service component; InjectableCacheService casts its generated component
 * to this type and calls inject to fill a FitnessService's fields.
 */
package org.lansaza.lib.services;

@dagger.hilt.codegen.OriginatingElement(topLevelClass = FitnessService.class)
@dagger.hilt.internal.GeneratedEntryPoint
@dagger.hilt.InstallIn(dagger.hilt.android.components.ServiceComponent.class)
public interface FitnessServiceComponent {
    void inject(FitnessService fitnessService);
}
