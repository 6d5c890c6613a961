/*
 * Reads an OkHttp response body as a string and always closes the response, returning null for
 * unsuccessful codes, a missing body or read errors.
 */
package org.lansaza.http

import okhttp3.Response
import org.lansaza.lib.AppLog
import java.io.IOException

fun Response.readBody(logUri: String? = null, checkSuccess: Boolean = true): String? {
    try {
        this.use {
            this.body?.use {
                // An unsuccessful code is thrown so that the handler below logs it.
                if (checkSuccess && !this.isSuccessful) {
                    throw IOException("Unexpected code $this")
                }
                return it.string()
            }
            return null
        }
    } catch (e: IOException) {
        AppLog.warning("HTTPCall", e.message + "(" + logUri + ")")
        return null
    } catch (e: NullPointerException) {
        return null
    }
}
