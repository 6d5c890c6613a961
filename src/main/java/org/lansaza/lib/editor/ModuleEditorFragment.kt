/*
 * Base for fragments that edit one RenderModule, chosen by the MODULE_ID argument. The module is
 * looked up through EditorContextHelper on first use and cached. onDestroyView clears the cache,
 * so the next lookup runs again.
 */
package org.lansaza.lib.editor

import android.content.Context
import android.os.Bundle
import org.lansaza.lib.AppLog
import org.lansaza.lib.AppUtils
import org.lansaza.lib.KContext
import org.lansaza.lib.extensions.logTag
import org.lansaza.lib.render.RenderModule

/**
 * Base Fragment for module preference fragments
 */
abstract class ModuleEditorFragment : BaseEditorFragment() {

    private var module: RenderModule? = null

    val moduleId: String?
        get() = arguments?.getString("org.lansaza.args.editor.MODULE_ID")

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Resolving here also fills the cache; a missing module is only logged and does not stop
        // the attach.
        if (getModule() == null) {
            AppLog.warning(logTag, "Null module ID:$moduleId")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    fun getKContext(): KContext {
        // Falls back to the activity-wide helper when no module resolves, so callers always get a
        // KContext.
        return getModule()?.kContext ?: EditorContextHelper.getInstance(editorActivity)
    }

    fun getModule(): RenderModule? {
        // Before an activity is attached the module stays null, and the lookup is retried on the
        // next call.
        if (module == null) {
            val activity = activity
            if (activity != null) {
                module = EditorContextHelper.getInstance(activity)
                    .getModule(moduleId)
            }
        }
        return module
    }

    protected fun supportsAnimations(): Boolean {
        return AppUtils.getEnvType().hasAnimations()
    }

    protected fun hasActiveRoot(): Boolean {
        val root = getModule()?.root
        return root != null && root.isReadOnly
    }

    fun isOnRoot(): Boolean {
        return getModule()?.onRoot() == true
    }

    override fun onDestroyView() {
        super.onDestroyView()
        this.module = null
    }

}
