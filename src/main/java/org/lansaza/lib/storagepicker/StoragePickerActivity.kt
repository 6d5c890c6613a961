/*
 * Runs the storage folder flow: the system tree picker returns a uri, and the view model checks
 * that it can be written and reports through importResult. A success starts the migration, and the
 * uri then published on destinationUri is saved as the main storage and returned as the result. A
 * failed check shows its message in a toast, and skipping finishes without setting a result, so
 * the caller sees RESULT_CANCELED.
 */
package org.lansaza.lib.storagepicker

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import org.lansaza.config.DeviceConfig
import org.lansaza.lib.storagepicker.ui.StoragePickerUI
import org.lansaza.lib.storagepicker.ui.StoragePickerViewModel
import org.lansaza.lib.storagepicker.ui.StoragePickerViewModelFactory
import org.lansaza.lib.theme.AppTheme

/**
 * Host of the storage picker (action org.lansaza.DIALOG_STORAGE_PICKER): picks a folder, checks it
 * can be written, migrates the old one and stores it as the main storage; the result carries its uri.
 */
class StoragePickerActivity : ComponentActivity() {

    private val viewModel: StoragePickerViewModel by lazy {
        ViewModelProvider(this, StoragePickerViewModelFactory(application))[StoragePickerViewModel::class.java]
    }

    /**
     * Registered as a property so it exists before the activity starts, which
     * registerForActivityResult requires; a cancelled picker gives a null uri and nothing happens.
     */
    private val folderPicker = registerForActivityResult(ActivityResultContracts.OpenDocumentTree()) { uri ->
        uri?.let { viewModel.verifyFolderWritable(it) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.importResult.observe(this) { result ->
            result?.onSuccess { viewModel.migrateStorage(it) }
                ?.onFailure { Toast.makeText(this, it.localizedMessage ?: it.toString(), Toast.LENGTH_LONG).show() }
        }
        viewModel.destinationUri.observe(this) { uri ->
            if (uri != null) {
                DeviceConfig.get(this).setMainStorageUri(uri)
                setResult(RESULT_OK, Intent().setData(uri))
                finish()
            }
        }
        setContent {
            AppTheme {
                StoragePickerUI(
                    viewModel = viewModel,
                    onSelectFolder = { folderPicker.launch(null) },
                    onConfirmFolder = { uri, appendSuffix -> viewModel.migrateStorage(uri, appendSuffix) },
                    onSkip = { finish() },
                )
            }
        }
    }
}
