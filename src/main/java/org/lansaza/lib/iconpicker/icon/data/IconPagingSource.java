/*
 * Abstract base for Paging sources keyed by Integer that load IconData items; subclasses supply
 * the loading logic.
 */
package org.lansaza.lib.iconpicker.icon.data;

import androidx.compose.runtime.internal.StabilityInferred;
import androidx.paging.PagingSource;

import org.lansaza.feature.icons.IconData;

@StabilityInferred(parameters = 0)
public abstract class IconPagingSource extends PagingSource<Integer, IconData> {
    /**
     * Fixed at 8; public and static, so every subclass and caller shares the same value.
     */
    public static final int PAGE_SIZE = 8;
}
