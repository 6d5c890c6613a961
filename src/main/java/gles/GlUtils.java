/*
 * Reads the pending OpenGL ES error and logs it as a warning, with a short description for known
 * codes. checkError always queries, while checkErrorIfDebug queries only when verbose logging is
 * on. Both route through one shared routine, which returns whether an error was found.
 */
package gles;

import android.opengl.GLES20;

import org.lansaza.lib.AppLog;

/**
 * Class containing some static utility methods.
 */
public class GlUtils {

    public static boolean checkError(String tag, String label) {
        return checkErrorImpl(tag, label, true);
    }

    private static boolean checkErrorImpl(String tag, String label, boolean force) {
        // When the check is not forced and logging is not verbose, glGetError is not called, so
        // any error flag stays set for a later check.
        if (!force && !AppLog.isVerbose()) {
            return false;
        }
        // glGetError returns one error and clears it, so each call reports at most one.
        int error = GLES20.glGetError();
        if (error == GLES20.GL_NO_ERROR) {
            return false;
        }
        String errorMsg;
        switch (error) {
            case GLES20.GL_INVALID_ENUM:
                errorMsg = ": invalid enum";
                break;
            case GLES20.GL_INVALID_VALUE:
                errorMsg = ": invalid value";
                break;
            case GLES20.GL_INVALID_OPERATION:
                errorMsg = ": invalid operation";
                break;
            default:
                // Other codes get no description, but the log still shows their numeric value.
                errorMsg = "";
        }
        AppLog.warning(tag, "GL error: " + label + errorMsg + "(" + error + ")");
        return true;
    }

    public static void checkErrorIfDebug(String tag, String label) {
        checkErrorImpl(tag, label, false);
    }
}
