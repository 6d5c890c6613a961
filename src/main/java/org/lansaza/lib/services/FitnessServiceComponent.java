package org.lansaza.lib.services;

/**
 * Hilt component that injects dependencies into the fitness service.
 */
@a4.a_2(topLevelClass = FitnessService.class)
@c4.e_2
@dagger.hilt.InstallIn(S3.d_2.class)
public interface FitnessServiceComponent {
    void inject(FitnessService fitnessService);
}
