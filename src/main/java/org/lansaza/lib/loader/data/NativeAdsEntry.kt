package org.lansaza.lib.loader.data

/**
 * Class to hold index information in loader
 *
 * @param index the index
 */
class NativeAdsEntry(val index: Int = 0) : LoaderItem
