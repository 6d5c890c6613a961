package org.lansaza.feature.fitness;

import kotlin.jvm.functions.Function0;

/**
 * Zero-argument callback that returns the captured source's Health Connect client
 * (HealthConnectProvider.healthClient); nothing is resolved until invoke runs.
 */
public final class FitnessSourceInvoker implements Function0 {
    public final HealthConnectProvider source;

    public FitnessSourceInvoker(HealthConnectProvider healthConnectProvider) {
        this.source = healthConnectProvider;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return this.source.getHealthClient();
    }
}
