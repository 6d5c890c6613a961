package org.lansaza.storage

import android.net.Uri

/**
 * Built only through builder(); the source is derived from uri once, when the request is created.
 */
data class DataSourceRequest private constructor(val uri: Uri, val skipCache: Boolean, val skipFetch: Boolean) {

    val source = ResourceSource(uri)

    /**
     * Each call mutates and returns this builder, so calls can be chained before build().
     */
    data class Builder(
        private val uri: Uri,
        private var doSkipCache: Boolean = false,
        private var doSkipFetch: Boolean = false
    ) {

        fun build(): DataSourceRequest {
            return DataSourceRequest(uri, doSkipCache, doSkipFetch)
        }

        fun skipCache(): Builder {
            doSkipCache = true
            return this
        }

        fun skipCacheOnly(): Builder {
            doSkipCache = true
            return this
        }
    }

    companion object {

        fun builder(uri: Uri): DataSourceRequest.Builder {
            return DataSourceRequest.Builder(uri)
        }
    }

}
