package org.lansaza.lib.loader.options

/**
 * How the loader lists its cards: compact doubles the columns.
 */
enum class LoaderListViewStyle(val spanMultiplier: Float) {
    NORMAL(1f),
    COMPACT(2f);
}
