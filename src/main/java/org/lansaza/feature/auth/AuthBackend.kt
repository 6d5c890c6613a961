package org.lansaza.feature.auth

/**
 * The signed-in account as the auth service knows it.
 */
interface AuthBackend {
    /**
     * The signed-in user, or null when signed out.
     */
    fun getCurrentUser(): AuthUser?
}
