/*
 * Glide cache key that identifies a load by its uri's string form.
 */
package org.lansaza.lib.loader.glide

import android.net.Uri
import com.bumptech.glide.load.Key
import java.security.MessageDigest

internal class UriCacheKey(private val uri: Uri) : Key {

    override fun toString() = uri.toString()

    /**
     * Equality compares string forms, so two keys built from uris with the same text are equal.
     */
    override fun equals(other: Any?): Boolean = other?.toString() == toString()

    override fun hashCode(): Int = uri.hashCode()

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // The disk cache digest is fed the uri text encoded in Glide's Key charset.
        messageDigest.update(this.toString().toByteArray(Key.CHARSET))
    }
}
