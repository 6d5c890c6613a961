/*
 * Fronts a NotifyManager for a fixed notification id of 1 and is created through the LazyValue
 * companion with a Context. Click intents are routed either to the editor activity or to the
 * manager's touch handling. A Service's foreground state is driven by tasks enqueued on the
 * "notify_manager" queue, which later start or stop the foreground and show or hide the
 * notification. updateService reads NotificationSettings to choose between scheduling a
 * notification update and taking the service out of the foreground.
 */
package org.lansaza.lib.notify

import android.app.Notification
import android.app.Service
import android.content.Context
import android.content.Intent
import androidx.annotation.AnyThread
import androidx.core.app.ServiceCompat
import java.io.File
import org.lansaza.config.NotificationSettings
import org.lansaza.lib.AppLog
import org.lansaza.lib.AppUtils
import org.lansaza.lib.KContext
import org.lansaza.lib.UpdateFlags
import org.lansaza.lib.extensions.logTag
import org.lansaza.lib.taskqueue.TaskQueue
import org.lansaza.lib.taskqueue.TaskRequest
import org.lansaza.lib.taskqueue.TimedTask
import org.lansaza.lib.utils.LazyValue

/**
 * Kustom presenter for Android notification interface.  Use [NotifyPresenter.notificationId]
 * method to retrieve the current active notification id.
 */
class NotifyPresenter private constructor(ctx: Context) {

    private val context = ctx.applicationContext
    private val notifyManager = NotifyManager(context)
    /**
     * Fetched by the same queue name that NotifyManager uses.
     */
    private val taskQueue: TaskQueue<Int> = TaskQueue.getInstance("notify_manager")

    init {
        AppLog.i(logTag(), "Notify presenter created $this")
    }

    private fun cancelUpdate(id: Int) {
        notifyManager.cancelUpdate(id)
    }

    private fun startForeground(service: Service, serviceId: Int) {
        // serviceId is passed as the foreground service type argument of
        // ServiceCompat.startForeground.
        ServiceCompat.startForeground(service, notificationId, buildNotification(), serviceId)
    }

    private fun buildNotification(): Notification {
        // Creates the widget for the id if it does not exist yet.
        return notifyManager.getNotification(notificationId)
    }

    /**
     * @param id the notification id
     * @return the file where the archive (png) is saved or null if failed
     */
    fun getArchiveFile(id: Int = notificationId): File? {
        return notifyManager.getArchiveFile(id)
    }

    /**
     * @return the current active notification id
     */
    val notificationId: Int get() = 1

    /**
     * @return true if the notification is an active preset notification
     */
    fun isActive(id: Int = notificationId): Boolean {
        return notifyManager.isActive(id)
    }

    /**
     * Load an archive on a notification id
     */
    @AnyThread
    fun loadArchive(id: Int = notificationId, archiveName: String? = null) {
        notifyManager.loadArchive(id, archiveName)
    }

    fun handleClick(intent: Intent?) {
        // A null intent and a missing extra both yield 0, which is rejected below.
        val widgetId = intent?.getIntExtra("org.lansaza.extra.notificationId", 0) ?: 0
        if (intent == null || widgetId == 0) {
            AppLog.w(logTag(), "Click activity called with invalid widget ID")
        } else if (!notifyManager.isActive(widgetId)) {
            // An inactive widget opens the editor for a render state whose packId is the widget
            // id.
            val renderState = KContext.RenderState().also {
                it.packId = widgetId
            }
            val editIntent = AppUtils.getEditorIntent(context, renderState)
            // started from the application context, so it needs a task of its own
            context.startActivity(editIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } else {
            notifyManager.handleTouch(intent, widgetId)
        }
    }

    fun setActive(id: Int = notificationId, active: Boolean = true) {
        notifyManager.setVisible(id, active)
    }

    @AnyThread
    fun setForegroundTask(service: Service, visible: Boolean, serviceId: Int, force: Boolean = false) {
        // The task name encodes both flags, for example "set_foreground_false_force_true", and
        // force is also handed to the TaskRequest.
        taskQueue.enqueue(TaskRequest("set_foreground_${visible}_force_$force", TimedTask {
            applyForeground(visible, force, service, serviceId)
        }, force))
    }

    private fun applyForeground(visible: Boolean, force: Boolean, foregroundService: Service, serviceId: Int) {
        val id = notificationId

        // A forced call always activates and starts the foreground first, even when hiding, so a
        // forced hide shows the notification for about 500 ms before the detach below.
        if (force) {
            setActive(id, active = true)
            startForeground(foregroundService, serviceId)
            if (!visible) {
                try {
                    Thread.sleep(500)
                } catch (ignored: Exception) {
                }
            }
        }
        // The notification stays only when the caller asks for it and settings allow it; otherwise
        // the service detaches from the foreground and setActive(false) cancels the notification.
        if (visible && NotificationSettings.getInstance(foregroundService).shouldShowNotification()) {
            if (!force) {
                setActive(id, active = true)
                startForeground(foregroundService, serviceId)
            }
        } else {
            ServiceCompat.stopForeground(foregroundService, ServiceCompat.STOP_FOREGROUND_DETACH)
            setActive(id, false)
        }
    }

    @AnyThread
    fun scheduleUpdate(flags: UpdateFlags, id: Int = 0): UpdateFlags {
        notifyManager.scheduleUpdate(flags, id)
        // Returns the input flags unchanged.
        return flags
    }

    @AnyThread
    fun updateService(flags: UpdateFlags, service: Service, serviceId: Int, force: Boolean = false): UpdateFlags {
        val settings = NotificationSettings.getInstance(context)
        // Passes the check interval in milliseconds to NotifyManager.cancelUpdate.
        cancelUpdate(settings.checkIntervalMillis)
        // When showing, a forced call also enqueues an unforced foreground show, and the flags are
        // scheduled for all ids. When hiding, the hide is forced only if the notification is
        // supported, and PRESET_NONE is returned.
        return if (settings.shouldShowNotification()) {
            if (force) {
                setForegroundTask(service, visible = true, serviceId)
            }
            scheduleUpdate(flags)
        } else {
            setForegroundTask(service, false, serviceId, force && settings.isNotificationSupported())
            UpdateFlags.PRESET_NONE
        }
    }

    companion object : LazyValue<NotifyPresenter, Context>(::NotifyPresenter)
}
