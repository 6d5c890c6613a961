package org.lansaza.feature.icons.icomoon.model

import android.net.Uri
import androidx.annotation.Keep

@Keep
data class IcomoonMetadata(
    val id: String,
    val name: String,
    val fontExtension: String,
    val jsonUri: Uri,
) {
    /**
     * Replaces every ".json" in the path, e.g. /sets/a.json with "ttf" gives /sets/a.ttf, and in
     * the query, where archive and space uris keep the file.
     */
    val fontUri: Uri
        get() = jsonUri.buildUpon().encodedPath(
            jsonUri.encodedPath?.replace(".json", ".$fontExtension")
        ).encodedQuery(
            jsonUri.encodedQuery?.replace(".json", ".$fontExtension")
        ).build()
}
