package network

import okhttp3.Interceptor
import okhttp3.Response
import org.lansaza.app.BuildConfig

/**
 * Names the app and its version in the User-Agent of web API requests.
 */
class ApiInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response =
        chain.proceed(
            chain.request().newBuilder()
                .header("User-Agent", "${BuildConfig.APPLICATION_ID}/${BuildConfig.VERSION_NAME}")
                .build()
        )
}
