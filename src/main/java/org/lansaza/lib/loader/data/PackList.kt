package org.lansaza.lib.loader.data

class PackList(val packs: List<ContentPack>) : LoaderItem {

    /**
     * Equal only when both lists hold equal packs in the same order.
     */
    override fun equals(other: Any?): Boolean {
        val entry = other as? PackList
        return entry?.packs == packs
    }

    override fun hashCode(): Int {
        return packs.hashCode()
    }
}
