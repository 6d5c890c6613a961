/*
 * Tests the app chooser's loading tasks and the intent it stores for a pick. Each test registers
 * activities for an intent with the shadow package manager and builds the layout the tasks are
 * given: a progress bar and a list under the android ids. It then runs the task and polls until
 * the task sets an adapter. The first test also rebuilds the stored pick from its URI string. The
 * second test checks that two apps sharing one label each keep their own activity.
 */
package org.lansaza.lib.utils

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.ResolveInfo
import android.widget.ExpandableListView
import android.widget.FrameLayout
import android.widget.ListView
import android.widget.ProgressBar
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.lansaza.waitUntil
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ActivityChooserUtilsTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun appsAreListedByLabelAndThePickIsStoredAsAnIntentUri() {
        // Beta is registered before Alpha, so Alpha coming first shows the list is sorted by label
        // rather than kept in the order it was registered.
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        for ((pkg, label) in listOf("com.b" to "Beta", "com.a" to "Alpha")) {
            shadowOf(app.packageManager).addResolveInfoForIntent(launcher, ResolveInfo().apply {
                nonLocalizedLabel = label
                activityInfo = ActivityInfo().apply {
                    packageName = pkg
                    name = "$pkg.Main"
                    applicationInfo = ApplicationInfo().apply { packageName = pkg }
                }
            })
        }
        // The app picker's screen: a progress view and a list that the load task fills
        val list = ListView(app).apply { id = android.R.id.list }
        val container = FrameLayout(app).apply {
            addView(ProgressBar(app).apply { id = android.R.id.progress })
            addView(list)
        }
        // The task is given the container that holds both views with these ids.
        ActivityChooserUtils.ListAdapterLoadTask(app, container).execute(launcher)
        waitUntil("the listed apps") { list.adapter != null }
        val first = list.adapter.getItem(0) as ResolveInfo
        assertEquals("com.a", first.activityInfo.packageName)

        // The pick is stored as an intent URI string. Parsing it back gives the launcher action,
        // aimed at the chosen component, with its label as an extra.
        val picked = Intent.parseUri(ActivityChooserUtils.buildLabeledIntentUri(app, launcher, first, first.activityInfo), 0)
        assertEquals(ComponentName("com.a", "com.a.Main"), picked.component)
        assertEquals("Alpha", picked.getStringExtra(ActivityChooserUtils.LABEL_EXTRA))
        assertEquals(Intent.ACTION_MAIN, picked.action)
    }

    @Test
    fun appsWithTheSameLabelAreEachListedWithTheirOwnActivities() {
        val share = Intent(Intent.ACTION_SEND).setType("text/plain")
        for (pkg in listOf("com.a", "com.b")) {
            val activity = ActivityInfo().apply {
                packageName = pkg
                name = "$pkg.Share"
                exported = true
                applicationInfo = ApplicationInfo().apply { packageName = pkg }
            }
            // Each package is installed with its activity as well as resolved for the intent.
            shadowOf(app.packageManager).installPackage(PackageInfo().apply {
                packageName = pkg
                applicationInfo = activity.applicationInfo
                activities = arrayOf(activity)
            })
            shadowOf(app.packageManager).addResolveInfoForIntent(share, ResolveInfo().apply {
                nonLocalizedLabel = "Share"
                activityInfo = activity
            })
        }
        // The expandable variant has one group per ResolveInfo, with ActivityInfo entries as the
        // children.
        val list = ExpandableListView(app).apply { id = android.R.id.list }
        val container = FrameLayout(app).apply {
            addView(ProgressBar(app).apply { id = android.R.id.progress })
            addView(list)
        }
        ActivityChooserUtils.ExpandableAdapterLoadTask(app, container).execute(share)
        waitUntil("the listed apps") { list.expandableListAdapter != null }
        val adapter = list.expandableListAdapter
        // Both apps get a group even though they share the label Share, and each group's first
        // child is the activity of its own package.
        assertEquals(2, adapter.groupCount)
        for (group in 0 until adapter.groupCount) {
            val pkg = (adapter.getGroup(group) as ResolveInfo).activityInfo.packageName
            assertEquals("$pkg.Share", (adapter.getChild(group, 0) as ActivityInfo).name)
        }
    }
}
