/*
 * Builds and refreshes an Android notification whose picture is drawn from a loaded preset, and
 * serves as the render host that the preset's modules query for time, location, brokers and
 * resources. At construction it builds a courtesy notification with setup actions, and update
 * returns that until a preset is loaded. loadPreset opens the preset, sets the render size from
 * the notify style and screen width, and rebuilds the touch cache. Each update merges its flags
 * into pendingFlags and calls render, which redraws into a reused bitmap only when something
 * changed. It then redraws the small icon and builds a new notification. writePreviewPng renders
 * the same content to a PNG file.
 */
package org.lansaza.lib.notify

import android.app.Notification
import android.app.NotificationChannel
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Typeface
import android.graphics.drawable.Icon
import android.net.Uri
import android.os.Build
import android.widget.RemoteViews
import androidx.annotation.WorkerThread
import java.io.File
import java.io.IOException
import org.joda.time.DateTime
import org.lansaza.config.BuildEnv
import org.lansaza.config.DeviceConfig
import org.lansaza.lib.AppLog
import org.lansaza.lib.AppPrefs
import org.lansaza.lib.AppUtils
import org.lansaza.lib.KContext
import org.lansaza.lib.KFile
import org.lansaza.lib.ResourceLoader
import org.lansaza.lib.UpdateFlags
import org.lansaza.lib.brokers.BaseBroker
import org.lansaza.lib.brokers.BrokerManager
import org.lansaza.lib.brokers.BrokerType
import org.lansaza.lib.brokers.LocationBroker
import org.lansaza.lib.caching.KFileCache
import org.lansaza.lib.extensions.createActivityPendingIntent
import org.lansaza.lib.extensions.dpToPx
import org.lansaza.lib.extensions.BitmapExtensions.isSizeMatching
import org.lansaza.lib.extensions.StringExtensions.hasText
import org.lansaza.lib.extensions.typeName
import org.lansaza.lib.extensions.withActions
import org.lansaza.lib.extensions.withColorized
import org.lansaza.lib.extensions.withCustomViews
import org.lansaza.lib.location.LocationData
import org.lansaza.lib.options.NotifyIcon
import org.lansaza.lib.options.NotifyStyle
import org.lansaza.lib.render.GlobalsContext
import org.lansaza.lib.render.Preset
import org.lansaza.lib.render.PresetStyle
import org.lansaza.lib.render.RenderModule
import org.lansaza.lib.render.RootLayerModule
import org.lansaza.lib.utils.DebugInfoCollector
import org.lansaza.lib.utils.DisplayUtils
import org.lansaza.lib.widget.RemoteViewsTouchBuilder
import org.lansaza.lib.R

/**
 * The base builder receives the application context, and so does the stored context field.
 */
class NotificationWidget(
    context: Context,
    private val notificationId: Int,
    channel: NotificationChannel?,
    iconSizeDp: Int = 24
) : RemoteViewsTouchBuilder(context.applicationContext) {

    /**
     * Pixel edge of the square bitmap that the small icon is drawn into.
     */
    private val iconSize = iconSizeDp.dpToPx().toInt()

    private val context = context.applicationContext

    private val channel: NotificationChannel?

    private var enabled: Boolean = false

    private var preset: Preset? = null

    private var presetLoader: ResourceLoader? = null

    private var contentViews: RemoteViews? = null

    /**
     * Starts with PRESET_ALL so the first render redraws everything; flags pile up from update and
     * setEnabled until render removes the ones it handed to the root module.
     */
    private val pendingFlags = UpdateFlags().addAll(UpdateFlags.PRESET_ALL)

    /**
     * Reset on every update and returned by getNow, so every module drawn in one render reads the
     * same time.
     */
    private var updateTime = DateTime()

    private var startTime = DateTime()

    private val kContext = KContext.RenderState()

    /**
     * Reused between renders while its size still matches the render state's width and height.
     */
    private var contentBitmap: Bitmap? = null

    private var iconBitmap: Bitmap? = null

    private val notificationBuilder: Notification.Builder

    /**
     * Holds the courtesy notification until the first render that draws something, and after that
     * the last notification built.
     */
    private var notification: Notification

    private val iconBuilder: NotifyIconBuilder

    /**
     * Stays null until the icon builder first reports a successful draw; render treats null as a
     * reason to redraw.
     */
    private var smallIcon: Icon? = null

    /**
     * A new intent on each access, tagged with this notification's id.
     */
    private val editorIntent: Intent
        get() = Intent("org.lansaza.NOTIFICATION_EDITOR")
            .setPackage(context.packageName)
            .putExtra("org.lansaza.extra.notificationId", notificationId)

    /**
     * Only styles that have a content view get the custom RemoteViews; the others show the content
     * bitmap as the large icon instead (see largeIconCustomization).
     */
    private val contentViewsCustomization: RemoteViews?
        get() = if (notifyStyle.hasContentView) {
            contentViews
        } else {
            null
        }

    /**
     * Order is remove, then customize only when an editor is available, then info, so there are
     * two or three actions.
     */
    private val actions: Array<Notification.Action>
        get() {
            val actions = ArrayList<Notification.Action>()
            actions.add(
                Notification.Action.Builder(
                    Icon.createWithResource(context, R.drawable.ic_logo),
                    context.getString(R.string.action_setup_remove),
                    settingsIntent.createActivityPendingIntent(context)
                ).build()
            )

            if (BuildEnv.hasEditor()) {
                actions.add(
                    Notification.Action.Builder(
                        Icon.createWithResource(context, R.drawable.ic_logo),
                        context.getString(R.string.action_setup_customize),
                        editorIntent.createActivityPendingIntent(context)
                    ).build()
                )
            }

            actions.add(
                Notification.Action.Builder(
                    Icon.createWithResource(context, R.drawable.ic_logo),
                    context.getString(R.string.action_setup_info),
                    infoIntent.createActivityPendingIntent(context)
                ).build()
            )

            return actions.toTypedArray()
        }

    /**
     * Falls back to the default icon when there is no preset or the root module has no value set.
     */
    private val notifyIcon: NotifyIcon
        get() = rootModule?.getEnum(NotifyIcon::class.java, "notify_icon")
            ?: NotifyIcon.KUSTOM_ICON

    /**
     * The icon's fixed expression is used unless that icon kind allows a custom one; with no root
     * module the custom text is empty.
     */
    private val iconText: String
        get() {
            if (!notifyIcon.hasCustomExpression) {
                return notifyIcon.expression
            }
            return rootModule?.getString("notify_icon_text") ?: ""
        }

    private val iconLineSpacing: Float
        get() = rootModule?.getFloat("notify_icon_line_spacing") ?: 0.toFloat()

    private val iconPadding: Float
        get() = rootModule?.getFloat("notify_icon_pad") ?: 0.toFloat()

    /**
     * The default typeface is used when the font setting is empty or the resource loader returns
     * none.
     */
    private val iconTypeface: Typeface
        get() {
            if (!notifyIcon.hasCustomTypeface) {
                return notifyIcon.getTypeface(context)
            }
            val notifyIconFont = rootModule?.getString("notify_icon_font")
                ?: ""
            return if (hasText(notifyIconFont)) {
                getEnvironment()?.getTypeface(KFile.KFileBuilder(notifyIconFont).build()) ?: Typeface.DEFAULT
            } else Typeface.DEFAULT
        }

    /**
     * Controls the render width and height and whether the drawing goes into custom views or the
     * large icon.
     */
    private val notifyStyle: NotifyStyle
        get() = rootModule?.getEnum(NotifyStyle::class.java, "notify_style")
            ?: NotifyStyle.FULL_NORMAL

    private val rootModule: RootLayerModule?
        get() = preset?.rootModule

    /**
     * Zero, which is transparent in ARGB, when no preset is loaded.
     */
    private val backgroundColor: Int
        get() = rootModule?.backgroundColor ?: 0

    val isEnabled: Boolean
        get() = enabled

    val hasPreset: Boolean
        get() = preset != null

    /**
     * The icon builder and the notification builder must exist before buildCourtesyNotification
     * runs, since it builds through notificationBuilder. On Android O and later the channel must
     * be non-null because its id is passed to the builder.
     */
    init {

        this.channel = channel
        this.iconBuilder = NotifyIconBuilder(this)

        if (AppUtils.isSdkAtLeast(Build.VERSION_CODES.O)) {
            this.notificationBuilder = Notification.Builder(
                this.context,
                channel!!.id
            )
        } else {
            this.notificationBuilder = Notification.Builder(this.context)
        }

        this.notification = buildCourtesyNotification()
        this.kContext.setPackId(notificationId)
    }

    /**
     * PRESET_NONE when no preset is loaded.
     */
    val updateFlags: UpdateFlags
        get() = preset?.updateFlags ?: UpdateFlags.PRESET_NONE

    /**
     * A failed archive preload is only logged, and loading carries on. The preset reads its
     * configuration from the stream that AppPrefs opens for this render state.
     */
    @WorkerThread
    fun loadPreset(presetId: String?) {
        AppLog.i(this.typeName, "Loading preset: $presetId")
        val ctx: Context = context
        val loader = ResourceLoader.Builder(ctx, kContext.configItem).withPath(presetId).build()
        val `is` = AppPrefs.getInstance(context).openConfigInput(kContext)

        val archive = loader.defaultFileRef
        // Preloading is skipped when there is no default archive or its name is empty.
        if (archive != null && archive.archive.length > 0) {
            try {
                KFileCache.get(ctx).preload(ctx, archive)
            } catch (e: IOException) {
                AppLog.warningWithThrowable(
                    this.typeName,
                    "Unable to preload archive: $archive",
                    e
                )
            }

        }
        presetLoader = loader
        preset = Preset(this, `is`)
        rootModule?.setPresetStyle(PresetStyle.NOTIFICATION)

        val point = DisplayUtils.getScreenPoint(context, true)

        // Get preset dimensions
        kContext.setWidth(notifyStyle.getWidth(point.x))
        kContext.setHeight(notifyStyle.height)
        // The touch areas belong to the new module tree, so they are rebuilt here.
        rebuildTouchCache(rootModule)
        pendingFlags.addFlags(Long.MIN_VALUE)
    }

    /**
     * Queues the visibility flags only on a real change, so setting the same value twice does not
     * trigger a redraw.
     */
    fun setEnabled(enabled: Boolean) {
        if (this.enabled != enabled) {
            AppLog.i(this.typeName, "Notification $notificationId enabled -> $enabled")
            this.enabled = enabled
            pendingFlags.addAll(UpdateFlags.PRESET_VISIBILITY)
        }
    }

    /**
     * Returns null when render finds nothing to redraw, so the caller keeps the previous
     * notification. With no preset it returns the stored courtesy notification unchanged.
     */
    @WorkerThread
    fun update(updatedFlags: UpdateFlags): Notification? {
        updateTime = DateTime()
        pendingFlags.addAll(updatedFlags)

        if (hasPreset) {
            if (!render()) {
                return null
            }

            // Style and colour are cleared, and the drawing goes in as either the custom views or
            // the large icon, depending on the notify style.
            notification =
                notificationBuilder
                    .setVisibility(Notification.VISIBILITY_SECRET)
                    .setContentTitle(System.currentTimeMillis().toString())
                    .setContentText(System.currentTimeMillis().toString())
                    .setColor(0)
                    .withColorized(false)
                    .setSmallIcon(smallIcon!!)
                    .setLargeIcon(largeIconCustomization)
                    .withCustomViews(contentViewsCustomization)
                    .setCategory(Notification.CATEGORY_SERVICE)
                    .setStyle(null)
                    .build()
        }

        return notification
    }

    /**
     * For example, density 2.0, 10 dp and scale 1.5 give 30.
     */
    override fun adjustForScreen(dp: Double): Double = context.resources.displayMetrics.density * dp * kContext.scale

    override fun getModule(id: String?): RenderModule? {
        return if (id == null) {
            rootModule
        } else rootModule?.findModuleById(id)
    }

    override fun getGlobals(): GlobalsContext? {
        return null
    }

    /**
     * The broker is cast to LocationBroker and asked for the location at index 0.
     */
    override fun getLocation(): LocationData {
        val locationBroker = getBroker(BrokerType.LOCATION) as LocationBroker
        return locationBroker.getLocation(0)
    }

    /**
     * Reports 1 whatever the device, while adjustForScreen multiplies by the device density
     * itself.
     */
    override fun getDensity(): Float = 1f

    override fun isQueueing(): Boolean = false

    override fun getEnvironment(): ResourceLoader? {
        return presetLoader
    }

    override fun getBroker(type: BrokerType?): BaseBroker {
        return BrokerManager.getInstance(context).getService(type)
    }

    /**
     * Does nothing when no preset is loaded.
     */
    override fun reset() {
        if (rootModule != null) {
            rootModule!!.reset()
        }
    }

    override fun getRenderState(): KContext.RenderState {
        return kContext
    }

    override fun getNow(): DateTime {
        return updateTime
    }

    fun getNotification(): Notification {
        return notification
    }

    /**
     * NEW_TASK is needed because the activity is started from outside any activity, and the
     * notification id lets the click handler know which notification was tapped.
     */
    override fun createClickIntent(moduleId: String, forceEditor: Boolean): Intent =
        Intent(context, NotifyClickActivity::class.java).apply {
            putExtra(NotifyClickActivity.MODULE_ID_EXTRA, moduleId)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            putExtra("org.lansaza.extra.notificationId", notificationId)
        }

    /**
     * The inverse of contentViewsCustomization: the bitmap goes here only for styles without a
     * content view.
     */
    private val largeIconCustomization: Bitmap?
        get() {
            return if (notifyStyle.hasContentView) {
                null
            } else contentBitmap
        }

    private val settingsIntent: Intent
        get() = Intent("org.lansaza.APP_SETTINGS")
            .putExtra("org.lansaza.extra.settings.NOTIFICATION", true)
            .setPackage(context.packageName)

    /**
     * Uses the quick-view action on Android N and later and a plain view action before that.
     */
    private val infoIntent: Intent
        get() {
            val intent = Intent(
                if (AppUtils.isSdkAtLeast(Build.VERSION_CODES.N))
                    Intent.ACTION_QUICK_VIEW
                else Intent.ACTION_VIEW
            )
            intent.data = Uri.parse("https://app.example/notification")
            return intent
        }

    /**
     * When an editor is available the text and tap target lead to customizing; otherwise they lead
     * to the remove setting in app settings.
     */
    private fun buildCourtesyNotification(): Notification {
        val description = context.getString(
            if (BuildEnv.hasEditor())
                R.string.notification_courtesy_description
            else R.string.notification_courtesy_remove
        )
        val launchIntent =
            if (BuildEnv.hasEditor())
                editorIntent.createActivityPendingIntent(context)
            else
                settingsIntent.createActivityPendingIntent(context)
        return notificationBuilder
            .setVisibility(Notification.VISIBILITY_SECRET)
            .setContentTitle(context.getString(R.string.notification_courtesy_title))
            .setContentText(description)
            .setContentIntent(launchIntent)
            .setStyle(Notification.BigTextStyle().bigText(description))
            .setSmallIcon(Icon.createWithResource(context, R.drawable.ic_logo))
            .setCategory(Notification.CATEGORY_SERVICE)
            .withCustomViews(null)
            .withActions(actions)
            .build()
    }

    /**
     * Bitmap.createBitmap rejects zero sizes, so a render state of 0 by 0 gives a 1 by 1 bitmap.
     */
    private fun createBlankBitmap(): Bitmap {
        val w = kContext.getWidth().coerceAtLeast(1)
        val h = kContext.getHeight().coerceAtLeast(1)
        return Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
    }

    /**
     * Requires a loaded preset and returns false when nothing was redrawn. markChanges runs first
     * so flags raised by elapsed time are in pendingFlags before the skip check.
     */
    private fun render(): Boolean {
        val preset = this.preset!!

        pendingFlags.markChanges(context, preset.updateFlags, updateTime, startTime)

        val isSizeMatching = isSizeMatching(contentBitmap, kContext.getWidth(), kContext.getHeight())

        // Nothing to redraw
        if (contentViews != null
            && smallIcon != null
            && isSizeMatching
            && !preset.updateFlags.matches(pendingFlags)
        ) {
            // Skips only when views and icon both exist, the bitmap size is unchanged and no
            // pending flag matches what the preset listens to.
            return false
        }

        // A fresh bitmap is made only when the size changed; otherwise the old one is drawn over.
        val bitmap = if (!isSizeMatching) {
            createBlankBitmap()
        } else contentBitmap!!

        val root = preset.rootModule
        // A copy is taken so that only the flags handed to root.update are removed afterwards, and
        // any flag added to pendingFlags in the meantime stays pending.
        val updateFlags = UpdateFlags().addAll(pendingFlags)
        root.update(updateFlags)
        pendingFlags.removeAll(updateFlags)

        // The reused bitmap still holds the last frame, so it is cleared to the background colour
        // first.
        bitmap.eraseColor(backgroundColor)
        root.drawContent(Canvas(bitmap))
        val views = updateRemoteViews(bitmap, backgroundColor)
        // Touch areas are bound after the views exist, because they are attached to them.
        bindTouchAreas(rootModule, views)

        // The icon gets the same flags as the content, so both reflect the same changes.
        updateIcon(updateFlags)

        contentBitmap = bitmap
        contentViews = views

        return true
    }

    /**
     * The icon bitmap is reallocated only on a size mismatch, and smallIcon is replaced only when
     * the builder reports it drew.
     */
    private fun updateIcon(updateFlags: UpdateFlags) {

        if (!isSizeMatching(iconBitmap, iconSize, iconSize)) {
            iconBitmap = Bitmap.createBitmap(iconSize, iconSize, Bitmap.Config.ARGB_8888)
        }

        if (iconBuilder
                .withIcon(notifyIcon)
                .withUpdateFlags(updateFlags)
                .withTypeface(iconTypeface)
                .withExpression(iconText)
                .withPadding(iconPadding)
                .withTextY(iconLineSpacing)
                .draw(iconBitmap!!)
        ) {
            smallIcon = Icon.createWithBitmap(iconBitmap)
        }
    }

    /**
     * True when AppPrefs holds stored configuration for this render state.
     */
    fun hasPendingRefresh(): Boolean {
        return AppPrefs.getInstance(context).getConfigSize(kContext) > 0
    }

    /**
     * Returns null when rendering throws or compression fails. With no usable content bitmap it
     * falls back to the logo resource. The name is space-padded to width 10, so id 7 gives
     * "preview_kntf_" followed by nine spaces and a 7.
     */
    fun writePreviewPng(): File? {
        val parent = context.cacheDir
        val filename = String.format("preview_kntf_%10d", notificationId)
        val imageFile = File(parent, filename)
        if (preset != null) {
            try {
                render()
            } catch (e: Exception) {
                AppLog.warning(this.typeName, "Unable to draw notification")
                DebugInfoCollector.reportException(context, e)
                return null
            }
        }

        // A recycled bitmap can no longer be compressed, so it counts as missing.
        val bitmap: Bitmap? = if (contentBitmap != null && !contentBitmap!!.isRecycled) {
            contentBitmap
        } else {
            BitmapFactory.decodeResource(context.resources, R.drawable.ic_logo)
        }

        try {
            // PNG is lossless, so the quality value of 70 has no effect.
            imageFile.outputStream().use { out ->
                bitmap!!.compress(Bitmap.CompressFormat.PNG, 70, out)
            }
        } catch (e: Exception) {
            AppLog.warning(this.typeName, "Unable to compress bitmap")
            return null
        }

        return imageFile

    }
}
