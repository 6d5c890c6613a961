/*
 * Turns app and system broadcasts into editor refreshes. register attaches one receiver to three
 * filters: the app's own refresh and SD-content actions, package install and change broadcasts,
 * and media mounts. onReceive routes by action. A refresh action publishes update flags to the
 * shared ContentLoader. Media, SD-content and package actions call the RefreshListener given at
 * construction, and package actions first hand the package uri to PackageUtils.
 */
package org.lansaza.lib.editor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import org.lansaza.lib.AppLog;
import org.lansaza.lib.ContentLoader;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.utils.PackageUtils;

public class EditorRefreshReceiver extends BroadcastReceiver {

    private static final String LOG_TAG = AppLog.tagFor(EditorRefreshReceiver.class);
    private final RefreshListener listener;

    public EditorRefreshReceiver(@NonNull RefreshListener listener) {
        this.listener = listener;
    }

    public void register(@NonNull Context context) {
        final IntentFilter filter = new IntentFilter();
        filter.addAction("org.lansaza.actions.REFRESH");
        filter.addAction("org.lansaza.action.SD_CONTENT_CHANGED");
        // Package broadcasts carry a "package:" uri, which only a filter with that data scheme
        // matches
        final IntentFilter packageFilter = new IntentFilter();
        packageFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        packageFilter.addDataScheme("package");
        // Same for the media broadcast and its "file:" uri
        final IntentFilter mediaFilter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
        mediaFilter.addDataScheme("file");
        // Registered as not exported, so the custom actions are accepted only from this app.
        ContextCompat.registerReceiver(context, this, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(context, this, packageFilter, ContextCompat.RECEIVER_EXPORTED);
        ContextCompat.registerReceiver(context, this, mediaFilter, ContextCompat.RECEIVER_EXPORTED);
    }

    /**
     * One call removes the registrations of all three filters, since they share this receiver
     * object; calling it on a receiver that is not registered throws IllegalArgumentException.
     */
    public void unregister(@NonNull Context context) {
        context.unregisterReceiver(this);
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        final String tag = intent.getStringExtra("org.lansaza.extra.UPDATE_TAG");
        // The refresh action is matched ignoring case, unlike the others. Without the flags extra
        // an empty UpdateFlags is published; with it, the extra's long value is added first.
        if ("org.lansaza.actions.REFRESH".equalsIgnoreCase(action)) {
            UpdateFlags flags = new UpdateFlags();
            if (intent.hasExtra("org.lansaza.extra.UPDATE_FLAGS")) {
                flags.addFlags(intent.getLongExtra("org.lansaza.extra.UPDATE_FLAGS", 0));
            }
            ContentLoader.getInstance().publishUpdate(flags);
        }
        if (Intent.ACTION_MEDIA_MOUNTED.equals(action)
                || "org.lansaza.action.SD_CONTENT_CHANGED".equals(action)) {
            listener.refresh();
        }
        if (Intent.ACTION_PACKAGE_REPLACED.equals(action)
                || Intent.ACTION_PACKAGE_CHANGED.equals(action)
                || Intent.ACTION_PACKAGE_ADDED.equals(action)) {
            PackageUtils.onPackageChanged(intent.getDataString());
            listener.refresh();
        }
    }
}
