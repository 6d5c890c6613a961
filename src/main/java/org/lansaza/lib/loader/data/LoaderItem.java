package org.lansaza.lib.loader.data;

/**
 * Marker interface without members. PickStorageEntry, EmptyListItemEntry, AdsEntry and
 * LabelProvider implement it.
 */
public interface LoaderItem {
}
