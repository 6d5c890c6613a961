package org.lansaza.lib.loader.data

/**
 * Class to hold index information in loader
 *
 * @param index the index
 */
class PackIndex(val index: Int = 0) : LoaderItem
