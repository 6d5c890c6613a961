/*
 * Receives taps on notification modules: it passes the launching intent to NotifyPresenter, then
 * sends its task to the back so it does not stay in front.
 */
package org.lansaza.lib.notify

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import org.lansaza.lib.AppLog

/**
 * Activity to be started on click of a notification module
 */
class NotifyClickActivity : Activity() {
    private val controller: NotifyPresenter by lazy { NotifyPresenter.get(this) }

    companion object {
        private val TAG = AppLog.tagFor(NotifyClickActivity::class.java)
        const val MODULE_ID_EXTRA = "org.lansaza.notify.extra.module_id"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Keeps the briefly shown window from taking focus or touches.
        window.run {
            addFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE or
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
            )
        }

        controller.handleClick(intent)
        // Sends the task to the back right after handling, so the tap leaves the current screen in
        // view.
        moveTaskToBack(true)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Handles repeat taps the same way when the running instance is reused.
     */
    override fun onNewIntent(intent: Intent) {
        controller.handleClick(intent)
        moveTaskToBack(true)
    }

}
