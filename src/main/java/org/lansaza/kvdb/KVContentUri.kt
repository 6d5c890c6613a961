/*
 * Builds the provider's content URI from the app's package name and holds the column keys used in
 * ContentValues.
 */
package org.lansaza.kvdb

import android.content.Context
import android.net.Uri

object KVContentUri {
    private const val AUTHORITY_SUFFIX = ".kvdb"
    private const val TABLE_NAME = "kv_entries"
    
    fun buildBaseUri(context: Context): Uri {
        val authority = context.packageName + AUTHORITY_SUFFIX
        return Uri.parse("content://$authority/$TABLE_NAME")
    }
    
    // Column names for ContentProvider
    const val MODULE_COLUMN = "module"
    const val NAME_COLUMN = "name"  
    const val VALUE_COLUMN = "value"
    const val TS_COLUMN = "ts"
    const val DAY_SINCE_EPOCH_COLUMN = "day_since_epoch"
}
