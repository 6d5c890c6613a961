/*
 * Two-argument function that captures everything PresetImportUI.mainScreenEntry needs apart from
 * the Composer and Integer: a modifier, the source Uri, a name, a PresetVariant, a PresetInfo, a
 * painter, an onClick callback and two sizes. Each invoke forwards them in that order.
 */
package org.lansaza.lib.loader.presetimport.ui;

import android.net.Uri;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import org.lansaza.api.preset.PresetInfo;
import org.lansaza.config.variants.PresetVariant;

public final class ImportUiPresetPainterLambda implements Function2 {
    public final androidx.compose.ui.u_2 modifier;
    public final Uri uri;
    public final String name;
    public final PresetVariant variant;
    public final PresetInfo presetInfo;
    public final androidx.compose.ui.graphics.painter.e_2 painter;
    public final Function1 onClick;
    public final int width;
    public final int height;
    
    /**
     * The constructor parameters follow the same order as the mainScreenEntry call, so adding a
     * captured value means changing both places in step.
     */
    public ImportUiPresetPainterLambda(final androidx.compose.ui.u_2 modifier, final Uri uri, final String name, final PresetVariant variant, final PresetInfo presetInfo, final androidx.compose.ui.graphics.painter.e_2 painter, final Function1 onClick, final int width, final int height) {
        this.modifier = modifier;
        this.uri = uri;
        this.name = name;
        this.variant = variant;
        this.presetInfo = presetInfo;
        this.painter = painter;
        this.onClick = onClick;
        this.width = width;
        this.height = height;
    }
    
    @Override
    public final Object invoke(final Object o, final Object o2) {
        // Any Composer or Integer argument of the wrong type throws ClassCastException here,
        // before mainScreenEntry runs.
        return PresetImportUI.mainScreenEntry(this.modifier, this.uri, this.name, this.variant, this.presetInfo, this.painter, this.onClick, this.width, this.height, (Composer)o, (Integer)o2);
    }
}
