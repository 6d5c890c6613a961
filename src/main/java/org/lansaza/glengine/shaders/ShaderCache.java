/*
 * Keeps one ShaderProgram per Filter for the whole process and hands out the right one ready to
 * draw with. getShader creates the program for a filter on first use, reloads it when it is not
 * linked, and makes it current with glUseProgram. releaseAll deletes the GL programs but keeps the
 * objects, so a later getShader rebuilds the same object. The map is guarded by synchronizing on
 * it, but every GL call here still needs a current GL context on the calling thread. createProgram
 * is the compile-and-link step each ShaderProgram uses while loading.
 */
package org.lansaza.glengine.shaders;

import android.opengl.GLES20;

import java.util.HashMap;

import org.lansaza.glengine.options.Filter;
import org.lansaza.lib.AppLog;

public class ShaderCache {

    private static final String TAG = AppLog.tagFor(ShaderCache.class);
    /**
     * Created eagerly, and the constructor is private, so getInstance is the only way to reach the
     * cache.
     */
    private static final ShaderCache INSTANCE = new ShaderCache();

    private final HashMap<Filter, ShaderProgram> cache;

    private ShaderCache() {
        cache = new HashMap<>();
    }

    public static ShaderCache getInstance() {
        return INSTANCE;
    }

    /**
     * If the vertex or fragment shader fails to compile, or the program fails to link,
     * then return zero.
     */
    protected static int createProgram(String vertexSource, String fragmentSource) {
        int vertexShader, fragmentShader, programId;
        int[] status = new int[1];
        vertexShader = compileShader(vertexSource, GLES20.GL_VERTEX_SHADER);
        if (vertexShader == 0) {
            AppLog.warning(TAG, "Vertex Shader Failed");
            return 0;
        }
        fragmentShader = compileShader(fragmentSource, GLES20.GL_FRAGMENT_SHADER);
        if (fragmentShader == 0) {
            AppLog.warning(TAG, "Fragment Shader Failed");
            GLES20.glDeleteShader(vertexShader);
            return 0;
        }

        programId = GLES20.glCreateProgram();
        GLES20.glAttachShader(programId, vertexShader);
        GLES20.glAttachShader(programId, fragmentShader);
        GLES20.glLinkProgram(programId);
        GLES20.glGetProgramiv(programId, GLES20.GL_LINK_STATUS, status, 0);
        if (status[0] <= 0) {
            AppLog.warning(TAG, "Program Linking Failed");
            GLES20.glDeleteProgram(programId);
            GLES20.glDeleteShader(vertexShader);
            GLES20.glDeleteShader(fragmentShader);
            return 0;
        }
        // After a successful link the shaders are only flagged for deletion. They stay attached
        // and are freed together with the program.
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
        return programId;
    }

    private static int compileShader(String source, int shaderType) {
        int shader;
        int[] status = new int[1];
        shader = GLES20.glCreateShader(shaderType);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        // Returning 0 here lets createProgram stop before creating or linking a program.
        if (status[0] == 0) {
            AppLog.warning(TAG, "Shader Compilation:\n" + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    public void releaseAll() {
        synchronized (cache) {
            for (ShaderProgram program : cache.values()) {
                if (program != null && program.isLinked()) {
                    program.release();
                }
            }
        }
    }

    public ShaderProgram getShader(Filter filter) {
        synchronized (cache) {
            ShaderProgram shader = cache.get(filter);
            // A cached object left unlinked by releaseAll is reloaded in place rather than
            // replaced.
            if (shader == null || !shader.isLinked()) {
                if (shader==null) {
                    switch (filter) {
                        case COLOR: shader = new ColorMatrixShader(); break;
                        case MASK: shader = new AlphaMaskShader(); break;
                        case RECT: shader = new RoundedRectShader(); break;
                        case OVAL: shader = new EllipseShader(); break;
                        // Any other filter gets the plain texture-copy shader.
                        default: shader = new ShaderProgram(); break;
                    }
                }
                shader.load();
                cache.put(filter, shader);
            }
        }

        // getProgram reloads the program itself if it was released after the block above.
        GLES20.glUseProgram(cache.get(filter).getProgram());
        return cache.get(filter);
    }
}
