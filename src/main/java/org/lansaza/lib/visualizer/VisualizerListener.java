/*
 * Callback that receives FftSample data from a visualizer source.
 */
package org.lansaza.lib.visualizer;

import org.jetbrains.annotations.NotNull;

public interface VisualizerListener {

    void onVisualizerData(@NotNull FftSample data);

}
