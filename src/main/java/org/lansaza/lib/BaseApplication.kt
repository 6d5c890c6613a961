/*
 * Android Application base that installs MultiDex, routes RxJava errors through a global handler
 * and, in onCreate, starts JodaTime setup, job scheduler registration, locale loading and
 * WorkManager lookup as separate background streams. Each stream logs and reports its own failure
 * through DebugInfoCollector. It also serves as WorkManager's Configuration.Provider: the
 * configuration is built lazily on first read, and building it schedules a one-time
 * WorkManager.initialize outside test environments. The small Callable classes only forward to
 * companion helpers so that each task can be wrapped by Observable or Single.fromCallable.
 */
package org.lansaza.lib

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.os.Process
import android.util.Log
import androidx.multidex.MultiDex
import androidx.startup.AppInitializer
import androidx.work.Configuration
import androidx.work.WorkManager
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.exceptions.UndeliverableException
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.File
import java.util.Locale
import java.util.concurrent.Callable
import net.danlew.android.joda.JodaTimeInitializer
import org.lansaza.config.LocaleConfig
import org.lansaza.config.BuildEnv
import org.lansaza.config.NotificationSettings
import org.lansaza.lib.utils.DebugInfoCollector
import org.lansaza.lib.utils.PackageUtils

@SuppressLint("CheckResult")
abstract class BaseApplication : Application(), Configuration.Provider {

    companion object {
        private val TAG = AppLog.tagFor(BaseApplication::class.java)

        private fun registerJobScheduler(application: BaseApplication) {
            AppUtils.init(application)
        }

        private fun getWorkManagerInstance(app: BaseApplication) =
            WorkManager.getInstance(app)

        private fun getJodaInitializer(app: BaseApplication): Any? {
            return AppInitializer.getInstance(app)
                .initializeComponent(JodaTimeInitializer::class.java)
        }

        private fun getAppLocale(app: BaseApplication): Locale {
            val apiKeySettings = LocaleConfig.getInstance(app)
            return apiKeySettings.locale
        }

        /**
         * Builds the WorkManager configuration and, as a side effect, queues initWorkManagerOnce
         * with it, so it must stay behind workConfigLazy to run only once. Logging is DEBUG in
         * debug builds and INFO otherwise, and the process name from NotificationSettings becomes
         * the default process name.
         */
        private fun createWorkConfiguration(application: BaseApplication): Configuration {
            val processName = NotificationSettings.getInstance(application).processService
            val config = Configuration.Builder()
                .setInitializationExceptionHandler { t -> handleWorkManagerInitError(application, t) }
                .setMinimumLoggingLevel(if (BuildEnv.isDebugBuild()) Log.DEBUG else Log.INFO)
                .setDefaultProcessName(processName)
                .build()
            // The catch covers only exceptions thrown while building and subscribing the Single,
            // for example from isTestEnvironment; failures inside the callable reach the error
            // consumer instead.
            try {
                if (!BuildEnv.isTestEnvironment(application)) {
                    Single.fromCallable(WorkManagerInitOnceCallable(processName, application, config))
                        .subscribeOn(Schedulers.computation())
                        .subscribe(
                            { init ->
                                AppLog.i(TAG, "Work manager init ${(if (init) "done" else "not needed")}")
                            },
                            { error ->
                                AppLog.e(TAG, "Work manager init error", error)
                            }
                        )
                }
            } catch (e: Exception) {
                DebugInfoCollector.reportException(application, e)
            }
            // The configuration is returned at once, without waiting for the background
            // initialization to finish.
            return config
        }

        /**
         * Installed as WorkManager's initialization exception handler: after logging and
         * reporting, it deletes the androidx.work.workdb file under noBackupFilesDir if that file
         * exists, and an exception while deleting is only logged.
         */
        private fun handleWorkManagerInitError(application: BaseApplication, e: Throwable) {
            AppLog.e(TAG, "Work manager init error (will try to delete DB)", e)
            DebugInfoCollector.reportException(application, e)
            try {
                val db = File(application.noBackupFilesDir, "androidx.work.workdb")
                if (db.exists()) {
                    db.delete()
                }
            } catch (e: Exception) {
                AppLog.e(TAG, "Unable to delete DB", e)
            }
        }

        private fun initWorkManagerOnce(
            processName: String,
            application: BaseApplication,
            config: Configuration
        ): Boolean {
            // Returns true only when this call initialized WorkManager and false when it was
            // already initialized, which chooses between "done" and "not needed" in the log
            // written by the subscriber.
            return if (!WorkManager.isInitialized()) {
                AppLog.i(TAG, "Init work manager in process: $processName")
                WorkManager.initialize(application, config)
                true
            } else false
        }
    }

    /**
     * Kotlin's default lazy is synchronized, so the configuration, and the initialization it
     * schedules, is created at most once even when several threads read workManagerConfiguration.
     */
    private val workConfigLazy = lazy { createWorkConfiguration(this) }

    override val workManagerConfiguration: Configuration
        get() = workConfigLazy.value

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // MultiDex.install needs the base context, so it comes after super.attachBaseContext and
        // runs before onCreate.
        MultiDex.install(this)
    }

    override fun onCreate() {
        super.onCreate()
        AppLog.i(TAG, "${buildVersionInfo()} starting...")
        // Installed before any of the streams below start, so errors that cannot be delivered to a
        // subscriber go through RxErrorHandler.
        configureRxErrorHandler()
        DebugInfoCollector.sendReport(this)

        // Initialize Joda
        Observable.fromCallable(JodaInitCallable(this))
            .subscribeOn(Schedulers.io())
            .subscribe({ }, {
                AppLog.w(TAG, "Unable to initialize JodaTime!", it)
                DebugInfoCollector.reportException(this, it)
            })

        // Schedule jobs
        Observable.fromCallable(SchedulerInitCallable(this))
            .subscribeOn(RxSchedulers.idleScheduler())
            .subscribe({ }, {
                AppLog.w(TAG, "Unable to register job scheduler!")
                DebugInfoCollector.reportException(this, it)
            })
        // load locale settings
        Observable.fromCallable(AppLocaleCallable(this))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // The emitted Locale is not used; the emission only signals that loading finished,
                // after which LocaleConfig is read again and applied on the main thread through
                // observeOn.
                val apiKeySettings = LocaleConfig.getInstance(this)
                apiKeySettings.applyLocale(this)
            }, {
                AppLog.w(TAG, "Unable to load locale settings!", it)
                DebugInfoCollector.reportException(this, it)
            })
        // The returned instance is discarded; this stream only makes the getInstance call off the
        // main thread and reports any exception it throws.
        Observable.fromCallable(WorkManagerInitCallable(this))
            .subscribeOn(Schedulers.io())
            .subscribe({ }, {
                AppLog.w(TAG, "Unable to initialize WorkManager!", it)
                DebugInfoCollector.reportException(this, it)
            })
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
    }

    /**
     * Builds the startup log label from app_name, the package's version name and the current pid,
     * for example "App v2.1 [pid:1234]".
     */
    private fun buildVersionInfo(): String {
        val name = getString(R.string.app_name)
        val info = packageName
        val version = PackageUtils.getVersionName(this, info)
        val pid = Process.myPid()
        return "$name v$version [pid:$pid]"
    }

    private fun configureRxErrorHandler() {
        RxJavaPlugins.setErrorHandler(RxErrorHandler)
    }

    /**
     * UndeliverableException errors are only logged. All other errors go to the current thread's uncaught handler,
     * and they are dropped if that handler is null.
     */
    private object RxErrorHandler : Consumer<Throwable> {
        override fun accept(err: Throwable) {
            if (err is UndeliverableException) {
                AppLog.e("RX", err.message ?: "Cannot configure RX Handler", err)
            } else {
                val t = Thread.currentThread()
                t.uncaughtExceptionHandler?.uncaughtException(t, err)
            }
        }
    }


    private class JodaInitCallable(
        private val application: BaseApplication
    ) : Callable<Any> {
        /**
         * RxJava's fromCallable treats a null result as an error, so a null from the Joda
         * initializer is replaced by Unit.
         */
        override fun call(): Any = getJodaInitializer(application) ?: Unit
    }

    private class AppLocaleCallable(
        private val application: BaseApplication
    ) : Callable<Locale> {
        override fun call(): Locale = getAppLocale(application)
    }

    private class SchedulerInitCallable(
        private val application: BaseApplication
    ) : Callable<Unit> {
        override fun call() = registerJobScheduler(application)
    }

    private class WorkManagerInitCallable(
        private val application: BaseApplication
    ) : Callable<WorkManager> {
        override fun call(): WorkManager = getWorkManagerInstance(application)
    }

    private class WorkManagerInitOnceCallable(
        private val processName: String,
        private val application: BaseApplication,
        private val config: Configuration
    ) : Callable<Boolean> {
        override fun call(): Boolean = initWorkManagerOnce(processName, application, config)
    }
}
