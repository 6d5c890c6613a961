package org.lansaza.lib.loader.model;

import androidx.palette.graphics.Palette;

/**
 * Hands each generated Palette to PackCard.setPaletteBackground for the card captured at
 * construction.
 */
public final class PaletteHandler implements Palette.PaletteAsyncListener {
    public final PackCard $owner;

    public PaletteHandler(PackCard packCard) {
        this.$owner = packCard;
    }

    @Override // androidx.palette.graphics.Palette.PaletteAsyncListener
    public final void onGenerated(Palette palette) {
        this.$owner.setPaletteBackground(palette);
    }
}
