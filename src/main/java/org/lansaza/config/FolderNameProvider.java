/*
 * Captures a PresetSpace so PresetSpace.titleOf can be evaluated later through a no-argument
 * Function0.
 */
package org.lansaza.config;

import kotlin.jvm.functions.Function0;

public final class FolderNameProvider implements Function0 {
    public final PresetSpace presetSpace;

    public FolderNameProvider(PresetSpace presetSpace) {
        this.presetSpace = presetSpace;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        String titleOf;
        // Looked up through the static helper on every invoke; nothing is cached between calls.
        titleOf = PresetSpace.titleOf(this.presetSpace);
        return titleOf;
    }
}
