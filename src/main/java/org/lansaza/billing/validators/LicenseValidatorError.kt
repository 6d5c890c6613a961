package org.lansaza.billing.validators

/**
 * Why a licence check could not complete.
 */
enum class LicenseValidatorError {
    GOOGLE_SERVICES_ERROR,
    KEY_RELEASE_TOO_OLD,
    KEY_INSTALLER_INVALID
}
