package org.lansaza.lib.storagepicker.ui

import android.app.Application
import android.net.Uri
import android.os.Looper
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.lansaza.config.DeviceConfig
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StoragePickerViewModelTest {

    @Test
    fun aFolderThatCannotBeWrittenIsRefusedAndNotStored() {
        val app: Application = RuntimeEnvironment.getApplication()
        val viewModel = StoragePickerViewModel(app)
        val folder = Uri.parse("content://com.android.externalstorage.documents/tree/primary%3APresets")

        viewModel.verifyFolderWritable(folder)
        val deadline = System.currentTimeMillis() + 5000
        while (viewModel.importResult.value == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }

        assertTrue(viewModel.importResult.value!!.isFailure)
        assertNull(viewModel.destinationUri.value)
        assertNull(DeviceConfig.get(app).getMainStorageUri())
    }
}
