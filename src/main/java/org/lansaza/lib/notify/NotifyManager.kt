/*
 * Keeps one NotificationWidget per notification id and posts the notifications those widgets build
 * through the system NotificationManager. Widgets are created lazily in a map that is locked on
 * itself. Touches, archive loads and updates are enqueued as named TimedTask requests on the
 * "notify_manager" TaskQueue, and the queued tasks call private helpers that read the map. On
 * Android O and later, one NotificationChannel is built lazily, and its lockscreen visibility is
 * copied from NotificationSettings and the channel re-registered before each update is enqueued.
 * Loading a preset stores the merged update flags of every widget in AppPrefs, clears caches and
 * forces an update of all ids.
 */
package org.lansaza.lib.notify

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.annotation.AnyThread
import io.reactivex.rxjava3.disposables.Disposable
import java.io.File
import org.lansaza.lib.R
import org.lansaza.config.NotificationSettings
import org.lansaza.lib.AppLog
import org.lansaza.lib.AppPrefs
import org.lansaza.lib.AppUtils
import org.lansaza.lib.UpdateFlags
import org.lansaza.lib.brokers.BrokerManager
import org.lansaza.lib.brokers.BrokerType
import org.lansaza.lib.brokers.ContentBroker
import org.lansaza.lib.content.cache.MemoryCacheManager
import org.lansaza.lib.content.request.RequestManager
import org.lansaza.lib.extensions.logTag
import org.lansaza.lib.taskqueue.TaskQueue
import org.lansaza.lib.taskqueue.TaskRequest
import org.lansaza.lib.taskqueue.TimedTask

class NotifyManager internal constructor(c: Context) {

    private val context = c.applicationContext
    /**
     * Widgets by notification id; getOrCreateItem, collectUpdateFlags and notifyVisible
     * synchronize on this map itself.
     */
    private val notifications: MutableMap<Int, NotificationWidget> = HashMap()
    /**
     * Fetched by the same queue name that NotifyPresenter uses.
     */
    private val taskQueue: TaskQueue<Int> = TaskQueue.getInstance("notify_manager")

    // Task results and errors are consumed without further handling
    private val subscription: Disposable = taskQueue.observeOn().subscribe(
        { },
        { }
    )

    /**
     * Backing cache for notificationChannel; null until the first read on Android O or later.
     */
    private var channel: NotificationChannel? = null

    /**
     * The first read builds the channel and caches it; later reads return that same object, whose
     * lockscreen visibility scheduleUpdate overwrites on every call.
     */
    @get:RequiresApi(Build.VERSION_CODES.O)
    private val notificationChannel: NotificationChannel get() = channel ?: createChannel().also { channel = it }

    /**
     * Looked up on each access rather than stored.
     */
    private val notificationManager: NotificationManager
        get() = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    /**
     * Read only by createChannel, so the id is fixed once the channel is cached.
     */
    private val channelId: String get() = NotificationSettings.getInstance(context).notificationChannelId

    private val lockscreenVisibility: Int
        get() = NotificationSettings.getInstance(context).getNotifyVisibility().channelVisibility

    private fun getOrCreateItem(id: Int): NotificationWidget {
        // Lookup and insert happen under one lock, so concurrent callers asking for the same id
        // get the same widget; below Android O the widget gets a null channel.
        synchronized(notifications) {
            return notifications.getOrPut(id) {
                AppLog.i(logTag(), "Creating notification $id")
                NotificationWidget(context, id,
                    if (AppUtils.isSdkAtLeast(Build.VERSION_CODES.O)) notificationChannel else null)
            }
        }
    }

    /**
     * Create the system notification channel
     */
    @RequiresApi(Build.VERSION_CODES.O)
    private fun createChannel(): NotificationChannel {
        val name = context.getString(R.string.notification_channel_name)
        // IMPORTANCE_LOW; the channel is only built here, and scheduleUpdate registers it with the
        // system.
        val channel = NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_LOW)
        channel.lockscreenVisibility = lockscreenVisibility
        channel.description = context.getString(R.string.notification_channel_description)
        return channel
    }

    private fun collectUpdateFlags(): UpdateFlags =
        UpdateFlags().apply {
            // Copies the widgets under the lock, then merges their flags outside it.
            synchronized(notifications) { notifications.values.toList() }.forEach { addAll(it.updateFlags) }
        }

    /**
     * Gets an active notification
     *
     * @param id the notification id
     * @return the active notification
     */
    fun getNotification(id: Int): Notification = getOrCreateItem(id).getNotification()

    /**
     * Retrieves the archive file for a specified notification
     *
     * @param id the notification id
     * @return the file where the archive (png) is saved or null if failed
     */
    fun getArchiveFile(id: Int): File? = notifications[id]?.writePreviewPng()

    /**
     * Process a touch event on a notification
     */
    @AnyThread
    fun handleTouch(intent: Intent, id: Int) {
        // May be null, in which case updateModule does nothing.
        val moduleId = intent.getStringExtra("org.lansaza.notify.extra.module_id")
        taskQueue.enqueue(TaskRequest("touch", TimedTask { updateModule(moduleId, id) }))
    }

    /**
     * Load an archive on a notification id
     */
    @AnyThread
    fun loadArchive(id: Int, archiveName: String? = null) {
        // Only a widget with a pending refresh gets a load task, named by id and archive, for
        // example "1_load_null" when no name is given; otherwise a plain PRESET_NONE update is
        // scheduled.
        if (getOrCreateItem(id).hasPendingRefresh()) {
            AppLog.i(logTag(), "Loading archive: $archiveName on notification $id")
            taskQueue.enqueue(TaskRequest("${id}_load_$archiveName", TimedTask { refreshNotification(id, archiveName) }))
        } else {
            scheduleUpdate(UpdateFlags.PRESET_NONE)
        }
    }

    /**
     * Applies the given value to queued notification update tasks
     */
    fun cancelUpdate(id: Int) {
        // Passes id and the "update_" prefix used by scheduleUpdate's task names to setThrottle;
        // NotifyPresenter calls this with a check interval in milliseconds.
        taskQueue.setThrottle(id, "update_")
    }

    /**
     * Schedule a notification update
     */
    @AnyThread
    fun scheduleUpdate(updateFlags: UpdateFlags, id: Int = 0, force: Boolean = false) {
        // Channel visibility is refreshed and re-registered before the task is enqueued; id 0
        // targets every widget in notifyVisible, and force is handed to the TaskRequest.
        notificationManager.apply {
            if (AppUtils.isSdkAtLeast(Build.VERSION_CODES.O)) {
                notificationChannel.lockscreenVisibility = lockscreenVisibility
                createNotificationChannel(notificationChannel)
            }
            taskQueue.enqueue(TaskRequest("update_$id", TimedTask { notifyVisible(id, updateFlags, this) }, force))
        }
    }

    fun isActive(id: Int): Boolean {
        // False when no widget exists for the id; unlike getOrCreateItem it never creates one.
        return notifications[id]?.hasPendingRefresh() == true
    }

    fun setVisible(id: Int, visible: Boolean) {
        val widget = getOrCreateItem(id)
        // Enabling only acts on a change, but hiding below cancels the system notification even
        // when the widget was already hidden.
        if (visible != widget.isEnabled) {
            widget.setEnabled(visible)
            if (visible) {
                // A shown widget that has a pending refresh but no preset loads the default
                // archive (null name) first.
                if (widget.hasPendingRefresh() && !widget.hasPreset) {
                    loadArchive(id)
                }
                scheduleUpdate(UpdateFlags.PRESET_NONE)
            }
        }
        if (!visible) {
            // Exceptions from cancel are swallowed.
            try {
                notificationManager.cancel(id)
            } catch (ignored: Exception) {
            }
        }
    }

    /**
     * Posts notifications for the given id, or for all items when id is 0
     */
    private fun notifyVisible(notificationId: Int, notifyUpdateFlags: UpdateFlags, notificationManager: NotificationManager) {
        // Filters a copy under the lock: id 0 matches every key, so with widgets 1 and 2 it posts
        // both, while id 2 posts only widget 2. Disabled widgets are skipped, a null from update
        // posts nothing, and each posted notification takes the current visibility setting.
        synchronized(notifications) { notifications.filterKeys { notificationId == 0 || it == notificationId } }
            .forEach { (key, value) ->
                if (value.isEnabled) {
                    value.update(notifyUpdateFlags)?.let {
                        it.visibility = this.lockscreenVisibility
                        notificationManager.notify(key, it)
                    }
                }
            }
    }

    private fun noop() {}

    private fun updateModule(moduleId: String?, notificationId: Int) {
        val notifyUpdateFlags = UpdateFlags()
        // Flags come from the widget's mapping for this module; when there are any, a forced
        // update for this id is enqueued, then the same object is cleared, passed to
        // RequestManager.getQueuedUrls, and, if non-empty afterwards, sent as an unforced update
        // for all ids.
        if (!moduleId.isNullOrEmpty()) {
            notifyUpdateFlags.addAll(notifications[notificationId]?.getUpdateFlags(moduleId))
            if (!notifyUpdateFlags.isEmpty) {
                scheduleUpdate(notifyUpdateFlags, notificationId, true)
                notifyUpdateFlags.clear()
                RequestManager.getQueuedUrls(context, notifyUpdateFlags)
                if (!notifyUpdateFlags.isEmpty) {
                    scheduleUpdate(notifyUpdateFlags)
                }
            }
        }
    }

    private fun refreshNotification(id: Int, presetName: String?) {
        // Persists the merged flags of all widgets after the load, clears the memory cache only in
        // multi-process mode, clears the content broker's regexp cache, then forces an update of
        // every id.
        getOrCreateItem(id).loadPreset(presetName)
        AppPrefs.getInstance(context).setPresetFlags(collectUpdateFlags())
        if (AppUtils.isMultiProcess()) {
            MemoryCacheManager.getInstance(context).clearAll()
        }
        (BrokerManager.getInstance(context).getService(BrokerType.CONTENT) as ContentBroker).clearRegexpCache()
        scheduleUpdate(UpdateFlags.PRESET_NONE, force = true)
    }

}
