package org.lansaza.lib

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import org.lansaza.lib.parser.ExpressionTemplate
import org.lansaza.lib.presetmanager.BaseKContext
import org.lansaza.lib.services.CoreService
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A plain KContext over the app's brokers, for evaluating formulas in tests. */
open class TestKContext(context: Context) : BaseKContext(freshWindow(context)) {
    init {
        bindCoreService()
    }

    override fun adjustForScreen(value: Double) = value
    override fun getEnvironment(): ResourceLoader? = null
    override fun getModule(id: String?): org.lansaza.lib.render.RenderModule? = null
    override fun getRenderState() = KContext.RenderState()
    override fun isQueueing() = false
    override fun reset() {}

    fun eval(formula: String): String = ExpressionTemplate(this).setTemplate(formula).evaluate()

    companion object {
        /** The window context is kept once per process: each test's application gets its own. */
        private fun freshWindow(context: Context): Context {
            WindowContextHolder::class.java.getDeclaredField("windowContext").apply { isAccessible = true }.set(null, null)
            // An earlier test may have started the app, which sets the environment for the process.
            org.lansaza.lib.AppUtils::class.java.getDeclaredField("envType").apply { isAccessible = true }
                .set(null, org.lansaza.lib.KEnvType.UNKNOWN)
            return context
        }

        /** Brokers that bind CoreService get [binder]: an empty one unless a test passes the service's. */
        fun bindCoreService(binder: IBinder = Binder()) {
            val app = RuntimeEnvironment.getApplication()
            val component = ComponentName(app, CoreService::class.java)
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(Intent().setComponent(component), component, binder)
        }
    }
}
