package org.lansaza.lib.loader.data

import androidx.documentfile.provider.DocumentFile

/**
 * A PresetEntry for a DocumentFile in a FolderPack2, adding no behaviour of its own.
 */
class PackFileEntry(
    pack: FolderPack2,
    file: DocumentFile,
    path: String
) : PresetEntry(pack, file, path)
