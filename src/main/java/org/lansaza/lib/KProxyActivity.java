/*
 * Trampoline activity that, only in a service environment, parses an intent URI passed as an extra
 * and launches it in a new task. Before launching, it strips a label extra, the selector and all
 * four URI-permission grant flags. It refuses a target activity in its own package that is not
 * exported. Any failure is logged and swallowed, and the activity finishes in onCreate and again
 * on pause.
 */
package org.lansaza.lib;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

public class KProxyActivity extends Activity {

    public static final String EXTRA_INTENT_URI = "org.lansaza.lib.extra.INTENT_URI";

    private static final String LOG_TAG = AppLog.tagFor(KProxyActivity.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (AppUtils.getEnvType().isService() && getIntent() != null  && getIntent().hasExtra(EXTRA_INTENT_URI)) {
            String intentUri = getIntent().getStringExtra(EXTRA_INTENT_URI);
            try {
                Intent intent = Intent.parseUri(intentUri, Intent.URI_INTENT_SCHEME);
                intent.removeExtra("org.lansaza.intent.label");
                intent.setSelector(null);
                intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                        | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                        | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
                ActivityInfo target = intent.resolveActivityInfo(getPackageManager(), 0);
                // When nothing resolves, target is null, the check is skipped, and startActivity
                // then fails into the catch block.
                if (target != null && !target.exported && getPackageName().equals(target.packageName)) {
                    throw new SecurityException("Target activity is not exported: " + target.name);
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch (Exception e) {
                AppLog.warningWithThrowable(LOG_TAG, "Unable to start intent", e);
            }
        }
        super.onCreate(savedInstanceState);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        finish();
    }
}
