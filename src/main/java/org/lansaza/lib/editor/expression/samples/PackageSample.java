/*
 * Represents an installed app that publishes samples through a content provider. The entry shows
 * that app's launcher icon and links to a plugin URI built from the provider's authority.
 */
package org.lansaza.lib.editor.expression.samples;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import org.lansaza.lib.AppLog;
import org.lansaza.lib.R;
public class PackageSample extends BaseSample {

    private static final String logTag = AppLog.tagFor(PackageSample.class);

    private final String packageName;
    private final String authority;

    PackageSample(Context context, String title, String description, String packageName, String authority) {
        // Passes 100 as BaseSample's third argument, unlike the negative values of the built-in
        // entries.
        super(title, description, 100);
        this.packageName = packageName;
        this.authority = authority;
    }

    @Override
    public Drawable getIcon(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            // Throws when the package cannot be found, for example after it was uninstalled; the
            // catch then falls back to the library logo.
            return packageManager.getApplicationIcon(packageName);
        } catch (Exception e) {
            AppLog.warningWithThrowable(logTag, "Unable to retrieve pkg icon", e);
        }
        return context.getResources().getDrawable(R.drawable.ic_logo);
    }

    @Override
    public Uri getUri() {
        return FormulaSample.getPluginUri(authority);
    }
}
