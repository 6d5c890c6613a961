package org.lansaza.lib.services;

import kotlin.jvm.functions.Function0;

/**
 * Creates a new fitness cache instance each time it is invoked.
 */
public final class FitnessCacheFunction implements Function0 {
    @Override
    public final Object invoke() {
        return FitnessService.Companion.FitnessCache.create();
    }
}
