package org.lansaza.lib.loader.data

import androidx.documentfile.provider.DocumentFile

/**
 * Entry of a [FolderPack] backed by a file
 */
class PackFile(pack: FolderPack, file: DocumentFile, path: String) : PresetEntry(pack, file, path)
