package org.lansaza.lib.loader.data

import androidx.documentfile.provider.DocumentFile

/**
 * A PresetEntry for a DocumentFile in a BackupFolderPack, adding no behaviour of its own.
 */
class PackFileEntry(
    pack: BackupFolderPack,
    file: DocumentFile,
    path: String
) : PresetEntry(pack, file, path)
