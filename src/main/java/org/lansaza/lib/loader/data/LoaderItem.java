package org.lansaza.lib.loader.data;

/**
 * Marker interface without members. PickStorageEntry, EmptyListItemEntry, EmptyParams and
 * LabelProvider implement it.
 */
public interface LoaderItem {
}
