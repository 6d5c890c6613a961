/*
 * Takes a loaded Drawable and hands it to PackCard.onPackImageLoaded, together with the card and
 * ContentPack captured at construction. Input that is not a Drawable throws ClassCastException.
 */
package org.lansaza.lib.loader.model;

import android.graphics.drawable.Drawable;

import kotlin.jvm.functions.Function1;

import org.lansaza.lib.loader.data.ContentPack;

public final class DrawableHandler implements Function1 {
    public final PackCard $owner;
    public final ContentPack $item;

    public DrawableHandler(PackCard packCard, ContentPack contentPack) {
        this.$owner = packCard;
        this.$item = contentPack;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        return PackCard.onPackImageLoaded(this.$owner, this.$item, (Drawable) obj);
    }
}
