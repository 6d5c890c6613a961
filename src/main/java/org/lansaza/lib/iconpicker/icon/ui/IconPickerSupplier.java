package org.lansaza.lib.iconpicker.icon.ui;

import kotlin.jvm.functions.Function0;

import org.lansaza.feature.icons.IconCollectionIcons;
import org.lansaza.feature.icons.IconCollectionInfo;

/**
 * Page-source factory, the pagingSourceFactory of IconPickerViewModel.refreshIcons. Every invoke builds a new
 * CollectionIconPagingSource from the same view model's service and icon cache,
 * collection info, icons and query. A Paging PagingSource cannot be reused once it is invalidated,
 * so this must not hand back a cached one.
 */
public final class IconPickerSupplier implements Function0 {
    public final IconPickerViewModel viewModel;
    public final IconCollectionInfo collectionInfo;
    public final IconCollectionIcons collectionIcons;
    public final String query;

    public IconPickerSupplier(IconPickerViewModel iconPickerViewModel, IconCollectionInfo iconCollectionInfo, IconCollectionIcons iconCollectionIcons, String str) {
        this.viewModel = iconPickerViewModel;
        this.collectionInfo = iconCollectionInfo;
        this.collectionIcons = iconCollectionIcons;
        this.query = str;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        Object newPagingSource;
        newPagingSource = new org.lansaza.lib.iconpicker.icon.data.CollectionIconPagingSource(this.viewModel.getIconService(), this.collectionInfo.getId(), this.collectionIcons, this.query, this.viewModel.getIconCache(), new org.lansaza.feature.icons.IconConfiguration(android.graphics.Color.WHITE, 1f, kotlin.collections.CollectionsKt.emptyList()));
        return newPagingSource;
    }
}
