/*
 * Evaluates $pk(param, package)$ by looking the package name up once in the PackageManager and
 * reading the requested field from its PackageInfo. An uninstalled name does not throw: the lookup
 * result becomes null and every option then has a fallback, "0" for installed, empty text for
 * label and version, 0 for the version code and the epoch for both dates. Only an unknown option
 * or a missing argument raises a FunctionException.
 */
package org.lansaza.lib.parser.functions;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.Iterator;
import java.util.NoSuchElementException;

import org.joda.time.DateTime;
import org.lansaza.lib.parser.ParseState;

import org.lansaza.lib.R;

/**
 * Installed package {@link DocumentedFunction}
 * <p>
 * $pk(param, package)$: whether a package is installed, its name, version and install dates
 */
public class PackageFunction extends DocumentedFunction {

    private static final String paramInstalled = "installed";
    private static final String paramLabel = "label";
    private static final String paramVersion = "ver";
    private static final String paramVersionCode = "vcode";
    private static final String paramInstallDate = "install";
    private static final String paramUpdateDate = "update";

    public PackageFunction() {
        super("pk", R.string.function_package_title, R.string.function_package_desc, 2);
        addArg(ArgType.OPTION, "param", R.string.function_package_arg_param, false);
        addArg(ArgType.TEXT, "package", R.string.function_package_arg_package, false);
        addExample(paramInstalled + ", com.android.chrome", R.string.function_package_example_installed);
        addExample(paramLabel + ", com.android.chrome", R.string.function_package_example_label);
        addExample(paramVersion + ", com.android.chrome", R.string.function_package_example_ver);
        // install and vcode are accepted by evaluate but get no example.
        addDateExample(paramUpdateDate + ", com.android.chrome", R.string.function_package_example_update);
    }

    @Override
    public Object evaluate(Iterator<Object> args, ParseState state) throws FunctionException {
        try {
            String param = args.next().toString().trim().toLowerCase();
            // The package name goes through nextSanitizedString and is trimmed before lookup.
            String pkg = nextSanitizedString(args).trim();
            PackageManager pm = state.getAndroidContext().getPackageManager();
            PackageInfo info;
            try {
                // Flag 0 asks for the basic PackageInfo only; the lookup runs before the option is
                // checked, so an unknown option still queries the package manager.
                info = pm.getPackageInfo(pkg, 0);
            } catch (PackageManager.NameNotFoundException e) {
                info = null;
            }
            switch (param) {
                case paramInstalled:
                    // Answers with the texts "1" and "0", not a boolean.
                    return info != null ? "1" : "0";
                case paramLabel:
                    // The label needs applicationInfo; without it the result is empty text.
                    return info != null && info.applicationInfo != null ? pm.getApplicationLabel(info.applicationInfo).toString() : "";
                case paramVersion:
                    return info != null && info.versionName != null ? info.versionName : "";
                case paramVersionCode:
                    return info != null ? info.getLongVersionCode() : 0;
                case paramInstallDate:
                    // firstInstallTime and lastUpdateTime are milliseconds since the epoch, which
                    // DateTime takes directly; a missing package gives DateTime(0).
                    return new DateTime(info != null ? info.firstInstallTime : 0L);
                case paramUpdateDate:
                    return new DateTime(info != null ? info.lastUpdateTime : 0L);
                default:
                    throw new FunctionException("Invalid package parameter: " + param);
            }
        } catch (NoSuchElementException e) {
            throw new FunctionException("Invalid number of arguments");
        }
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_function_pk;
    }
}
