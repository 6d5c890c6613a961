package org.lansaza.lib.utils

import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.util.zip.ZipInputStream

/**
 * Reading entries of zip archives from streams
 */
object StreamUtils {

    /**
     * Returns the archive stream positioned at the entry named path; closes it and throws
     * [FileNotFoundException] if there is no such entry.
     */
    @Throws(IOException::class)
    fun openArchiveEntry(inputStream: InputStream, path: String): InputStream {
        val zip = ZipInputStream(inputStream)
        val name = path.trim('/')
        while (true) {
            val entry = zip.nextEntry ?: break
            if (!entry.isDirectory && entry.name.trim('/') == name) {
                return zip
            }
        }
        zip.close()
        throw FileNotFoundException("Entry $path not found in archive")
    }

    /**
     * Names of the files and folders right below path inside the archive, each once
     */
    @Throws(IOException::class)
    fun listFiles(inputStream: InputStream, path: String): List<String> {
        val prefix = path.trim('/').let { if (it.isEmpty()) "" else "$it/" }
        val names = LinkedHashSet<String>()
        ZipInputStream(inputStream).use { zip ->
            while (true) {
                val entry = zip.nextEntry ?: break
                val name = entry.name.trimStart('/')
                if (name.startsWith(prefix) && name.length > prefix.length) {
                    names.add(name.substring(prefix.length).substringBefore('/'))
                }
            }
        }
        return names.toList()
    }
}
