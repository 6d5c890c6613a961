/*
 * Looks up the application icon of the package named in a resource reference and hands it to
 * Glide's callback. Any exception, such as an unknown package, is reported as a load failure
 * instead.
 */
package org.lansaza.lib.loader.glide

import android.content.Context
import android.graphics.drawable.Drawable
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.data.DataFetcher
import org.lansaza.lib.loader.data.ResourceRef

/**
 * Implementation of a Glide [DataFetcher] that loads the application icon for a given package.
 */
internal class ResIconDrawableFetcher(
    private val context: Context,
    private val resourceUri: ResourceRef,
) : DataFetcher<Drawable> {

    override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in Drawable>) {
        try {
            // getApplicationIcon throws NameNotFoundException for a package that is not installed,
            // and the catch turns that into onLoadFailed.
            val icon = context.packageManager.getApplicationIcon(resourceUri.packageName)
            callback.onDataReady(icon)
        } catch (e: Exception) {
            callback.onLoadFailed(e)
        }
    }

    /**
     * The icon lookup holds nothing open, so there is nothing to release here or to stop in
     * cancel.
     */
    override fun cleanup() {
        // Nothing to do here
    }

    override fun getDataClass() = Drawable::class.java

    override fun getDataSource() = DataSource.LOCAL

    override fun cancel() {
        // Nothing
    }
}
