/*
 * Forwards each Palette from asynchronous generation to dispatchPalette on the
 * PaletteRequestListener captured at construction, passing the palette through unchanged.
 */
package org.lansaza.lib.loader.glide;

import androidx.palette.graphics.Palette;

public final class PaletteListener implements Palette.PaletteAsyncListener {
    public final PaletteRequestListener $owner;

    public PaletteListener(PaletteRequestListener paletteRequestListener) {
        this.$owner = paletteRequestListener;
    }

    @Override // androidx.palette.graphics.Palette.PaletteAsyncListener
    public final void onGenerated(Palette palette) {
        this.$owner.dispatchPalette(palette);
    }
}
