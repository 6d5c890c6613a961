package org.lansaza.billing

/**
 * Licence state of a validator or of the whole app. NOT_CHECKED is not a valid answer yet.
 */
enum class LicenseState {
    NOT_CHECKED,
    LICENSED,
    NOT_LICENSED;

    val isValid: Boolean
        get() = this != NOT_CHECKED

    val isLicensed: Boolean
        get() = this == LICENSED
}
