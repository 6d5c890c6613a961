/*
 * Dagger members injector for FitnessService: it holds a Provider of FitnessClient and, on each
 * injectMembers call, gets an instance from the provider and assigns it directly to the service's
 * fitnessClient field. The static injectFitnessClient does that single assignment; its annotation
 * names the field it targets.
 */
package org.lansaza.lib.services;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;

import org.lansaza.feature.fitness.FitnessClient;

@dagger.internal.DaggerGenerated
public final class FitnessServiceMembersInjector implements MembersInjector<FitnessService> {
    private final Provider<FitnessClient> fitnessClientProvider;

    public FitnessServiceMembersInjector(Provider<FitnessClient> fitnessClient) {
        this.fitnessClientProvider = fitnessClient;
    }

    public static MembersInjector<FitnessService> create(Provider<FitnessClient> fitnessClient) {
        return new FitnessServiceMembersInjector(fitnessClient);
    }

    @InjectedFieldSignature("org.lansaza.lib.services.FitnessService.fitnessClient")
    public static void injectFitnessClient(FitnessService instance, FitnessClient fitnessClient) {
        instance.fitnessClient = fitnessClient;
    }

    @Override
    public void injectMembers(FitnessService instance) {
        injectFitnessClient(instance, this.fitnessClientProvider.get());
    }
}
