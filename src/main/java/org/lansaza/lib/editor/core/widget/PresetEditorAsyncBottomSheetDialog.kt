/*
 * Shows a bottom sheet menu with a title and subtitle in a loading state, then fills it with items
 * built by onCreateItems once load is called. The dialog keeps the Disposable returned from load
 * so that dismissing the sheet disposes it. No items appear until load is called after
 * construction.
 */
package org.lansaza.lib.editor.core.widget

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import com.google.android.material.bottomsheet.BottomSheetDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import org.lansaza.lib.AppLog
import org.lansaza.lib.R
import org.lansaza.lib.extensions.logTag
import org.lansaza.lib.widget.BottomSheetMenu

@SuppressLint("InflateParams")
class PresetEditorAsyncBottomSheetDialog(
    context: Context,
    title: String,
    subtitle: String,
    private val onCreateItems: () -> List<BottomSheetMenu.BottomSheetMenuItem>
) :
    BottomSheetDialog(context) {

    private val menu: BottomSheetMenu
    private var disposable: Disposable? = null

    init {
        menu = LayoutInflater.from(context).inflate(R.layout.k_preset_editor_bottomsheet_menu, null) as BottomSheetMenu
        // Disposes the subscription kept from load, if there is one and it is still active.
        setOnDismissListener { _ ->
            disposable?.takeIf { !it.isDisposed }?.dispose()
        }
        setContentView(menu)
        menu.setTitle(title)
        menu.setSubTitle(subtitle)
        menu.setLoading(true)
        menu.setDismissAction { dismiss() }
    }

    fun load(onLoadCompleted: (PresetEditorAsyncBottomSheetDialog) -> Unit = {}) {
        disposable = Single.i0 { onCreateItems() }
            .d1(Schedulers.d())
            .I0(AndroidSchedulers.mainThread())
            .b1({
                for (item in it) {
                    menu.addItem(item)
                }
                // The loading indicator is cleared only on success. On failure the error is
                // logged, and the sheet stays in its loading state with no items.
                menu.setLoading(false)
                onLoadCompleted(this)
            }, { t ->
                AppLog.errorWithThrowable(logTag(this), "Unable to fill content!", t)
            })
    }

}
