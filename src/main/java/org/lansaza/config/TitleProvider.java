/*
 * Captures a PresetSpace so PresetSpace.folderNameOf can be evaluated later through a no-argument
 * Function0.
 */
package org.lansaza.config;

import kotlin.jvm.functions.Function0;

public final class TitleProvider implements Function0 {
    public final PresetSpace presetSpace;

    public TitleProvider(PresetSpace presetSpace) {
        this.presetSpace = presetSpace;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        String folderNameOf;
        // Looked up through the static helper on every invoke; nothing is cached between calls.
        folderNameOf = PresetSpace.folderNameOf(this.presetSpace);
        return folderNameOf;
    }
}
