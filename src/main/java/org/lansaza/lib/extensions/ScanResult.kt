/*
 * Holds one scanned file: optional name, input stream and last-modified time.
 */
package org.lansaza.lib.extensions

import java.io.InputStream

data class ScanResult(val fileName: String?, val fileStream: InputStream, val lastModified: Long)
