/*
 * Produces random levels per index instead of reading FFT bytes.
 */
package org.lansaza.lib.visualizer;

import kotlin.random.Random;

public class RandomVisualizerData extends FftSample {


    public RandomVisualizerData() {
        super(new byte[0], 0);
    }

    @Override
    public double levelAt(int i, int max) {
        // Bounds shrink as i grows: with max 10 and i 5 this is nextInt(10, 60), so the result is
        // 0.10 to 0.59.
        return Random.Default.nextInt(20 - (int) (20.0 / max * i), 100 - (int) (80.0 / max * i)) * 0.01;
    }
}
