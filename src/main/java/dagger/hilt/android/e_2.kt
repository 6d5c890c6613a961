package dagger.hilt.android

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.fragment.app.Fragment
import appcontext.ApplicationContexts
import dagger.hilt.EntryPoints

public object e_2 {

    /** Returns the entry point of type [T] from the component of the given [activity]. */
    inline fun <reified T> a(activity: Activity): T = b(activity, T::class.java)

    /** Returns the [entryPoint] from the component of the given [activity]. */
    @JvmStatic
    fun <T> b(
        activity: Activity,
        entryPoint: Class<T>
    ): T {
        return EntryPoints.get(activity, entryPoint)
    }

    /** Returns the entry point of type [T] from the application of the given [context]. */
    inline fun <reified T> c(context: Context): T = d(context, T::class.java)

    /** Returns the [entryPoint] from the application of the given [context]. */
    @JvmStatic
    public fun <T> d(
        context: Context,
        entryPoint: Class<T>
    ): T {
        // The context is first reduced to its application context, so an Activity or Service
        // context resolves from the application, not from a narrower component.
        return EntryPoints.get(
            ApplicationContexts.getApplication(context.applicationContext),
            entryPoint
        )
    }

    /** Returns the entry point of type [T] from the component of the given [fragment]. */
    inline fun <reified T> e(fragment: Fragment): T = f(fragment, T::class.java)

    /** Returns the [entryPoint] from the component of the given [fragment]. */
    @JvmStatic
    fun <T> f(
        fragment: Fragment,
        entryPoint: Class<T>
    ): T {
        return EntryPoints.get(fragment, entryPoint)
    }

    /** Returns the entry point of type [T] from the component of the given [view]. */
    inline fun <reified T> g(view: View): T = h(view, T::class.java)

    /** Returns the [entryPoint] from the component of the given [view]. */
    @JvmStatic
    fun <T> h(view: View, entryPoint: Class<T>): T =
        EntryPoints.get(view, entryPoint)
}
