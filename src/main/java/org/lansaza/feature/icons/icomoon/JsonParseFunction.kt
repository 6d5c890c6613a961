/*
 * Wraps IcomoonFontSource.mergeIconIndexCallback as a Function2 of Uri and JsonReader, forwarding
 * the stored loader and holder on every call.
 */
package org.lansaza.feature.icons.icomoon

import android.net.Uri
import com.google.gson.stream.JsonReader
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.Ref

class JsonParseFunction(
    @JvmField val loader: IcomoonFontSource,
    @JvmField val holder: Ref.ObjectRef<Any?>
) : Function2<Uri, JsonReader, Any?> {
    override fun invoke(uri: Uri, reader: JsonReader): Any? {
        return IcomoonFontSource.mergeIconIndexCallback(loader, holder, uri, reader)
    }
}
