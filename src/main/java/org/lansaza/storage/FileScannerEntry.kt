/*
 * Holds one scanned file: its uri string and its name.
 */
package org.lansaza.storage

data class FileScannerEntry(
    val uri: String,
    val name: String,
)
