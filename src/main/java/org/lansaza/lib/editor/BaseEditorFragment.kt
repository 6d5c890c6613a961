/*
 * Shared base for editor fragments. It caches the hosting EditorActivity and, while resumed, holds
 * two Rx subscriptions that pass data to hooks subclasses can override: one carries content update
 * flags, the other carries preset states filtered to PRESET_LOADED. onResume replaces both
 * subscriptions and onPause disposes them. setActive is called with false on pause, with true at
 * the end of resume and with each menu visibility change, so subclasses get one active flag that
 * follows both the lifecycle and paging.
 */
package org.lansaza.lib.editor

import android.content.Context
import androidx.annotation.CallSuper
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Predicate
import java.lang.ref.WeakReference
import org.lansaza.app.SettingsActivityBase
import org.lansaza.lib.AppLog
import org.lansaza.lib.ContentLoader
import org.lansaza.lib.EditorPrefs
import org.lansaza.lib.UpdateFlags
import org.lansaza.lib.extensions.logTag

abstract class BaseEditorFragment : Fragment() {

    /**
     * Held weakly so the fragment does not keep the activity alive; it is filled by onAttach or
     * lazily by editorActivity.
     */
    private var activityRef: WeakReference<EditorActivity>? = null
    private var updateDisposable: Disposable? = null
    private var stateDisposable: Disposable? = null

    /**
     * Returns the cached activity while it is still reachable. Otherwise it casts the current host
     * and caches it; the cast throws when the fragment is detached or hosted by another activity
     * type.
     */
    val editorActivity: EditorActivity
        get() {
            activityRef?.get()?.let {
                return it
            }
            val activity = activity as EditorActivity
            activityRef = WeakReference(activity)
            return activity
        }

    open fun getSubtitle(context: Context): String? {
        return null
    }

    val editorConfig: EditorPrefs
        get() = editorActivity.editorConfig

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is EditorActivity) {
            activityRef = WeakReference(context)
        }
    }

    override fun onPause() {
        super.onPause()
        setActive(false)
        // Disposing both subscriptions here means no hook runs while the fragment is paused.
        updateDisposable?.takeUnless { it.isDisposed }?.dispose()
        stateDisposable?.takeUnless { it.isDisposed }?.dispose()
    }

    override fun onResume() {
        super.onResume()
        // Drops any leftover subscription, so repeated resumes never stack update subscriptions.
        updateDisposable?.takeUnless { it.isDisposed }?.dispose()
        // Errors are only logged, which ends this subscription until the next resume.
        updateDisposable = ContentLoader
            .getInstance()
            .getContentWithTimeout(500)
            .subscribe(
                { flags -> onUpdateFlags(flags) },
                { throwable -> AppLog.warningWithThrowable(logTag, "Error on update", throwable) }
            )
        if (stateDisposable?.isDisposed == false) {
            updateDisposable?.dispose()
        }
        // Only states equal to PRESET_LOADED reach onPresetStateChanged, and they are delivered on
        // the main thread.
        stateDisposable = PresetEditor.getInstance(editorActivity)
            .observeState()
            .filter(PresetLoadedPredicate)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { state -> onPresetStateChanged(state) }
        setActive(true)
    }

    @CallSuper
    protected open fun onPresetStateChanged(state: EditorPresetState) {

    }

    @CallSuper
    protected open fun onUpdateFlags(updateFlags: UpdateFlags) {

    }

    /**
     * Pagers toggle menu visibility for off-screen pages, so this also drives setActive.
     */
    @CallSuper
    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        setActive(menuVisible)
    }

    protected open fun setActive(active: Boolean) {}

    private object PresetLoadedPredicate : Predicate<EditorPresetState> {
        override fun test(state: EditorPresetState): Boolean {
            return state.state == EditorPresetState.State.PRESET_LOADED
        }
    }

    /**
     * Returns null and shows nothing when the host is not a SettingsActivityBase.
     */
    protected fun showSnackBar(
        message: String? = null,
        @StringRes messageRes: Int = 0,
        t: Throwable? = null
    ): Unit? {
        return (activity as? SettingsActivityBase)?.showSnackBar(
            message,
            messageRes,
            t
        )
    }
}
