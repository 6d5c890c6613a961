package org.lansaza.lib.extensions

import java.io.FileNotFoundException
import java.io.InputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream

typealias ScanResultCallback = (entry: ZipEntry, zipStream: InputStream) -> Unit

/**
 * Forwards each entry to the callback and stop on failure or when no more entries
 */
internal fun ZipInputStream.forEachEntry(callback: ScanResultCallback) {
    // The callback reads entry data from this same stream. The next getNextEntry call skips
    // whatever it left unread.
    var nextZipEntry: ZipEntry?
    while (nextEntry.also { nextZipEntry = it } != null) {
        callback(nextZipEntry!!, this@forEachEntry)
    }
}

/**
 * Return the ZIP entry stream if file matches, else throws [FileNotFoundException]
 */
@Throws(FileNotFoundException::class)
internal fun ZipInputStream.findEntryStream(vararg files: String): ScanResult {
    // With no names, or an empty first name, the stream is returned where it stands, with a null
    // name and time 0.
    if (files.isEmpty() || files.first().isEmpty()) {
        return ScanResult(null, this, 0)
    }
    var zipEntry: ZipEntry?
    do {
        zipEntry = nextEntry
        if (zipEntry == null) {
            // Reached once the stream is exhausted. Entries already passed cannot be revisited.
            throw FileNotFoundException("None of these files have been found in ZIP stream: $files")
        }
        if (zipEntry.name in files) {
            // A missing modification time is reported as 0.
            return ScanResult(
                zipEntry.name,
                this@findEntryStream,
                zipEntry.lastModifiedTime?.toMillis() ?: 0
            )
        }
    } while (true)
}
