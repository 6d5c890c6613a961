package org.lansaza.lib.loader.data

/**
 * Defines license information for this pack
 *
 * @param isUserPro current user pro status
 * @param packRequiresPro if pack is pro or not
 * @param packPrice price of pro version
 */
data class PackLicense(
        val isUserPro: Boolean,
        val packRequiresPro: Boolean = true,
        val packPrice: Int = 0
) {
    /**
     * A pack is locked only when it requires pro and the user is not pro
     */
    fun isUnlocked(): Boolean = isUserPro || !packRequiresPro
}
