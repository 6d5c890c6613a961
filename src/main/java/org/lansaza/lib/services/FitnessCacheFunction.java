package org.lansaza.lib.services;

import kotlin.jvm.functions.Function0;

/**
 * Creates a new, empty fitness cache (FitnessCache's no-argument constructor) each time it is
 * invoked.
 */
public final class FitnessCacheFunction implements Function0 {
    @Override
    public final Object invoke() {
        return new FitnessService.Companion.FitnessCache();
    }
}
