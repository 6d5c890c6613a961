/*
 * Holds a signed-in user's id, display name and email as plain non-null strings.
 */
package org.lansaza.feature.auth

data class AuthUser(
    val userId: String,
    val displayName: String,
    val email: String
)
