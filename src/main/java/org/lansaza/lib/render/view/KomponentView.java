package org.lansaza.lib.render.view;

import org.lansaza.lib.KContext;

/**
 * The layer view of a komponent: a preset placed inside another one.
 */
public class KomponentView extends FxLayerView {
    public KomponentView(KContext context, boolean isRotatable) {
        super(context, isRotatable);
    }
}
