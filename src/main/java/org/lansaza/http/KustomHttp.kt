/*
 * Wraps OkHttp so callers get a configured request for one url: a ConfigBuilder gathers the url,
 * headers, timeouts and cache options, and build() turns them into an instance. Each newCall or
 * execute builds a fresh request and a fresh client derived from the one HttpClientModule
 * provides. fetchBody runs execute and reads the body through readBody. parseJsonObject and
 * parseAs feed that body to a shared lenient Gson. Every failure along the way is logged and
 * becomes null rather than an exception.
 */
package org.lansaza.http

import android.content.Context
import android.net.TrafficStats
import android.net.Uri
import android.os.Build
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import okhttp3.CacheControl
import okhttp3.Call
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.lansaza.config.LocaleConfig
import org.lansaza.app.BuildConfig
import org.lansaza.config.BuildEnv
import org.lansaza.config.DeviceConfig
import org.lansaza.lib.AppLog
import org.lansaza.lib.extensions.logTag
import org.lansaza.lib.extensions.getMajorVersion
import org.lansaza.lib.extensions.getVersionName
import java.io.IOException
import java.util.Locale
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern

/**
 * Wrapper for httpClient library
 */
class KustomHttp private constructor(builder: Companion.ConfigBuilder) {
    private val context: Context = builder.context
    private val url = if (builder.urlEncoded) builder.url else normalizeUrl(builder.url)
    /**
     * An empty or null logUri falls back to the url, so what gets logged is never blank.
     */
    private val logUri: String? = if (builder.logUri.isNullOrEmpty()) url else builder.logUri
    private val noCache = builder.noCache
    private val acceptLanguage = builder.acceptLanguage
    private val connectTimeout = builder.connectTimeout
    private val verbose = builder.verbose
    private val readTimeout = builder.readTimeout
    private val minFreshMinutes = builder.minFreshMinutes
    private val maxAgeMinutes = builder.maxAgeMinutes
    /**
     * The user agent is built once here, not on every request.
     */
    private val userAgent = if (builder.useDefaultUserAgent) defaultUserAgent(context) else null
    private val headers: HashMap<String, String> = builder.headers

    /**
     * A new client is derived on every call from the provided client, with the per-instance
     * timeouts, logging and cache rules layered on top.
     */
    private fun buildClient(): OkHttpClient {
        val builder = HttpClientModule.provideClient(context).newBuilder()
            .followRedirects(true)
            .followSslRedirects(true)

        // Debug builds always log the full url
        val logUrl = if (BuildEnv.isDebugBuild() || logUri == null) url else logUri

        // Added as an application interceptor, so it logs once per call and sees the final
        // response, including ones served from cache.
        builder.addInterceptor(LoggingInterceptor(logUrl))

        if (verbose) {
            HttpClientModule.addVerboseLogging(builder)
        }
        // Zero keeps the provided client's timeout; the builder's defaults are 5 seconds to
        // connect and 20 to read.
        if (connectTimeout != 0) {
            builder.connectTimeout(connectTimeout.toLong(), TimeUnit.SECONDS)
        }
        if (readTimeout != 0) {
            builder.readTimeout(readTimeout.toLong(), TimeUnit.SECONDS)
        }
        // Added as a network interceptor so it rewrites the server's response headers before the
        // cache stores them; it is skipped when both values are zero.
        if (minFreshMinutes != 0 || maxAgeMinutes != 0) {
            builder.addNetworkInterceptor(CacheControlInterceptor(minFreshMinutes, maxAgeMinutes))
        }

        return builder.build()
    }

    private fun buildRequest(onRequestBuilder: ((Request.Builder) -> Unit)? = null): Request {
        val requestBuilder = Request.Builder().url(url)

        // An empty user agent is not sent.
        if (userAgent != null && userAgent.isNotEmpty()) {
            requestBuilder.addHeader("User-Agent", userAgent)
        }

        // FORCE_NETWORK makes OkHttp bypass its own cache, and the extra headers ask servers and
        // proxies not to cache either.
        if (noCache) {
            requestBuilder.cacheControl(CacheControl.FORCE_NETWORK)
            requestBuilder.addHeader("Cache-Control", "no-cache, no-store, must-revalidate")
            requestBuilder.addHeader("Pragma", "no-cache")
            requestBuilder.addHeader("Expires", "0")
        }

        // English is always the fallback: "de" gives "de, en", while "en" or an empty code gives
        // just "en".
        requestBuilder.addHeader("Accept-Language",
            if (acceptLanguage.isNotEmpty() && acceptLanguage != "en") "$acceptLanguage, en" else "en")

        // These headers use addHeader, so a name already added above, such as User-Agent, is sent
        // twice rather than replaced.
        for (key in headers.keys) {
            requestBuilder.addHeader(key, headers[key]!!)
        }

        // The caller's callback runs last, so it sees and can change everything set above.
        onRequestBuilder?.invoke(requestBuilder)

        return requestBuilder.build()
    }

    /** Creates a new Call to fetch this url
     * @param onRequestBuilder optional callback to customize the request
     * @return a new call
     */
    fun newCall(onRequestBuilder: ((Request.Builder) -> Unit)? = null): Call {
        // The call is only created here; the caller decides whether to execute or enqueue it.
        val request = buildRequest(onRequestBuilder)
        return buildClient().newCall(request)
    }

    /** Fetches the url as String and parse it as a JsonObject
     * @return JsonObject on success, otherwise null
     */
    fun parseJsonObject(): JsonObject? {
        // Returns null when the fetch fails, the body is empty, or Gson throws.
        fetchBody()?.let { body ->
            if (body.isNotEmpty()) {
                try {
                    return gson.fromJson(body, JsonObject::class.java)
                } catch (e: Exception) {
                    AppLog.warning(logTag, e.message + "(" + logUri + ")")
                }
            }
        }

        return null
    }

    /**
     * An aux function for parsing url body into an instance of [clazz] using gson
     */
    fun <T> parseAs(clazz: Class<T>): T? {
        // Same flow as parseJsonObject, but the body is mapped onto the given class.
        fetchBody()?.let { body ->
            if (body.isNotEmpty()) {
                try {
                    return gson.fromJson(body, clazz)
                } catch (e: Exception) {
                    AppLog.warning(logTag, e.message + "(" + logUri + ")")
                }
            }
        }

        return null
    }


    /** Executes a request to fetch this url
     * @return response
     */
    fun execute(onRequestBuilder: ((Request.Builder) -> Unit)? = null): Response? {
        val request = buildRequest(onRequestBuilder)
        val client = buildClient()

        // Debug builds tag the thread's network traffic with the thread id, cut to an Int.
        if (BuildEnv.isDebugBuild()) {
            TrafficStats.setThreadStatsTag(Thread.currentThread().id.toInt())
        }

        // Non-2xx responses are still returned here; only thrown exceptions are logged and turned
        // into null.
        try {
            return client.newCall(request).execute()
        } catch (e: Exception) {
            AppLog.warningWithThrowable(logTag, "Unable to get response from " + logUri, e)
        }

        return null
    }

    /** Fetches this url and return the body as string
     * @return the body of this url
     */
    fun fetchBody(): String? {
        // readBody closes the response and rejects unsuccessful codes.
        execute()?.let {
            return it.readBody(logUri)
        }
        return null
    }

    companion object {
        /**
         * These characters are left unescaped when the path is encoded; keeping "%" means
         * sequences that are already escaped stay as they are.
         */
        private const val URL_SAFE_CHARS = "@#&=*+-_.,:!?()/~'%"
        /**
         * Group 1 is the scheme, group 2 the host and group 3 everything after the first slash. A
         * url with no slash after the host does not match and is returned unchanged.
         */
        private val URL_PATTERN = Pattern.compile("(.*)://+([^/]*)/(.*)")
        /**
         * Created on first use and shared by all instances; being lenient, it accepts slightly
         * malformed JSON.
         */
        private val gson: Gson by lazy { GsonBuilder().setLenient().create() }

        /**
         * Builds a user agent of the form "FLAVOR/versionName (Android release; model; brand
         * device; language)".
         */
        private fun defaultUserAgent(context: Context): String = String.format(
            Locale.US,
            "%s/%s (Android %s; %s; %s %s; %s)",
            BuildConfig.FLAVOR_env.uppercase(Locale.ROOT),
            context.getVersionName(),
            Build.VERSION.RELEASE,
            Build.MODEL,
            Build.BRAND,
            Build.DEVICE,
            Locale.getDefault().language
        )

        /** Creates an instance sending the api key, the session and the app version as headers
         * @param context an instance of [Context]
         * @param url the desired url we wish to query
         * @param apiKey the api key sent with the request
         * @param onConfigBuilder optional callback for additional parameters
         * @return a KustomHttp instance configured with the details passed in.
         */
        @JvmStatic
        @JvmOverloads
        fun createWithApiKey(
            context: Context,
            url: String,
            apiKey: String,
            onConfigBuilder: ((ConfigBuilder) -> Unit)? = null
        ): KustomHttp {
            // The session header carries the device guid, which is created on first use if it is
            // missing.
            val builder = ConfigBuilder(context, url)
            builder.useDefaultUserAgent = true
            builder.addHeader("x-kustom-session", DeviceConfig.getInstance(context).getOrCreateGuid())
            builder.addHeader("x-kustom-key", apiKey)
            builder.addHeader("x-kustom-version-code", context.getMajorVersion().toString())
            builder.addHeader("x-kustom-version-name", context.getVersionName())

            // The callback runs after the default headers are set, so it can overwrite any of
            // them.
            onConfigBuilder?.invoke(builder)

            return builder.build()
        }

        /** Create a KustomHttp instance from the given context and url.
         * @param context an instance of context
         * @param url a url to call
         * @param onConfigBuilder optional callback for additional parameters
         * @return a KustomHttp instance configured with the details passed in
         */
        @JvmStatic
        @JvmOverloads
        fun createForUrl(
            context: Context,
            url: String,
            onConfigBuilder: ((ConfigBuilder) -> Unit)? = null
        ): KustomHttp {

            val builder = ConfigBuilder(context, url)

            onConfigBuilder?.invoke(builder)

            return builder.build()
        }

        @JvmStatic
        fun normalizeUrl(uri: String): String {
            // Only the path and query are encoded; the scheme and host are copied as they are.
            val matcher = URL_PATTERN.matcher(uri)
            if (matcher.find()) {
                val groupCount = matcher.groupCount()
                return (matcher.group(1) ?: "https") +
                        "://" + matcher.group(2) + "/" +
                        if (groupCount > 2) Uri.encode(matcher.group(3), URL_SAFE_CHARS) else ""
            }
            return uri
        }

        /**
         * Holds mutable settings until build(). The headers map is passed to the instance by
         * reference, so headers added after build() still reach later requests.
         */
        class ConfigBuilder(val context: Context, val url: String) {
            var noCache: Boolean = false
            var urlEncoded: Boolean = false
            /**
             * Defaults to the app's configured language code.
             */
            var acceptLanguage: String = LocaleConfig.getInstance(context).languageCode
            val headers: HashMap<String, String> = HashMap()
            var useDefaultUserAgent: Boolean = false
            var logUri: String? = null
            var minFreshMinutes: Int = 0
            var maxAgeMinutes: Int = 0
            /**
             * Both timeouts are in seconds.
             */
            var connectTimeout: Int = 5
            var readTimeout: Int = 20
            var verbose: Boolean = false

            fun addHeader(name: String, value: String) {
                headers.put(name, value)
            }

            fun build(): KustomHttp = KustomHttp(this)

        }

        /**
         * Overrides the cache lifetime the server sends. For example, minFresh 5 and maxAge 60
         * replace the server's Cache-Control with "min-fresh=300" plus a second "max-age=3600".
         */
        private class CacheControlInterceptor constructor(minFreshMinutes: Int, maxAgeMinutes: Int) : Interceptor {
            private val maxAgeSeconds = TimeUnit.SECONDS.convert(maxAgeMinutes.toLong(), TimeUnit.MINUTES)
            private val minFreshSeconds = TimeUnit.SECONDS.convert(minFreshMinutes.toLong(), TimeUnit.MINUTES)

            @Throws(IOException::class)
            override fun intercept(chain: Interceptor.Chain): Response {
                val builder = chain.proceed(chain.request()).newBuilder()
                // header() replaces every Cache-Control the server sent, so the first value
                // written must use it.
                if (minFreshSeconds != 0L) {
                    builder.header("Cache-Control", "min-fresh=$minFreshSeconds")
                }
                if (maxAgeSeconds != 0L) {
                    if (minFreshSeconds != 0L) {
                        // When min-fresh is already set, max-age is appended as a second header
                        // instead of overwriting it.
                        builder.addHeader("Cache-Control", "max-age=$maxAgeSeconds")
                    } else {
                        builder.header("Cache-Control", "max-age=$maxAgeSeconds")
                    }
                }
                return builder.build()
            }
        }

        private class LoggingInterceptor constructor(private val logUri: String) : Interceptor {
            @Throws(IOException::class)
            override fun intercept(chain: Interceptor.Chain): Response {
                val request = chain.request()

                val t1 = System.currentTimeMillis()
                // The elapsed time covers the whole chain below, including network and cache
                // lookup.
                val response = chain.proceed(request)
                val t2 = System.currentTimeMillis()

                // c=true means the response came at least partly from the cache.
                AppLog.infoArgs(logTag, "FETCHED: %s [r=%d:c=%b] %dms", logUri, response.code, response.cacheResponse != null, t2 - t1)

                return response
            }
        }
    }
}
