package app.presetmanager.io

import java.io.InputStream

/**
 * Sealed, so a when over the modes needs no else branch.
 */
sealed class DataSource {

    /**
     * Source for an archive
     */
    data class Archive(val archive: String) : DataSource()

    /**
     * Source for JSON String
     */
    data class JsonData(val data: String) : DataSource()

    /**
     * Source for Stream in JSON format
     */
    data class JsonStream(val inputStream: InputStream) : DataSource()

    /**
     * Source for empty load
     */
    object EmptySource : DataSource()
}
