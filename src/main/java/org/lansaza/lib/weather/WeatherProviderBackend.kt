/*
 * Fetches weather for one provider from an HTTP backend, authenticating each request with a
 * subscription read through WeatherPluginServiceClient. fetchWeather puts the subscription that
 * last succeeded first, then calls requestWeatherData for each subscription in turn and returns
 * the first response that parses. lastValidSubscription is the only state kept between calls. If
 * every subscription fails, the last error is wrapped in a WeatherException.
 */
package org.lansaza.lib.weather

import android.content.Context
import com.google.gson.JsonObject
import org.lansaza.api.weather.model.WeatherBackendResponseParser
import org.lansaza.api.weather.model.WeatherRequest
import org.lansaza.api.weather.model.WeatherResponse
import org.lansaza.config.BuildEnv
import org.lansaza.http.KustomHttp
import org.lansaza.http.readBody
import org.lansaza.lib.AppLog
import org.lansaza.lib.extensions.logTag
import org.lansaza.lib.remoteconfig.RemoteConfigSource
import org.lansaza.lib.remoteconfig.RemoteConfigValues
import org.lansaza.lib.serialization.fromJsonStrict
import java.io.IOException
import java.security.cert.CertificateException
import java.util.Locale

/**
 * Fetch weather data from the backend using the available subscriptions
 */
class WeatherProviderBackend(
    private val providerName: String
) : WeatherProvider {

    /**
     * Set only after a successful parse. It is matched by its JSON text, not by identity.
     */
    private var lastValidSubscription: JsonObject? = null

    private fun requestWeatherData(
        context: Context,
        remoteConfig: RemoteConfigSource,
        request: WeatherRequest,
        subscriptionJson: JsonObject,
        provider: String
    ): JsonObject? {
        // Coordinates use three decimals in Locale.US, so the separator is always a dot; for
        // example, latitude 51.50735 becomes 51.507. When the remote config has no current value,
        // the literal NULL is sent as the key.
        val response = KustomHttp.createWithApiKey(
            context,
            String.format(
                Locale.US,
                "https://apps.backend.example/api/weather?provider=%s&lat=%.3f&lon=%.3f&lang=%s",
                provider,
                request.latitude,
                request.longitude,
                request.language
            ),
            remoteConfig.currentValue ?: "NULL"
        ) {
            it.addHeader("x-kustom-sku-token", subscriptionJson["purchaseToken"].asString)
            it.addHeader("x-kustom-sku-pkg", subscriptionJson["packageName"].asString)
            it.addHeader("x-kustom-sku-name", subscriptionJson["productId"].asString)
            it.addHeader("x-kustom-debug", BuildEnv.isDebug().toString())
        }.execute()

        // The body is read before the status is checked so that error messages can include it.
        val body: String? = response?.readBody()
        if (response != null && response.isSuccessful) {
            if (body != null) {
                try {
                    return body.fromJsonStrict(JsonObject::class.java)
                } catch (e: Exception) {
                    // Non-strict JSON becomes an IOException, which fetchWeather catches before
                    // moving on to the next subscription.
                    throw IOException("Invalid data from provider")
                }
            }
            // A successful response with no body returns null, and that null is still passed to
            // the parser.
            return null
        }
        if (response != null && response.code == 401) {
            // A 401 is reported as a CertificateException, and any other failure or a null
            // response as an IOException. fetchWeather handles both in the same way.
            throw CertificateException("Unable to fetch weather: $body")
        }
        throw IOException("Unable to connect to the backend: $body")
    }

    @Throws(WeatherException::class)
    override fun fetchWeather(
        context: Context,
        apiKeysProvider: RemoteConfigValues,
        request: WeatherRequest
    ): WeatherResponse {
        // getSubscriptions can itself throw a WeatherException when no subscriptions are
        // available; that happens outside the loop and is not caught here.
        var lastException: Exception? = null
        // Try the last subscription that worked first
        val subscriptions =
            WeatherPluginServiceClient.obtain(context)
                .getSubscriptions()
                .sortedWith(Comparator { o1, o2 ->
                    val a = if (o1.toString() == lastValidSubscription?.toString()) -1 else 0
                    val b = if (o2.toString() == lastValidSubscription?.toString()) -1 else 0
                    // The last valid subscription scores -1 and all others score 0, so it sorts
                    // first, and sortedWith is stable. For example, [A, B, C] with B last valid
                    // becomes [B, A, C].
                    a.compareTo(b)
                })
        for (subscriptionJson in subscriptions) {
            try {
                val data = requestWeatherData(
                    context,
                    apiKeysProvider.kustomRocksApiConfig,
                    request,
                    subscriptionJson,
                    providerName
                )
                val weather = WeatherBackendResponseParser.parse(data)
                // Updated only after parsing succeeds, so a subscription that returned unusable
                // data is not preferred on the next call.
                lastValidSubscription = subscriptionJson
                return weather
            } catch (e: Exception) {
                lastException = e
                AppLog.e(logTag(), "Unable to get info from service: ${e.message}", e)
            }
        }

        // Reached only when no subscription succeeded. If the list was empty, for example because
        // every entry failed to parse, lastException is null.
        throw WeatherException(lastException)
    }

}
