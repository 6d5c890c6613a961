/*
 * Holds one product's SKU, display name and price text.
 */
package org.lansaza.billing

data class LicenseProductDetails(
    val sku: String,
    val name: String,
    val price: String
)
