/*
 * Hilt module that builds an activity's FileScanner. When the activity is an ArchiveSource, its
 * settings supply the preset space and its path the archive file. Each source that is present adds
 * a scanner.
 */
package org.lansaza.storage

import android.app.Activity
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.components.ActivityComponent
import java.io.File
import org.lansaza.config.DeviceConfig
import org.lansaza.config.PresetSpace
import org.lansaza.storage.scanners.DocumentScanner
import org.lansaza.storage.scanners.SpaceScanner
import org.lansaza.storage.scanners.ZipScanner

@Module
@InstallIn(ActivityComponent::class)
object StorageModule {

    @Provides
    @ArchiveFileQualifier
    fun provideActivityFile(activity: Activity): File? {
        // Other activities, a null path, or a path to a missing file all give null, so no zip
        // scanner is added.
        val source = activity as? ArchiveSource
        return source?.path
            ?.let { File(it) }
            ?.takeIf { it.exists() }
    }

    @Provides
    fun provideFileScanner(
        deviceConfig: DeviceConfig,
        space: PresetSpace?,
        @ArchiveFileQualifier archiveFile: File?
    ) : FileScanner {
        val scanner = FileScanner()
        // The order of addScanner calls sets the emission order: assets, then space, archive and
        // document folder.
        space?.let {
            scanner.addScanner(SpaceScanner(it))
        }
        archiveFile?.let {
            scanner.addScanner(ZipScanner(it))
        }
        deviceConfig.getStorageDocumentFile()?.let {
            scanner.addScanner(DocumentScanner(it))
        }
        return scanner
    }

    @Provides
    fun provideSpaceId(activity: Activity) : PresetSpace? {
        val source = activity as? ArchiveSource
        return source?.settings
    }
}
