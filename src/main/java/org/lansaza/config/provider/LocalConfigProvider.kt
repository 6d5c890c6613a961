/*
 * Keeps a string-valued JSON config in memory and persists it to prefs.json in the app's private
 * "config" directory, while also serving arbitrary files from private directories by two-segment
 * URIs. An insert changes the in-memory JsonObject under a lock and pushes the changed key into a
 * subject. On an IO thread that subject backs up the current file, rewrites the whole config
 * through a temporary file, then broadcasts ACTION_CONF_CHANGED on the main thread. The companion
 * helpers build content URIs with the authority "<package>.config" and go through the
 * ContentResolver, except getConfigString, which reads the in-memory config directly once onCreate
 * has set instance in this process. The config is loaded lazily on first access, falling back to
 * the backup file when the main file cannot be parsed.
 */
package org.lansaza.config.provider

import android.content.ContentProvider
import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.UriMatcher
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.os.Process
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Predicate
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.Subject
import java.io.BufferedOutputStream
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStream
import org.apache.commons.lang3.StringUtils
import org.lansaza.lib.AppLog
import org.lansaza.lib.serialization.GsonProvider
import org.lansaza.lib.serialization.fromJsonOrNull
import org.lansaza.lib.serialization.fromJsonStrict
import org.lansaza.lib.serialization.toJson
import org.lansaza.lib.utils.DebugInfoCollector

class LocalConfigProvider : ContentProvider() {

    /**
     * Guards configJson: every read or change of it in this class, including serialization for the
     * disk write, happens inside synchronized(lock).
     */
    private val lock = Any()
    private val gson by lazy { GsonProvider.gson }
    /**
     * Loaded on first use rather than in onCreate, so the first query, insert or disk write pays
     * the cost of reading the file; it needs context, so it must not be touched before the
     * provider is attached.
     */
    private val configJson by lazy { loadConfigFile(context!!, configFile) }
    private val configFile by lazy {
        val dir = context!!.getDir(CONFIG_DIR, Context.MODE_PRIVATE)
        File(dir, PREFS_FILE_NAME)
    }
    /**
     * toSerialized lets several binder threads call onNext at once while the chain still sees the
     * keys one at a time.
     */
    private val changes: Subject<String> = io.reactivex.rxjava3.subjects.PublishSubject.create<String>().toSerialized()
    /**
     * Built when the provider is constructed. Each emitted key triggers a rewrite of the entire
     * config, not just that key.
     */
    private val subscription = changes
            .observeOn(Schedulers.io())
            .map { key ->
                getBackupFile(configFile).apply {
                    // The previous good file is copied to prefs.json.backup before being replaced,
                    // so loadConfigFile has something to fall back to if the new file cannot be
                    // parsed.
                    if (configFile.exists()) {
                        // Copy current config to backup file
                        configFile.copyTo(this, overwrite = true)
                    }
                }
                // Writing to prefs.json.tmp and renaming it over prefs.json means the main file is
                // swapped in one step instead of being left half written.
                File(configFile.absolutePath + ".tmp").apply {
                    // Serializing under the lock keeps an insert from changing the JsonObject
                    // while Gson walks it.
                    synchronized(lock) {
                        val json = gson.toJson(configJson)
                        writeText(json, Charsets.UTF_8)
                    }
                }.renameTo(configFile)
                return@map key
            }
            .retry(Predicate<Throwable> { error ->
                AppLog.warningWithThrowable(LOG_TAG, "Unable to write config to disk!!", error)
                DebugInfoCollector.recordExceptionWithMessage(context!!, error, "Unable to write config to disk!!")
                true
            })
            .observeOn(AndroidSchedulers.mainThread())
            .map { key ->
                val intent = Intent()
                intent.setPackage(context!!.packageName)
                intent.action = ACTION_CONF_CHANGED
                context!!.sendBroadcast(intent)
                return@map key
            }
            .subscribe({ key ->
                AppLog.infoArgs(LOG_TAG, "Config stored, key %s changed", key)
            }, Consumer { error ->
                AppLog.warningWithThrowable(LOG_TAG, "Unable to write config to disk!!", error)
                DebugInfoCollector.recordExceptionWithMessage(context!!, error, "Unable to write config to disk!!")
            })

    /**
     * Empty until onCreate registers the routes; before that every match returns NO_MATCH.
     */
    private val uriMatcher = UriMatcher(UriMatcher.NO_MATCH)

    /**
     * Routes for authority A: A/info gives the pid, A/config is the insert target, A/config/<key>
     * reads one key, A/dump lists all keys. Setting instance lets helpers in this process skip the
     * binder round trip.
     */
    override fun onCreate(): Boolean {
        val authority = buildAuthority(context!!)
        AppLog.info(LOG_TAG, "onCreate: ${configFile.absolutePath}")
        uriMatcher.addURI(authority, INFO_PATH, MATCH_PROCESS)
        uriMatcher.addURI(authority, String.format("%s", CONFIG_PATH), MATCH_CONFIG)
        uriMatcher.addURI(authority, String.format("%s/*", CONFIG_PATH), MATCH_CONFIG_KEY)
        uriMatcher.addURI(authority, DUMP_PATH, MATCH_DUMP)
        instance = this
        return true
    }

    /**
     * Only three routes produce a cursor. A bare config URI, an unknown URI, or a key that is
     * absent or JSON null returns null instead of an empty cursor.
     */
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor? {
        val matchCode = uriMatcher.match(uri)
        when (matchCode) {
            MATCH_CONFIG_KEY -> {
                // The key is trimmed, so a URI ending in "/config/%20a" reads key "a".
                val key = uri.lastPathSegment!!.trim()
                val value = synchronized(lock) { configJson.get(key)?.takeUnless { it is JsonNull }?.asString }
                if (value != null) {
                    val cursor = MatrixCursor(arrayOf("value"))
                    cursor.addRow(arrayOf<Any>(value))
                    return cursor
                }
            }
            MATCH_PROCESS -> {
                val cursor = MatrixCursor(arrayOf("pid"))
                cursor.addRow(arrayOf<Any>(Process.myPid()))
                return cursor
            }
            // Rows hold the JsonElement itself, so reading it back with getString gives its JSON
            // text: a stored "abc" comes out as "\"abc\"", quotes included.
            MATCH_DUMP -> {
                val cursor = MatrixCursor(arrayOf("key", "value"))
                synchronized(lock) {
                    configJson.keySet()?.forEach {
                        cursor.addRow(arrayOf(it, configJson.get(it) ?: ""))
                    }
                }
                return cursor
            }
        }
        return null
    }

    /**
     * Every URI reports application/json, including the pid and dump cursors and plain files.
     */
    override fun getType(uri: Uri): String {
        return "application/json"
    }

    /**
     * Only the bare config URI is accepted. Each key is compared and written under one lock hold,
     * so the old value used for the comparison is the one actually replaced. Change notification
     * and the disk write happen only when the string differs: writing "1" over "1" sends nothing.
     * The returned Uri is always null, and null contentValues throws.
     */
    override fun insert(uri: Uri, contentValues: ContentValues?): Uri? {
        if (uriMatcher.match(uri) == MATCH_CONFIG) {
            contentValues!!.keySet().forEach { key ->
                val value = contentValues.getAsString(key)
                val isEqual = synchronized(lock) {
                    val currentValue = configJson.get(key)?.takeUnless { it is JsonNull }?.asString
                    configJson.addProperty(key, value)
                    StringUtils.equals(value, currentValue)
                }
                if (!isEqual) {
                    // Observers registered on getConfigUri are told on the same URI the insert
                    // came in on.
                    context?.contentResolver?.notifyChange(uri, null)
                    changes.onNext(key)
                }
            }
        }
        return null
    }

    /**
     * Works on files, not config keys: a URI "dir/name" maps to name inside getDir(dir). For
     * example config/prefs.json removes the on-disk config but leaves the in-memory copy. Returns
     * 1 only when a file existed and was removed, otherwise 0, including when the path does not
     * have exactly two segments.
     */
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        try {
            val file = resolveFile(context!!, uri, false)
            if (file.exists() && file.delete()) {
                return 1
            }
        } catch (e: FileNotFoundException) {
            // Just return 0
        }

        return 0
    }

    /**
     * No rows are ever updated; config changes go through insert.
     */
    override fun update(uri: Uri, contentValues: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int {
        return 0
    }

    /**
     * file descriptor provider.
     */
    @Throws(FileNotFoundException::class)
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor? {
        // Only the exact mode "w" writes. Modes such as "rw" or "wt" fall to the read-only branch,
        // and a missing file then makes open throw FileNotFoundException.
        val write = "w" == mode
        val file = resolveFile(context!!, uri, write)
        return if (write)
            // Write mode truncates, so any earlier content is replaced, not appended to;
            // resolveFile has already created the parent directories and an empty file.
            ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_WRITE_ONLY or ParcelFileDescriptor.MODE_TRUNCATE)
        else
            ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
    }

    /**
     * Storage API for saving and retrieving config using the local provider
     */
    companion object {
        const val CONFIG_DIR = "config"
        const val CONFIG_PATH = "config"
        const val DUMP_PATH = "dump"
        const val INFO_PATH = "info"

        const val PREFS_FILE_NAME = "prefs.json"
        const val ACTION_CONF_CHANGED = "org.lansaza.actions.ACTION_CONF_CHANGED"
        /**
         * Holds the same value as CONFIG_DIR, so readConfigData and the provider's configFile
         * point at the same prefs.json.
         */
        private const val CONFIG_DIR_NAME = "config"

        /**
         * Codes returned by uriMatcher for the routes registered in onCreate.
         */
        private const val MATCH_PROCESS = 1
        private const val MATCH_CONFIG_KEY = 2
        private const val MATCH_CONFIG = 3
        private const val MATCH_DUMP = 4

        /**
         * Set by onCreate and never cleared; it stays null in any process where this provider was
         * not created.
         */
        private var instance: LocalConfigProvider? = null

        private val LOG_TAG = AppLog.tagFor(LocalConfigProvider::class.java)

        /**
         * Build the resource [Uri] for an element on the local provider
         */
        private fun buildUri(context: Context, dir: String, fileName: String): Uri {
            return Uri.Builder()
                    .scheme(ContentResolver.SCHEME_CONTENT)
                    .authority(buildAuthority(context))
                    .appendPath(dir)
                    .appendPath(fileName)
                    .build()
        }

        /**
         * Build AUTHORITY string for the local provider
         */
        private fun buildAuthority(context: Context): String {
            // For a package named com.example the authority is "com.example.config".
            return String.format("%s.%s", context.packageName, CONFIG_DIR)
        }

        /**
         * Resolve the [File] associated to the provided [Uri]
         */
        @Throws(FileNotFoundException::class)
        private fun resolveFile(context: Context, uri: Uri, canCreate: Boolean): File {
            // Expects exactly "<dir>/<name>". getDir creates the directory even on a read-only
            // lookup. IO errors are rethrown as FileNotFoundException because that is the
            // exception openFile declares.
            val parts = uri.pathSegments

            if (parts.size != 2) {
                throw FileNotFoundException("Wrong number of parameters")
            }

            val dir = context.getDir(parts[0], 0)
            val file = File(dir, parts[1])
            try {
                // Creation happens only for write opens, so reads and deletes of missing files
                // fail instead of leaving empty files behind.
                if (canCreate) {
                    if (file.parentFile?.exists()?.not() == true) {
                        file.parentFile?.mkdirs()
                    }
                }
                if (canCreate && !file.exists()) {
                    file.createNewFile()
                }
                return file
            } catch (e: IOException) {
                throw FileNotFoundException(e.message)
            }
        }

        /**
         * Read content from a local file found in [dirName] having the [fileName] using a [Context]
         */
        @JvmStatic
        fun readConfigFile(context: Context, dirName: String, fileName: String): String {
            // Reads through the provider's openFile. openInputStream already turns a missing file
            // into null, so a missing or empty file both return "", and the catch here only sees
            // errors raised while reading.
            try {
                openInputStream(context, dirName, fileName)?.bufferedReader(Charsets.UTF_8)?.use { reader ->
                    return reader.readText()
                } ?: return ""
            } catch (e: IOException) {
                AppLog.error(LOG_TAG, "Config read: $dirName/$fileName (${e.message})")
                // Missing files are logged but not recorded as exceptions.
                if ((e is FileNotFoundException).not()) {
                    DebugInfoCollector.recordException(context, RuntimeException("readConfig($dirName,$fileName)", e))
                }
            }
            return ""
        }

        /**
         * Get the last modification date ([Long]) for a local file found in [dirName] having the [fileName] using a [Context]
         */
        @JvmStatic
        fun getLastModified(context: Context, dirName: String, fileName: String): Long {
            // Resolves the file directly in the calling process without a provider call; -1 means
            // the file is missing or the name gave an invalid path.
            val uri = buildUri(context, dirName, fileName)
            try {
                val file = resolveFile(context, uri, false)
                if (file.exists()) {
                    return file.lastModified()
                }
            } catch (e: Exception) {
                // Just return -1
            }
            return -1
        }

        /**
         * Size in bytes of a local file found in [dirName] having the [fileName]; 0 when absent
         */
        @JvmStatic
        fun getFileSize(context: Context, dirName: String, fileName: String): Long {
            return try {
                // File.length is 0 for a missing file, so an absent file and an empty file both
                // give 0.
                resolveFile(context, buildUri(context, dirName, fileName), false).length()
            } catch (e: Exception) {
                0L
            }
        }

        /**
         * Open a [InputStream] for reading content from a local file found in [dirName]
         * having the [fileName] using a [Context]
         */
        @JvmStatic
        fun openInputStream(context: Context, dirName: String, fileName: String): InputStream? {
            try {
                val uri = buildUri(context, dirName, fileName)
                // Any IOException, including FileNotFoundException from openFile, becomes null.
                return context.contentResolver.openInputStream(uri)
            } catch (e: IOException) {
                return null
            }

        }

        /**
         * Write content to a local file found in [dir] having the [fileName] using a [Context]
         */
        private fun writeFileBytes(context: Context, dir: String, fileName: String, data: String): Boolean {
            try {
                // A null stream is turned into an IOException so it goes through the same log and
                // record path, and the result is false; true means the bytes were written and the
                // stream closed.
                openOutputStream(context, dir, fileName)?.let { stream ->
                    BufferedOutputStream(stream).apply {
                        write(data.toByteArray(Charsets.UTF_8))
                        close()
                    }
                    return true
                } ?: throw IOException("Cannot write: $fileName")
            } catch (e: IOException) {
                AppLog.errorWithThrowable(LOG_TAG, "Cache write failed: $dir/$fileName", e)
                DebugInfoCollector.recordException(context, RuntimeException("writeConfig($dir,$fileName)", e))
                return false
            }

        }

        /**
         * Open a [OutputStream] for writing content to a local file found in [dirName]
         * having the [fileName] using a [Context]
         */
        @JvmStatic
        fun openOutputStream(context: Context, dirName: String, fileName: String): OutputStream? {
            try {
                val uri = buildUri(context, dirName, fileName)
                // Mode "w" reaches the write branch of openFile, which creates the file if needed
                // and truncates it.
                return context.contentResolver.openOutputStream(uri, "w")
            } catch (e: IOException) {
                AppLog.errorWithThrowable(LOG_TAG, "Cache write failed: $dirName/$fileName", e)
                return null
            }

        }

        /**
         * Delete the file defined by [dirName] and [fileName] using a [Context]
         * @return The number of rows deleted, should be 1 if successful
         */
        @JvmStatic
        fun deleteConfigFile(context: Context, dirName: String, fileName: String): Int {
            val uri = buildUri(context, dirName, fileName)
            // Goes through the provider's delete, so the result is 1 or 0 as described there.
            return context.contentResolver.delete(uri, null, null)
        }

        /**
         * Read the current config encoded in JSON and saved in the preference file located in [CONFIG_DIR]
         * called [PREFS_FILE_NAME]
         *
         * @param blacklist (optional) A set of strings representing the keys that will be removed from the config.
         */
        fun readConfigData(context: Context, blacklist: Set<String> = emptySet()): String {
            return try {
                // Reads prefs.json straight from disk, bypassing the provider and its in-memory
                // copy. Because inserts are written asynchronously, the result can lag the latest
                // setConfigString calls.
                val file = File(context.getDir(CONFIG_DIR_NAME, Context.MODE_PRIVATE), PREFS_FILE_NAME)
                val jsonString = BufferedReader(InputStreamReader(FileInputStream(file), Charsets.UTF_8)).use { it.readText() }
                val jsonMap = jsonString.fromJsonOrNull(JsonObject::class.java)
                // Unparsable content gives "{}", the same as a missing file.
                return jsonMap?.let {
                    for (keyToRemove in blacklist) {
                        jsonMap.remove(keyToRemove)
                    }
                    jsonMap.toJson()
                } ?: "{}"
            } catch (e: Exception) {
                AppLog.warning(LOG_TAG, "Unable to read config: " + e.message)
                "{}"
            }
        }

        /**
         * Write the provided Json encoded data to preference file located in [CONFIG_DIR]
         * called [PREFS_FILE_NAME]
         *
         * @param replaceAll If true, values in [configData] overwrite the current ones, if false only keys missing from the current config are added.
         * @param blacklist (optional) A set of strings representing the keys that will be removed from the config.
         */
        fun writeConfigData(context: Context, configData: String, replaceAll: Boolean = false, blacklist: Set<String> = emptySet()) {
            try {
                // The current state is taken from disk with no blacklist, while the blacklist is
                // applied to the incoming data only.
                val currentJsonMapString = readConfigData(context)
                val currentJsonMap = currentJsonMapString.fromJsonOrNull(JsonObject::class.java)
                var newJsonMap = configData.fromJsonOrNull(JsonObject::class.java)

                newJsonMap?.let {
                    for (keyToRemove in blacklist) {
                        it.remove(keyToRemove)
                    }
                    // Example: with current {"a":"1"} and new {"a":"2","b":"3"}, replaceAll false
                    // drops "a" and only writes "b"; replaceAll true writes both. Keys on disk
                    // that are absent from configData are never removed.
                    if (replaceAll.not() && currentJsonMap != null) {
                        // Keep current values, drop every key that is already set
                        for (keyToRemove in currentJsonMap.keySet()) {
                            it.remove(keyToRemove)
                        }
                    }
                    // Merge new values
                    for (keyToPersist in it.keySet()) {
                        // A nested object value makes asString throw; the outer catch then stops
                        // the loop, leaving keys after it unwritten.
                        val currentValue = currentJsonMap?.get(keyToPersist)?.takeUnless { jsonElement -> jsonElement is JsonNull }?.asString
                        val newValue = it.get(keyToPersist)?.takeUnless { jsonElement -> jsonElement is JsonNull }?.asString
                        if (currentValue != newValue) {
                            // A JSON null new value reaches setConfigString as null and is stored
                            // as "".
                            setConfigString(context, keyToPersist, newValue)
                        }
                    }
                }
            } catch (e: Exception) {
                AppLog.warning(LOG_TAG, "Unable to write config: " + e.message)
            }
        }

        /**
         * Get a config value querying the [LocalConfigProvider]
         */
        @JvmStatic
        fun getConfigString(context: Context, key: String, defaultValue: String?): String? {
            // In the provider's own process the value comes from memory under the lock. A missing
            // key or JSON null gives defaultValue.
            instance?.let { localConfigProvider ->
                return synchronized(localConfigProvider.lock) {
                    localConfigProvider.configJson.get(key)
                            ?.takeUnless { it is JsonNull }
                            ?.asString
                } ?: defaultValue
            } ?: run {
                val uri = Uri.Builder()
                        .scheme(ContentResolver.SCHEME_CONTENT)
                        .authority(buildAuthority(context))
                        .appendPath(CONFIG_PATH)
                        .appendPath(key)
                        .build()

                try {
                    // The query returns null for an absent key, so use is skipped and defaultValue
                    // is returned; provider failures are logged, recorded, and also fall back to
                    // the default.
                    context.contentResolver.query(uri, null, null, null, null)?.use { cursor ->
                        if (cursor.count > 0) {
                            cursor.moveToFirst()
                            return cursor.getString(0)
                        }
                    }
                } catch (e: Exception) {
                    AppLog.warning(LOG_TAG, "Unable to query config provider: ${e.message}")
                    DebugInfoCollector.recordException(context, RuntimeException("getConfigString($key)", e))
                }

                return defaultValue
            }
        }

        /**
         * Set a config value querying the [LocalConfigProvider]
         */
        @JvmStatic
        fun setConfigString(context: Context, key: String, value: String?) {
            val uri = Uri.Builder()
                    .scheme(ContentResolver.SCHEME_CONTENT)
                    .authority(buildAuthority(context))
                    .appendPath(CONFIG_PATH)
                    .build()

            val contentValue = ContentValues()
            // Null is stored as "", so a cleared key later reads back as "" rather than as the
            // caller's default.
            contentValue.put(key, value ?: "")

            try {
                // Always goes through the ContentResolver, even in the provider's own process, so
                // the notification and disk write paths in insert always run.
                context.contentResolver.insert(uri, contentValue)
            } catch (e: Exception) {
                AppLog.warning(LOG_TAG, "Unable to query internal cache provider: ${e.message}")
                DebugInfoCollector.recordException(context, RuntimeException("setConfigString($key,${value})", e))
            }

        }

        /**
         * Query the [LocalConfigProvider] for information
         */
        fun queryInfo(context: Context): ProcessInfo? {
            val uri = Uri.Builder()
                    .scheme(ContentResolver.SCHEME_CONTENT)
                    .authority(buildAuthority(context))
                    .appendPath(INFO_PATH)
                    .build()

            try {
                // The cursor's single column is the pid of the process hosting the provider; null
                // means the query failed or returned nothing.
                context.contentResolver.query(uri, null, null, null, null)?.use { cursor ->
                    if (cursor.count > 0) {
                        cursor.moveToFirst()
                        return ProcessInfo(cursor)
                    }
                }
            } catch (e: Exception) {
                AppLog.warning(LOG_TAG, "Unable to query config provider: ${e.message}")
            }

            return null
        }

        /**
         * Get the [Uri] for the config access
         */
        @JvmStatic
        fun getConfigUri(context: Context): Uri {
            // This is the URI that insert passes to notifyChange, so content observers registered
            // here hear about changed keys.
            return Uri.Builder()
                    .scheme(ContentResolver.SCHEME_CONTENT)
                    .authority(buildAuthority(context))
                    .appendPath(CONFIG_PATH)
                    .build()

        }

        /**
         * Load a configuration file
         */
        private fun loadConfigFile(context: Context, file: File): JsonObject {
            // Order: main file, then the backup only if the main file exists but fails to parse,
            // then an empty object. When prefs.json is missing the backup is not consulted.
            var config: JsonObject
            AppLog.info(LOG_TAG, "Reloading configuration from disk")
            if (file.exists()) {
                config = try {
                    parseConfigFile(file)
                } catch (e: Exception) {
                    AppLog.errorWithThrowable(LOG_TAG, "Unable to read config, trying backup", e)
                    DebugInfoCollector.recordExceptionWithMessage(context, e, "Unable to read config, trying backup")

                    val backupFile = getBackupFile(file)
                    if (backupFile.exists()) {
                        try {
                            parseConfigFile(backupFile)
                        } catch (e: Exception) {
                            AppLog.errorWithThrowable(LOG_TAG, "Unable to read backup!", e)
                            DebugInfoCollector.recordExceptionWithMessage(context, e, "Unable to read backup!")
                            JsonObject()
                        }
                    } else {
                        AppLog.info(LOG_TAG, "No backup on disk, creating from scratch")
                        JsonObject()
                    }
                }
            } else {
                AppLog.info(LOG_TAG, "No configuration on disk, creating from scratch")
                config = JsonObject()
            }

            return config
        }

        /**
         * Parse a configuration file
         */
        @Throws(IllegalArgumentException::class, JsonParseException::class)
        private fun parseConfigFile(file: File): JsonObject {
            val data: String = file.readText(Charsets.UTF_8)
            // A null parse result becomes an IllegalArgumentException, so loadConfigFile treats it
            // like corrupt JSON and tries the backup.
            return data.fromJsonStrict(JsonObject::class.java)
                    ?: throw IllegalArgumentException("Config has been read but still null, data was: '$data'")
        }

        /**
         * Utility method to get backup file
         */
        fun getBackupFile(configFile: File): File {
            // For example, ".../prefs.json" maps to ".../prefs.json.backup"; the writer in
            // subscription refreshes this copy before each write.
            return File(configFile.absolutePath + ".backup")
        }

        /**
         * Reads column 0 of the cursor's current row, so the cursor must already be positioned, as
         * queryInfo does with moveToFirst.
         */
        class ProcessInfo(c: Cursor) {
            val pid: Int

            init {
                pid = c.getInt(0)
            }
        }
    }

}
