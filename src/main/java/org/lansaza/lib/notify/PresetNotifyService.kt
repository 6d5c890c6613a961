package org.lansaza.lib.notify

import org.lansaza.lib.UpdateFlags

/**
 * The notification service the app starts with [NotifyService.start]: it keeps the notification
 * preset up to date whenever the settings show it.
 */
class PresetNotifyService : NotifyService() {
    override fun getServiceClass(): Class<out NotifyService> = PresetNotifyService::class.java

    override fun shouldUpdate(): Boolean = true

    override fun performUpdate(flags: UpdateFlags) {
    }

    override fun onGlobalChanged(name: String, value: Any) {
        onUpdate(UpdateFlags.GLOBAL)
    }

    override fun onReloadRequested() {
        NotifyPresenter.get(this).loadArchive()
    }
}
