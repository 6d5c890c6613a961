package org.lansaza.lib.timer

import android.content.Context
import androidx.documentfile.provider.DocumentFile
import org.lansaza.config.DeviceConfig
import java.io.File
import java.util.regex.Pattern

class FileTimerGenerator(
    l: Long,
    private val fileMode: FileMode,
    private val dir: String,
    reg: String
) : ThrottledTask<String>(l) {
    enum class FileMode {
        RND_FILE, RND_IMG
    }

    /**
     * The filter text goes in unescaped, so it acts as a regex and may match anywhere in the name:
     * "cat" accepts "mycat.jpg".
     */
    private val regex = ".*$reg.*".toRegex()

    private var files: ArrayList<File>? = null
    private var currentIndex = 0

    /**
     * Gives an empty string while there is no list, the list is empty or the index is still -1.
     */
    override fun getValue(): String = files?.getOrNull(currentIndex)?.let {
            "file://${it.absolutePath}"
        } ?: ""

    override fun onRefresh(context: Context?) {
        // The list is built only once. A missing folder leaves it null, so the next refresh tries
        // again, but an empty folder is never listed again.
        if (files == null) {
            val root = File(dir).path
            var document = context?.let {
                val storageConfig = DeviceConfig.get(it)
                val externalRoot = storageConfig.getStorageDocumentFile()
                // Resolve the folder through the storage root when the path lives below it
                if (externalRoot != null && !externalRoot.name
                        .isNullOrBlank() && root.contains("/${externalRoot.name}/")
                ) {
                    val subPath = root.substringAfter("/${externalRoot.name}/")
                    DeviceConfig.get(it).getStorageDocumentFile(subPath)?.takeIf { doc -> doc.exists() && doc.isDirectory }
                } else {
                    null
                }
            }
            if (document == null) {
                document = DocumentFile.fromFile(File(dir))
            }
            if (document.exists() && document.isDirectory) {
                val found = ArrayList<File>()
                found.addAll(
                    document.listFiles()
                        .filter { it.isFile }
                        .mapNotNull { entry ->
                            val name = entry.name ?: ""
                            // The path is built from dir even when the listing came through the
                            // storage document.
                            val file = File(root, name)
                            if (fileMode == FileMode.RND_IMG && !IMAGE_PATTERN.matcher(name).matches()) {
                                return@mapNotNull null
                            }
                            if (name.matches(regex)) {
                                return@mapNotNull file
                            }
                            null
                        }
                )
                found.shuffle()
                files = found
                // Set to -1 so that the advance below lands on the first entry.
                currentIndex = -1
            }
        }
        if ((files?.size ?: 0) > 0) {
            // With three files the index goes 0, 1, 2; then the list is reshuffled and the index
            // starts again at 0.
            currentIndex = if (currentIndex + 1 >= files!!.size) {
                files?.shuffle()
                0
            } else {
                currentIndex + 1
            }
        }
    }

    companion object {

        /**
         * (?i) makes only the extension case-insensitive, so "a.JPG" matches, and the name must
         * end with that extension.
         */
        private val IMAGE_PATTERN = Pattern.compile(".*\\.(?i)(jpg|png|gif|bmp)\$")
    }
}
